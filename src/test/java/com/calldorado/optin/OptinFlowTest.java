/*
 * Robolectric tests that drive the opt-in flow end to end. OptinApi.start runs from a host
 * activity, then OptinActivity pages are advanced by clicking their buttons and answering
 * permission requests by hand. Each test gets a new application from TestApps.fresh. Every
 * OptinCallback event is appended to calls as a short string, so tests can check that an event
 * happened and which came last. Preferences, granted permissions and shadow settings set before
 * the flow starts decide which pages a test sees.
 */
package com.calldorado.optin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.calldorado.Calldorado;
import com.calldorado.optin.lists.ThirdPartyList;
import com.calldorado.optin.model.Acceptance;
import com.calldorado.optin.model.ThirdParty;
import com.calldorado.optin.model.Urls;
import com.elvelor.TestApps;
import com.elvelor.act.ListNavigation;
import com.elvelor.db.NotesDatabase;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class OptinFlowTest {

    private Application app;

    @Before
    public void takeApplication() {
        app = TestApps.fresh();
    }
    /**
     * Filled by the callback in call order. Tests check it with contains, or by its last entry
     * when order matters.
     */
    private final List<String> calls = new ArrayList<>();

    private final OptinCallback callback = new OptinCallback() {
        @Override
        public void onPermissionResult(String permission, Status status) {
            calls.add("permission " + permission + " " + status);
        }

        @Override
        public void onCtaClicked(Screens screen) {
            calls.add("cta " + screen);
        }

        @Override
        public void onConsentGiven() {
            calls.add("consent");
        }

        @Override
        public void onUpdateConsentGiven() {
            calls.add("update consent");
        }

        @Override
        public void onOptinFinished() {
            calls.add("finished");
        }
    };

    /**
     * A list with one party, named by a ThirdPartyConstants provider. Both acceptance flags equal
     * accepted, and the URLs are fixed.
     */
    static ThirdPartyList parties(boolean accepted) {
        ThirdParty party = new ThirdParty();
        party.setName(ThirdPartyConstants.Providers.ELNEZO.toString());
        party.setAcceptance(new Acceptance(accepted, accepted));
        party.setUrls(new Urls("https://pp", "https://eula", "https://partners"));
        ThirdPartyList list = new ThirdPartyList();
        list.add(party);
        return list;
    }

    /** Starts the opt-in from a host activity as the app does, and builds the opt-in screen. */
    private ActivityController<OptinActivity> startOptin(ThirdPartyList list) {
        // OptinApi.start needs an activity to start the opt-in for a result. The intent it started
        // is then built into a real OptinActivity.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        OptinApi.start(host, list, callback);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(OptinActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(OptinActivity.class, intent).setup();
    }

    private static void answerPermissions(Activity activity, boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // A new int array is all zeros, which equals PERMISSION_GRANTED, so the grant branch only
        // has to grant the permissions in the shadow application.
        int[] results = new int[request.requestedPermissions.length];
        if (grant) {
            shadowOf((Application) activity.getApplicationContext()).grantPermissions(request.requestedPermissions);
        } else {
            java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        // as the system does when it answers, so that the next request is not refused
        ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false);
        // The result goes straight to the activity, then the looper is idled so any page change it
        // posts is applied.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String topPage(OptinActivity activity) {
        // Idling first lets pending fragment transactions commit, so the page reported is the
        // current one.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getPageOnTop().getFragmentName();
    }

    @Test
    public void freshInstallWalksWelcomeLocationOverlayAndFinishes() {
        // commit writes synchronously, so the value is in place before the opt-in is built.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("permissionDeniedDoNotAskAgainStatus", "01").commit();
        // With the party unaccepted, the flow opens on the welcome page.
        OptinActivity optin = startOptin(parties(false)).get();
        assertEquals("WelcomePage", topPage(optin));

        // Accepting on the welcome page reports consent and stores it. The permission request that
        // follows is granted here and reported for READ_PHONE_STATE.
        optin.findViewById(R.id.content_accept_btn).performClick();
        assertTrue(calls.contains("consent"));
        assertTrue(OptinApi.Legality.hasConsentsBeenGiven(app));
        answerPermissions(optin, true);
        assertTrue(calls.contains("permission " + Manifest.permission.READ_PHONE_STATE + " GRANTED"));

        assertEquals("LocationPage", topPage(optin));
        optin.findViewById(R.id.optin_theme_cta_btn).performClick();
        assertTrue(calls.contains("cta LOCATION_SCREEN"));
        // The location button must request coarse location first. Refusing it is reported as
        // NEVER_ASK_AGAIN, as the latest callback.
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, shadowOf(optin).getLastRequestedPermission().requestedPermissions[0]);
        answerPermissions(optin, false);
        assertEquals("permission " + Manifest.permission.ACCESS_COARSE_LOCATION + " NEVER_ASK_AGAIN", calls.get(calls.size() - 1));

        assertEquals("OverlayPage", topPage(optin));
        optin.findViewById(R.id.optin_theme_cta_btn).performClick();
        assertTrue(calls.contains("cta OVERLAY_SCREEN"));
        // The overlay button opens the system overlay-permission settings for a result. After one
        // second of looper time, OverlayGuideActivity is started as well.
        Intent settings = shadowOf(optin).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(OverlayGuideActivity.class.getName(), shadowOf(optin).getNextStartedActivity().getComponent().getClassName());

        // Coming back from settings ends the flow even when canceled. The activity finishes,
        // onOptinFinished is the last callback, and the result reports ON_DESTROY, EULA consent
        // and the party as accepted, although the list passed in was not.
        shadowOf(optin).receiveResult(settings, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(optin.isFinishing());
        assertEquals("finished", calls.get(calls.size() - 1));
        Intent result = shadowOf(optin).getResultIntent();
        assertEquals("ON_DESTROY", result.getStringExtra("drop_out_source"));
        assertTrue(result.getBooleanExtra("status_consent_eula_granted", false));
        assertTrue(((ThirdPartyList) result.getSerializableExtra("EXTRA_THIRD_PARTY_LIST")).get(0).isAccepted());
    }

    @Test
    public void anIntentWithoutTheListStillOpensTheFirstPage() {
        // An intent with no party list still shows the welcome page instead of failing.
        OptinActivity optin = Robolectric.buildActivity(OptinActivity.class, new Intent(app, OptinActivity.class)).setup().get();
        assertEquals("WelcomePage", topPage(optin));
    }

    @Test
    public void chinesePageShowsOnAnAutoStartVendorAndOpensSettings() {
        // Sets up this manufacturer, all three permissions granted, overlays allowed, both terms
        // accepted and a stored list equal to the one passed in. With all that, every earlier page
        // is skipped and the vendor page comes first.
        ShadowBuild.setManufacturer("Xiaomi");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowSettings.setCanDrawOverlays(true);
        PreferencesManager.getInstance(app).setOptinEulaAcceptedCommit(true);
        PreferencesManager.getInstance(app).setOptinPrivacyPolicyAcceptedCommit(true);
        ThirdPartyList.saveListToPref(app, parties(true));

        OptinActivity optin = startOptin(parties(true)).get();
        assertEquals("ChinesePage", topPage(optin));
        optin.findViewById(R.id.optin_theme_cta_btn).performClick();
        assertTrue(calls.contains("cta CHINESE_SCREEN"));
        // The CTA clears the first-CTA flag, opens the app details settings and finishes the
        // opt-in.
        assertFalse(PreferencesManager.getInstance(app).isFirstChineseCTA());
        Intent started = shadowOf(app).getNextStartedActivity();
        // The intent's text is the failure message, showing what was started instead.
        assertEquals(started.toString(), Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        assertTrue(optin.isFinishing());
    }

    @Test
    public void backEndsTheFlowAndTheReminderOpensTheAppsOptinAgain() throws Exception {
        OptinActivity optin = startOptin(parties(false)).get();
        topPage(optin);
        optin.findViewById(R.id.content_accept_btn).performClick();
        // Refusing the phone permission does not stop the flow, and the location page still
        // follows.
        answerPermissions(optin, false);
        assertEquals("LocationPage", topPage(optin));
        optin.onBackPressed();
        assertTrue(optin.isFinishing());
        // Back ends the flow with drop-out source ON_BACK in the result.
        assertEquals("ON_BACK", shadowOf(optin).getResultIntent().getStringExtra("drop_out_source"));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        // Exactly one notification is posted after the drop-out. Sending its content intent starts
        // ListNavigation, which starts the opt-in again for a result.
        assertEquals(1, posted.size());
        posted.get(0).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent launcher = shadowOf(app).getNextStartedActivity();
        assertEquals(ListNavigation.class.getName(), launcher.getComponent().getClassName());
        ListNavigation list = Robolectric.buildActivity(ListNavigation.class, launcher).setup().get();
        Intent reopened = shadowOf(list).getNextStartedActivityForResult().intent;
        OptinActivity again = Robolectric.buildActivity(OptinActivity.class, reopened).setup().get();
        assertEquals("WelcomePage", topPage(again));
        // On the reopened welcome page the EULA condition reads false, and accepting there sets
        // it.
        assertFalse(Calldorado.getAcceptedConditions(app).get(Calldorado.Condition.EULA));
        again.findViewById(R.id.content_accept_btn).performClick();
        assertTrue(Calldorado.getAcceptedConditions(app).get(Calldorado.Condition.EULA));
        // close() also clears NotesDatabase's static instance, so a later test does not get this
        // test's database back.
        NotesDatabase.getDatabase(app).close();
    }

    @Test
    public void changedTermsAskAgainWithTheConsentDialogAlsoWhenNoPageIsDue() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowSettings.setCanDrawOverlays(true);
        PreferencesManager.getInstance(app).setOptinEulaAcceptedCommit(true);
        PreferencesManager.getInstance(app).setOptinPrivacyPolicyAcceptedCommit(true);
        ThirdPartyList.saveListToPref(app, parties(true));
        ThirdPartyList changed = parties(true);
        // The list passed in differs from the stored one only in consent ID 2.
        changed.get(0).setConsentId(2);

        OptinActivity optin = startOptin(changed).get();
        // No page is due, yet a consent dialog shows while the activity stays open. Its OK reports
        // update consent and then finishes.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(optin.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(calls.contains("update consent"));
        assertTrue(optin.isFinishing());
    }

    @Test
    public void dialogActivityAcceptReturnsOkWithTheStoredList() {
        // The list goes in a Bundle under "THIRD_PARTY_LIST_BUNDLE", with
        // SHOULD_FINISH_FROM_DIALOG set to true.
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("EXTRA_THIRD_PARTY_LIST", parties(false));
        Intent intent = new Intent(app, OptinDialogActivity.class)
                .putExtra("THIRD_PARTY_LIST_BUNDLE", bundle)
                .putExtra(OptinDialogActivity.SHOULD_FINISH_FROM_DIALOG, true);
        OptinDialogActivity activity = Robolectric.buildActivity(OptinDialogActivity.class, intent).setup().get();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // OK returns RESULT_OK and a list whose party is accepted, though it was passed in
        // unaccepted.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ThirdPartyList returned = (ThirdPartyList) shadowOf(activity).getResultIntent().getSerializableExtra("EXTRA_THIRD_PARTY_LIST");
        assertTrue(returned.get(0).isAccepted());
    }

    @Test
    public void timeToReoptinFollowsTheDaysAndHoursInThePreferences() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Values are stored as strings and written with commit, so each timeToReoptin call sees
        // them at once.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("reoptin_days", "0").putString("reoptin_hours_interval", "0-24").commit();
        // Zero days with hours "0-24" allow a reoptin. Three days refuse it, and hours "24-24"
        // refuse it even with zero days.
        assertTrue(Utils.timeToReoptin(host));
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("reoptin_days", "3").commit();
        assertFalse(Utils.timeToReoptin(host));
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("reoptin_days", "0").putString("reoptin_hours_interval", "24-24").commit();
        assertFalse(Utils.timeToReoptin(host));
    }
}
