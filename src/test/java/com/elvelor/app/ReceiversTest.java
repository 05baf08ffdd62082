/*
 * Sends MY_PACKAGE_REPLACED to the app's own package and idles the main looper so its receiver
 * runs. The tests check that accepted Calldorado conditions reach the opt-in preferences, that the
 * user and folder-note migrations run only once, and that a consented user's third-party SDKs stay
 * on. Each test takes a fresh application and closes the database afterwards. Two further checks
 * cover the CCPA screen's effect on data selling and the aftercall view's button.
 */
package com.elvelor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.view.View;

import com.calldorado.Calldorado;
import com.calldorado.optin.CcpaActivity;
import com.calldorado.optin.OptinApi;
import com.calldorado.optin.PreferencesManager;
import com.cellrebel.sdk.workers.TrackingManager;
import com.elvelor.TestApps;
import com.elvelor.R;
import com.elvelor.act.Prefs;
import com.elvelor.db.NotesDatabase;
import com.elvelor.db.NotesRepository;
import com.elvelor.note.Note;
import com.elvelor.utils.FileUtils;
import com.elvelor.act.ListNavigation;
import com.elvelor.view.AftercallCustomView;
import com.elnezo.cuebiqsdk.ElnezoSDK;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    private Application app;

    @Before
    public void takeApplication() {
        app = TestApps.fresh();
    }

    @After
    public void closeDatabase() {
        NotesDatabase.getDatabase(app).close();
    }

    private void sendPackageReplaced() {
        // setPackage restricts delivery to this app, and idling the main looper delivers the
        // queued broadcast.
        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void packageReplacedCopiesTheConditionsAndMigratesTheUserOnce() {
        Map<Calldorado.Condition, Boolean> accepted = new HashMap<>();
        accepted.put(Calldorado.Condition.EULA, true);
        accepted.put(Calldorado.Condition.PRIVACY_POLICY, true);
        // Conditions are stored before the broadcast so that the receiver has something to copy.
        Calldorado.acceptConditions(app, accepted);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

        sendPackageReplaced();
        assertTrue(PreferencesManager.getInstance(app).isOptinEulaAccepted());
        assertTrue(prefs.getBoolean("accepted_key", false));
        assertTrue(prefs.getBoolean("dau_3rd_party_user_reloaded", false));
        assertTrue(OptinApi.Legality.isLocationConsentGiven(app));

        // Both values are reset and the broadcast is sent again. Their staying false shows that
        // the second broadcast does not redo the copy or restore the location consent.
        OptinApi.Legality.setLocationConsentGiven(app, false);
        prefs.edit().putBoolean("accepted_key", false).commit();
        sendPackageReplaced();
        assertFalse(OptinApi.Legality.isLocationConsentGiven(app));
        assertFalse(prefs.getBoolean("accepted_key", false));
    }

    @Test
    public void packageReplacedMigratesTheFolderNotesOnceWithTheirFileDates() throws Exception {
        File dir = new Prefs(app).getAppDir();
        FileUtils.writeFile(new File(dir, "100.txt"), "old note");
        FileUtils.writeFile(new File(dir, "200.txt"), "older note");
        long fileDate = System.currentTimeMillis() - 3 * DateUtils.DAY_IN_MILLIS;
        // Only 100.txt is dated three days back, while 200.txt keeps the current time.
        new File(dir, "100.txt").setLastModified(fileDate);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        // Sending the broadcast twice still yields two notes, so the second delivery does not
        // migrate the folder again.
        sendPackageReplaced();
        sendPackageReplaced();

        List<Note> all = new NotesRepository(app).getAll();
        assertEquals(2, all.size());
        // The creation time comes from the file name, so "100.txt" gives 100.
        assertEquals(100L, all.get(0).getCreateTime());
        assertEquals("old note", all.get(0).getContent());
        // Comparing in whole seconds allows for file systems that keep modification times at
        // second precision: a fileDate of 1234567 ms and a stored 1234000 both give 1234.
        assertEquals(fileDate / 1000, all.get(0).getLastModified() / 1000);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("hasBeenMigrated", false));
    }

    @Test
    public void packageReplacedInAFreshProcessKeepsAConsentedUsersThirdPartiesOn() {
        // Launching the list first sets up the SDKs. Clearing the cached FirebaseRemoteConfig
        // instance then makes the receiver run as it would in a new process.
        Robolectric.buildActivity(ListNavigation.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        OptinApi.Legality.setLocationConsentGiven(app, true);
        ReflectionHelpers.setStaticField(FirebaseRemoteConfig.class, "instance", null);

        sendPackageReplaced();
        assertTrue(ElnezoSDK.isDataCollectionEnabled());
        assertTrue(TrackingManager.isTracking());
    }

    @Test
    public void aFirstRunWithoutConsentOrLocationMarksNothing() {
        // With no conditions and no location consent, accepted_key stays false, yet
        // dau_3rd_party_user_reloaded is still set, so this step counts as done.
        sendPackageReplaced();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertFalse(prefs.getBoolean("accepted_key", false));
        assertTrue(prefs.getBoolean("dau_3rd_party_user_reloaded", false));
    }

    @Test
    public void theCcpaChoiceReachesTheSdkInverted() {
        CcpaActivity ccpa = Robolectric.buildActivity(CcpaActivity.class).setup().get();
        // Choosing do-not-sell and saving must leave Calldorado's data sell setting off, the
        // opposite of the box's sense.
        ccpa.findViewById(com.calldorado.optin.R.id.ccpa_do_not_sell).performClick();
        ccpa.findViewById(com.calldorado.optin.R.id.ccpa_save_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Calldorado.isDataSellEnabled());
    }

    @Test
    public void aftercallViewButtonOpensTheList() {
        // The view is built on the application context, which is why the started intent carries
        // FLAG_ACTIVITY_NEW_TASK, compared exactly together with CLEAR_TOP.
        AftercallCustomView view = new AftercallCustomView(app);
        assertTrue(view.shouldShow());
        View root = view.getRootView();
        root.findViewById(R.id.image_create_note).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ListNavigation.class.getName(), started.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, started.getFlags());
    }
}
