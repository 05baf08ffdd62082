/*
 * Runs ListNavigation under Robolectric, covering its list of stored notes and their relative
 * dates, the editor round trip, search and the settings intent. It also covers the opt-in
 * callbacks that accept Calldorado conditions, migrate folder notes and switch on toggles, along
 * with the storage dialog, provider acceptance after an update and the rate prompt. Tests share
 * state through the notes database, preferences and Calldorado settings. For that reason each test
 * takes a fresh application and clears the settings first, and closes the database afterwards.
 * launch() followed by idle() is the usual way to bring the screen up with its background loading
 * finished.
 */
package com.elvelor.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.text.format.DateUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.calldorado.Calldorado;
import com.calldorado.optin.OptinApi;
import com.calldorado.optin.OptinCallback;
import com.calldorado.optin.PreferencesManager;
import com.calldorado.optin.ThirdPartyConstants;
import com.calldorado.optin.model.ThirdParty;
import com.elvelor.TestApps;
import com.elvelor.R;
import com.elvelor.db.NotesDatabase;
import com.elvelor.db.NotesRepository;
import com.elvelor.note.Note;
import com.elvelor.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ListNavigationTest {

    /**
     * This field is set before each test and used again afterwards to close the database opened
     * through it.
     */
    private Application app;

    @Before
    public void takeApplication() {
        app = TestApps.fresh();
    }

    @Before
    public void clearSdkSettings() {
        // Clearing first means the toggle assertions see only what the current test's callbacks
        // wrote.
        Calldorado.getCalldoradoSettings().clear();
    }

    @After
    public void closeDatabase() {
        NotesDatabase.getDatabase(app).close();
    }

    /**
     * Thirty rounds of a 10 ms sleep followed by an idle allow about 300 ms for background loads
     * and migrations to post to the main looper.
     */
    static void idle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static ActivityController<ListNavigation> launch() throws InterruptedException {
        // setup() drives the activity through create, start, resume and visible, so the list and
        // the opt-in launch are already in place when this returns.
        ActivityController<ListNavigation> controller = Robolectric.buildActivity(ListNavigation.class).setup();
        idle();
        return controller;
    }

    private static RecyclerView list(ListNavigation activity) {
        return activity.findViewById(R.id.list);
    }

    @Test
    public void launchShowsStoredNotesAndTheFabAddsOne() throws Exception {
        Note stored = new Note(10L);
        stored.setContent("stored note");
        // Dating the note three days back makes its row read "3 days ago" in the check at the end.
        stored.setLastModified(System.currentTimeMillis() - 3 * DateUtils.DAY_IN_MILLIS);
        new NotesRepository(app).insert(stored);

        ListNavigation activity = launch().get();
        assertEquals("Notepad", activity.getSupportActionBar().getTitle().toString());
        assertEquals(1, list(activity).getAdapter().getItemCount());
        // The launch starts the opt-in screen for result. Reading it here also consumes it, so the
        // next read returns the intent started by the FAB.
        assertEquals(OptinApi.ACTIVITY_REQUEST_CODE, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        activity.findViewById(R.id.fab).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult editor = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, editor.requestCode);
        assertEquals(EditNoteActivity.class.getName(), editor.intent.getComponent().getClassName());
        // No save button is pressed. The count rising to 2 after pause, stop and destroy shows
        // that the editor stores the note as it goes away.
        ActivityController<EditNoteActivity> edit = Robolectric.buildActivity(EditNoteActivity.class, editor.intent).setup();
        ((EditText) edit.get().findViewById(R.id.editText_content)).setText("new note");
        edit.pause().stop().destroy();
        idle();
        assertEquals(2, list(activity).getAdapter().getItemCount());

        // A new launch reads both notes back. Their order is not checked, so the date texts are
        // collected into a set: the stored note gives "3 days ago" and the new one "moments ago".
        RecyclerView restarted = list(launch().get());
        Set<String> dates = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            dates.add(((TextView) restarted.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.textView_date)).getText().toString());
        }
        assertEquals(Set.of("3 days ago", "moments ago"), dates);
    }

    @Test
    public void searchFiltersAsTypedAndSettingsGetsTheNotes() throws Exception {
        for (String content : new String[]{"Shopping list", "call Bob"}) {
            Note note = new Note();
            note.setContent(content);
            new NotesRepository(app).insert(note);
            Thread.sleep(2);
        }
        ListNavigation activity = launch().get();
        // The options menu is built on a standalone MenuBuilder so its items can be reached
        // directly: item 0 carries the SearchView and item 1 opens settings.
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        SearchView search = (SearchView) menu.getItem(0).getActionView();
        // Passing false sets the text without submitting, so the filtering comes from the text
        // changing. "SHOP" matches "Shopping list" regardless of case, leaving 1 of 2 rows, and
        // clearing the query brings back both.
        search.setQuery("SHOP", false);
        assertEquals(1, list(activity).getAdapter().getItemCount());
        search.setQuery("", false);
        assertEquals(2, list(activity).getAdapter().getItemCount());

        // This drains the opt-in intent left from launch, so the next read returns the settings
        // intent.
        shadowOf(activity).getNextStartedActivity();
        menu.performItemAction(menu.getItem(1), 0);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreferencesActivity.class.getName(), settings.getComponent().getClassName());
        // The flags are compared by equality, so any extra flag would fail the check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP, settings.getFlags());
        ArrayList<Note> passed = settings.getParcelableArrayListExtra("notesList");
        assertEquals(2, passed.size());
    }

    @Test
    public void optinCallbacksAcceptConditionsStartTheSdkMigrateAndTurnOnNewlyGrantedToggles() throws Exception {
        // A text file in the app folder is the note that the opt-in flow is expected to migrate
        // into the database.
        File folder = new Prefs(app).getAppDir();
        FileUtils.writeFile(new File(folder, "500.txt"), "from the folder");
        launch();
        // OptinApi.callback holds the callback that the launched activity handed to the opt-in
        // API.
        OptinCallback callback = OptinApi.callback;

        callback.onConsentGiven();
        Map<Calldorado.Condition, Boolean> conditions = Calldorado.getAcceptedConditions(app);
        assertTrue(conditions.get(Calldorado.Condition.EULA) && conditions.get(Calldorado.Condition.PRIVACY_POLICY));

        // All three permissions are granted only after launch, so onOptinFinished sees them as
        // newly granted. COMPLETED_CALL is set to TRUE while CALLER_ID_FOR_CONTACTS stays absent
        // (null, not false), and the storage grant lets the folder note be migrated.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        callback.onOptinFinished();
        idle();
        assertEquals(Boolean.TRUE, Calldorado.getCalldoradoSettings().get(Calldorado.SettingsToggle.COMPLETED_CALL));
        assertNull(Calldorado.getCalldoradoSettings().get(Calldorado.SettingsToggle.CALLER_ID_FOR_CONTACTS));
        assertEquals("from the folder", new NotesRepository(app).getAll().get(0).getContent());
    }

    @Test
    public void withoutStoragePermissionTheDialogAsksAndNothingIsMigratedOrAskedAgainWhenRefused() throws Exception {
        FileUtils.writeFile(new File(new Prefs(app).getAppDir(), "500.txt"), "from the folder");
        ListNavigation activity = launch().get();
        // With no storage permission granted, finishing the opt-in migrates nothing and shows a
        // dialog instead.
        OptinApi.callback.onOptinFinished();
        idle();
        assertTrue(new NotesRepository(app).getAll().isEmpty());
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The result for request code 35 has 0 (PERMISSION_GRANTED) for read and -1
        // (PERMISSION_DENIED) for write. A refused write must not lead to another permission
        // request.
        activity.onRequestPermissionsResult(35, storage, new int[]{0, -1});
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void nothingNewlyGrantedTurnsOnNoToggle() throws Exception {
        // Phone state is granted and the conditions are accepted before launch, so nothing counts
        // as newly granted and the settings map cleared in setup stays empty.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Map<Calldorado.Condition, Boolean> accepted = new HashMap<>();
        accepted.put(Calldorado.Condition.EULA, true);
        accepted.put(Calldorado.Condition.PRIVACY_POLICY, true);
        Calldorado.acceptConditions(app, accepted);
        launch();
        OptinApi.callback.onOptinFinished();
        idle();
        assertTrue(Calldorado.getCalldoradoSettings().isEmpty());
    }

    @Test
    public void anUpdatedInstallWithStoredConditionsMarksTheProvidersAccepted() throws Exception {
        // Making lastUpdateTime 1000 ms later than firstInstallTime, on the package info the
        // package manager hands out, makes the install look updated.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.lastUpdateTime = info.firstInstallTime + 1000;
        Map<Calldorado.Condition, Boolean> accepted = new HashMap<>();
        accepted.put(Calldorado.Condition.EULA, true);
        accepted.put(Calldorado.Condition.PRIVACY_POLICY, true);
        Calldorado.acceptConditions(app, accepted);

        ListNavigation activity = launch().get();
        // The opt-in intent carries the provider list in a bundle. Every provider except
        // OPEN_SIGNAL must have both EULA and privacy policy accepted, while OPEN_SIGNAL must not
        // have both.
        Bundle bundle = shadowOf(activity).getNextStartedActivity().getBundleExtra("THIRD_PARTY_LIST_BUNDLE");
        ArrayList<ThirdParty> parties = bundle.getParcelableArrayList("EXTRA_THIRD_PARTY_LIST");
        for (ThirdParty party : parties) {
            boolean listed = !party.getName().equals(ThirdPartyConstants.Providers.OPEN_SIGNAL.toString());
            assertEquals(party.getName(), listed, party.getAcceptance().isEulaAccepted() && party.getAcceptance().isPrivacyPolicyAccepted());
        }
        assertTrue(PreferencesManager.getInstance(app).isOptinEulaAccepted());
    }

    @Test
    public void theRateDialogAppearsOnTheTwelfthLaunch() throws Exception {
        // Eleven full create-to-destroy launches show no alert dialog, so the launch count has to
        // outlive each activity instance. The twelfth launch shows "Rate this app".
        for (int i = 1; i <= 11; i++) {
            launch().pause().stop().destroy();
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate this app", shadowOf(dialog).getTitle().toString());
    }
}
