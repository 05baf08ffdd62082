/*
 * Sends phone-state and outgoing-call broadcasts to the app and checks the outcome: the aftercall
 * activity launch, WIC create/destroy events, stored call events and the recorded end reason. A
 * stub contacts provider answers lookups, so CONTACT resolves to a name and every other number to
 * none. setUp clears the SDK settings, so a toggle switched off in one test starts fresh in the
 * next. Every test except the first calls startSdk, and each state goes through the main looper
 * before the next one is sent.
 */
package com.calldorado.receivers.chain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;

import com.calldorado.Calldorado;
import com.calldorado.CalldoradoApplication;
import com.calldorado.blocking.BlockingHandler;
import com.calldorado.ui.aftercall.CallerIdActivity;
import com.calldorado.ui.aftercall.reengagement.database.dao.EventDao;
import com.calldorado.ui.aftercall.reengagement.database.dao.EventModel;
import com.calldorado.util.IntentUtil;

import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhoneStateReceiverTest {

    /**
     * Matched by the stub provider below, so it counts as a saved contact; UNKNOWN matches
     * nothing.
     */
    private static final String CONTACT = "+4512345678";
    private static final String UNKNOWN = "+4587654321";

    /** The phone's contacts: one, named Bo. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // A phone lookup URI ends in the number, so only CONTACT gets a display-name row; any
            // other number gets an empty cursor, which reads as "not a contact".
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME});
            if (CONTACT.equals(uri.getLastPathSegment())) {
                cursor.addRow(new Object[]{"Bo"});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Calldorado.getCalldoradoSettings().clear();
        // Registers the stub under the contacts authority so that the code under test reaches it
        // when resolving numbers.
        ProviderInfo info = new ProviderInfo();
        info.authority = ContactsContract.AUTHORITY;
        Robolectric.buildContentProvider(Contacts.class).create(info);
    }

    /**
     * Launching an activity through start can itself start activities, so the queue is drained and
     * cleared; assertAftercallStarted then sees only launches caused by a call.
     */
    private void startSdk() {
        Calldorado.start(Robolectric.buildActivity(Activity.class).setup().get());
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).clearNextStartedActivities();
    }

    /**
     * The number may be null; the broadcast then carries the state with a null number extra.
     */
    private void state(String state, String number) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).setPackage(app.getPackageName())
                .putExtra(TelephonyManager.EXTRA_STATE, state).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sends the states in order, pausing 5 ms after each one so that consecutive states are
     * separated in wall-clock time.
     */
    private void call(String number, String... states) throws InterruptedException {
        for (String state : states) {
            state(state, number);
            Thread.sleep(5);
        }
    }

    /**
     * Compares only the newest event with CALL_ENDED_ plus the reason; an empty event list makes
     * get throw.
     */
    private boolean ended(String how) {
        return IntentUtil.getEvents().get(IntentUtil.getEvents().size() - 1).equals("CALL_ENDED_" + how);
    }

    private void assertAftercallStarted() {
        // getNextStartedActivity removes the launch it returns, so each call checks the next one;
        // a missing launch gives null and the test fails on getComponent.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CallerIdActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("generateIntentToActivity", started.getStringExtra("from"));
    }

    @Test
    public void withTheSdkNotInitialisedNothingHappens() throws Exception {
        // Without start, a ring followed by idle must produce no WIC events and no activity.
        call(CONTACT, TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_IDLE);
        assertTrue(CalldoradoApplication.getInstance(app).getWicController().getEvents().isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void anAnsweredCallFromAContactShowsTheAftercallAlsoWhenEachStateComesBlankFirst() throws Exception {
        startSdk();
        // Each state arrives first with no number and then with the contact's number, so the blank
        // copies must not break the ringing, off-hook, idle sequence. The checks that follow cover
        // the start time, the stored call-start key, WIC create then destroy, a contact search,
        // the launch and a PHONECALL event for CONTACT.
        for (String state : new String[]{TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_IDLE}) {
            call(null, state);
            call(CONTACT, state);
        }

        assertTrue(CalldoradoApplication.getInstance(app).getPhoneStateData().getTimeWhenCallWasInitiated() > 0);
        assertTrue(app.getSharedPreferences("investigation_prefs", Context.MODE_PRIVATE).contains("INVESTIGATION_KEY_LATEST_CALL_START"));
        assertEquals(List.of("create", "destroy"), CalldoradoApplication.getInstance(app).getWicController().getEvents());
        assertTrue(CalldoradoApplication.getInstance(app).getConfigs().getCallConfig().getSearch().isContact());
        assertAftercallStarted();
        List<EventModel> events = EventDao.getInstance(app).getEvents();
        assertEquals(EventModel.EventType.PHONECALL, events.get(events.size() - 1).getEventType());
        assertEquals(CONTACT, events.get(events.size() - 1).getPhone());
    }

    @Test
    public void aMissedCallFollowsTheMissedCallSetting() throws Exception {
        startSdk();
        // With default settings a missed call from an unknown number shows the aftercall. Once
        // MISSED_CALL is disabled, nothing is launched, the no-show count rises by exactly one and
        // the end reason is MISSEDCALL_DISABLED.
        call(UNKNOWN, TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_IDLE);
        assertAftercallStarted();

        Calldorado.setCalldoradoSettings(app, Collections.singletonMap(Calldorado.SettingsToggle.MISSED_CALL, false));
        int noShows = CallerIdActivity.getNoShows();
        call(UNKNOWN, TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_IDLE);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(noShows + 1, CallerIdActivity.getNoShows());
        assertTrue(ended("MISSEDCALL_DISABLED"));
    }

    @Test
    public void anOutgoingCallShowsTheAftercall() throws Exception {
        startSdk();
        // The outgoing-call broadcast records the raw number before any state arrives. Off-hook
        // then idle, with no ringing, leaves the call marked as not incoming and still shows the
        // aftercall.
        app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).setPackage(app.getPackageName())
                .putExtra(Intent.EXTRA_PHONE_NUMBER, UNKNOWN));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(UNKNOWN, CalldoradoApplication.getInstance(app).getPhoneStateData().getRawPhoneNumber());
        call(UNKNOWN, TelephonyManager.EXTRA_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_IDLE);
        assertFalse(CalldoradoApplication.getInstance(app).getPhoneStateData().isIncoming());
        assertAftercallStarted();
    }

    @Test
    public void blockedAndEmergencyNumbersAndDisabledSettingsShowNoAftercall() throws Exception {
        startSdk();
        // Blocking mode 2 together with a blocked number ends the call as BLOCKED.
        BlockingHandler.block(UNKNOWN);
        CalldoradoApplication.getInstance(app).getConfigs().getBlockingConfig().setBlockingMode(2);
        call(UNKNOWN, TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_IDLE);
        assertTrue(ended("BLOCKED"));

        // COMPLETED_CALL stays disabled for the rest of this test; the 112 call below is a ring
        // then idle, and it ends as EMERGENCY.
        Calldorado.setCalldoradoSettings(app, Collections.singletonMap(Calldorado.SettingsToggle.COMPLETED_CALL, false));
        call(CONTACT, TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_IDLE);
        assertTrue(ended("COMPLETED_DISABLED"));

        call("112", TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_IDLE);
        assertTrue(ended("EMERGENCY"));
        // None of the three calls launched anything, since startSdk had already emptied the launch
        // queue.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void anSmsTriggerEndsTheCallAtOnce() throws Exception {
        startSdk();
        // The broadcast carries only the SMS flag, with no state or number, and the call must
        // still end at once as ACFROMSMS and store the call-end key.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).setPackage(app.getPackageName())
                .putExtra("shouldTriggerAcFromSms", true));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(IntentUtil.getEvents().contains("CALL_ENDED_ACFROMSMS"));
        assertTrue(app.getSharedPreferences("investigation_prefs", Context.MODE_PRIVATE).contains("INVESTIGATION_KEY_LATEST_CALL_END"));
    }
}
