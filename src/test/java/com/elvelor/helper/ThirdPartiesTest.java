/*
 * Robolectric tests of the third-party SDK wiring: runThirdparties must follow the stored OptinApi
 * consent and keep one daily alarm however often it runs. Starting Calldorado must leave a data
 * cleaner that withdraws Elnezo consent, and each terms-dialog button must store an answer that
 * the timestamp check then reads. Each test uses its own application from TestApps.fresh and
 * closes the notes database opened for it.
 */
package com.elvelor.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.calldorado.Calldorado;
import com.calldorado.optin.OptinApi;
import com.calldorado.util.third_party.ThirdPartyListener;
import com.cellrebel.sdk.workers.TrackingManager;
import com.elnezo.cuebiqsdk.ElnezoSDK;
import com.elvelor.TestApps;
import com.elvelor.R;
import com.elvelor.db.NotesDatabase;
import com.elvelor.act.EditNoteActivity;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.opensignal.datacollection.OpenSignalNdcSdk;

import java.util.ArrayList;
import java.util.List;


import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ThirdPartiesTest {

    private Application app;

    @Before
    public void takeApplication() {
        app = TestApps.fresh();
    }

    @After
    public void closeDatabase() {
        // Runs after each test, even a failing one, closing the database that
        // NotesDatabase.getDatabase returns for this test's application.
        NotesDatabase.getDatabase(app).close();
    }

    @Before
    public void loadRemoteConfigDefaults() {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults);
    }

    /**
     * With only location consent given, two runs must start OpenSignal, Elnezo and TrackingManager
     * and leave one alarm repeating daily; a later run with data sell disabled must stop Elnezo
     * data collection and TrackingManager tracking.
     */
    @Test
    public void runThirdpartiesFollowsConsentAndRegistersOneDailyAlarm() {
        OptinApi.Legality.setLocationConsentGiven(app, true);
        ThirdParties.runThirdparties(app, "test");
        // The second run is what the alarm count tests: a repeated run must not add another
        // schedule, or the size below would be 2.
        ThirdParties.runThirdparties(app, "test");
        assertTrue(OpenSignalNdcSdk.isCollecting());
        assertTrue(ElnezoSDK.isInitialized());
        assertTrue(ElnezoSDK.isDataCollectionEnabled());
        assertTrue(TrackingManager.isTracking());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        assertEquals(AlarmManager.INTERVAL_DAY, shadowOf(alarms).getNextScheduledAlarm().interval);

        OptinApi.Legality.setDataSellDisabled(app, true);
        ThirdParties.runThirdparties(app, "test");
        assertFalse(ElnezoSDK.isDataCollectionEnabled());
        assertFalse(TrackingManager.isTracking());
    }

    /**
     * Calldorado.start is expected to make the app register a cleaner, and running that cleaner
     * must answer onAllDone once, never onAllFail, and leave Elnezo consent false with the
     * SETTINGS flow.
     */
    @Test
    public void theCleanerTheStartRegistersWithdrawsTheElnezoConsent() {
        Calldorado.start(Robolectric.buildActivity(Activity.class).setup().get());
        // start sends its cleaner request through LocalBroadcastManager, which delivers on the
        // main looper, so the looper is idled before getDeleteMyData is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> results = new ArrayList<>();
        Calldorado.getDeleteMyData().doCleaningWork(app, new ThirdPartyListener() {
            @Override
            public void onAllDone() {
                results.add("done");
            }

            @Override
            public void onAllFail() {
                results.add("fail");
            }
        });
        // The list is checked straight after doCleaningWork with no idle, so the cleaner must
        // answer synchronously; equality with ["done"] rules out both a failure and a second call.
        assertEquals(List.of("done"), results);
        assertEquals(Boolean.FALSE, ElnezoSDK.getConsentGranted());
        assertEquals(ElnezoSDK.RegulationConsentFlow.SETTINGS, ElnezoSDK.getConsentFlow());
    }

    /**
     * Shows the dialog three times against one preferences file, so each showing sees what the
     * previous button stored.
     */
    @Test
    public void termsDialogButtonsStoreTheAnswerAndTheTimestampDecides() {
        Activity activity = Robolectric.buildActivity(EditNoteActivity.class).setup().get();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);
        ThirdpartyStateHolder both = new ThirdpartyStateHolder();
        both.setCuShowDialog(true);
        both.setOsShowDialog(true);
        List<String> inits = new ArrayList<>();
        ThirdpartyTermsDialogHelper.InitThirdPartyListener listener = new ThirdpartyTermsDialogHelper.InitThirdPartyListener() {
            @Override
            public void initElnezoResult() {
                inits.add("elnezo");
            }

            @Override
            public void initOpenSignalResult() {
                inits.add("opensignal");
            }
        };

        ThirdpartyTermsDialogHelper.startReoptinDialog(activity, sp, both, FirebaseRemoteConfig.getInstance(), listener);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.update_optin_never_ask_again_btn).getVisibility());
        dialog.findViewById(R.id.update_optin_later_btn).performClick();
        // After "later" the CUEBIC timestamp check is expected to say the dialog should not show
        // yet.
        assertFalse(ThirdpartyTermsDialogHelper.showDialogBasedOnTimestamp(sp, ThirdpartyTermsDialogHelper.CUEBIC));

        ThirdpartyTermsDialogHelper.startReoptinDialog(activity, sp, both, FirebaseRemoteConfig.getInstance(), listener);
        dialog = ShadowDialog.getLatestDialog();
        // Only the "later" click lies between the first two showings, and this one is expected to
        // offer never-ask-again.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.update_optin_never_ask_again_btn).getVisibility());
        dialog.findViewById(R.id.update_optin_never_ask_again_btn).performClick();
        assertTrue(ThirdpartyTermsDialogHelper.showDialogBasedOnTimestamp(sp, ThirdpartyTermsDialogHelper.OPENSIGNAL));

        ThirdpartyTermsDialogHelper.startReoptinDialog(activity, sp, both, FirebaseRemoteConfig.getInstance(), listener);
        ShadowDialog.getLatestDialog().findViewById(R.id.update_optin_accept_btn).performClick();
        // The init callbacks are checked only after the main looper is idled, so any posted there
        // have run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("elnezo", "opensignal"), inits);
        // 0 is the default passed to getLong, so reading 1 shows that accepting wrote a value
        // under CU_TERMS_ID.
        assertEquals(1L, sp.getLong(ThirdpartyTermsDialogHelper.CU_TERMS_ID, 0));
    }
}
