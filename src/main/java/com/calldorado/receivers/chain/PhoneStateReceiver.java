/*
 * Turns phone-state and outgoing-call broadcasts into per-call work: showing the WIC, checking
 * numbers for blocking, looking up callers, and starting CallerIdActivity after the call.
 * onReceive stores the context, then posts to the main looper. There it loads the shared Configs
 * and PhoneStateData, records the previous state, and calls processIntent. processIntent either
 * treats the SDK as inactive (stats, handshake retry and optional blocking only) or sends the
 * state through onCallStateChanged. That method runs onCallStarted for ringing or a new off-hook,
 * and onCallEnded for idle. onCallEnded filters emergency and blocked numbers and passes a Search
 * to searchResultReady, which checks user settings before generateIntentToActivity launches the
 * aftercall screen.
 */
package com.calldorado.receivers.chain;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.cards.Logger;
import app.cards.NoShowList;
import app.cards.NullableStrings;

import com.calldorado.Calldorado;
import com.calldorado.CalldoradoApplication;
import com.calldorado.ad.AdState;
import com.calldorado.ad.Targeting;
import com.calldorado.blocking.BlockingHandler;
import com.calldorado.configs.Configs;
import com.calldorado.configs.ConfigsUpdater;
import com.calldorado.permissions.CalldoradoPermissionHandler;
import com.calldorado.permissions.PermissionChecker2;
import com.calldorado.permissions.PermissionStatus;
import com.calldorado.phone.CallLogObject;
import com.calldorado.phone.CallLogRequest;
import com.calldorado.phone.PhoneDataStore;
import com.calldorado.phone.PhoneStateData;
import com.calldorado.phone.ThreadWorkListener;
import com.calldorado.search.Search;
import com.calldorado.search.contact.ContactApi;
import com.calldorado.search.data_models.Address;
import com.calldorado.search.data_models.Email;
import com.calldorado.search.data_models.Item;
import com.calldorado.search.data_models.Phone;
import com.calldorado.search.data_models.Url;
import com.calldorado.stats.StatsReceiver;
import com.calldorado.stats.StatsTracker;
import com.calldorado.ui.aftercall.CallerIdActivity;
import com.calldorado.ui.aftercall.reengagement.database.dao.EventDao;
import com.calldorado.ui.aftercall.reengagement.database.dao.EventModel;
import com.calldorado.ui.debug_dialog_items.DebugInvestigation;
import com.calldorado.ui.settings.SettingsHandler;
import com.calldorado.ui.wic.WICController;
import com.calldorado.util.CampaignUtil;
import com.calldorado.util.IntentUtil;
import com.calldorado.util.NotificationUtil;
import com.calldorado.util.PermissionsUtil;
import com.calldorado.util.TelephonyUtil;
import com.calldorado.util.UpgradeUtil;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Each broadcast overwrites the instance fields inside the posted runnable, so they describe only
 * the latest broadcast once that runnable has run; methods below read them without re-fetching.
 */
public class PhoneStateReceiver extends BroadcastReceiver {

    private static final String TAG = PhoneStateReceiver.class.getSimpleName();
    public static final String CALL_STATE = "CALL_STATE";
    public static final int INCOMING = 2;
    public static final int OUTGOING = 3;

    private CalldoradoApplication calldoradoApplication;
    private Configs configs;
    private PhoneStateData phoneStateData;
    private Context context;
    private WICController wicController;
    /**
     * Phone state stored in PhoneStateData before this broadcast replaced it; onReceive forces it
     * to IDLE when that stored state is non-idle and older than two hours, and onCallStateChanged
     * sets it to IDLE when a call ends.
     */
    private int previousState;
    /**
     * Timestamp of the stored state, compared against 7,200,000 ms (two hours) both in onReceive
     * and in calculateAndSetUserState.
     */
    private long previousStateTime;
    private Intent intent;
    private SettingsHandler settingsHandler;
    /**
     * Assigned true in processIntent when blocking is activated while the SDK is disabled or not
     * activated and the alternative flow is off; within this class it is only ever assigned true,
     * and onCallStarted then stops after the block check for incoming calls.
     */
    private boolean blockingButNotCdoActivated = false;
    private Targeting targeting;
    private Object lock = new Object();
    /**
     * On the first broadcast of a call this can be switched on for broken organic users; on later
     * broadcasts it is reloaded from the persisted general config flag, so it survives across
     * receiver instances.
     */
    private boolean useAlternativeFlow = false;
    /**
     * Cached user-state label; an empty string means it has not been computed yet for this
     * instance.
     */
    private String userStateStr = "";


    /**
     * Computes the label lazily on first use and caches it in userStateStr. If the computation
     * failed before assigning the field, the field stays empty and the method returns "unknown"
     * instead.
     */
    private String getUserState() {
        String userStateStrFinal = "";
        try {
            if (userStateStr.length() == 0) {
                calculateAndSetUserState();
            }
            userStateStrFinal = userStateStr;
        } catch (Exception e) {
            userStateStrFinal = userStateStr;
        }
        if (userStateStrFinal.length() == 0) {
            userStateStrFinal = "unknown";
        }
        return userStateStrFinal;
    }

    /**
     * Picks one label among broken_user, install_protected, semi_inactive_user, semi_active_user,
     * active_user and inactive_user, stores it in userStateStr and returns it. As a side effect it
     * persists EULA acceptance and the started mark when either is missing, so calling it changes
     * config state, not just reads it.
     */
    private String calculateAndSetUserState() {
        try {

            boolean isCdoDisabled = settingsHandler.isDeactivated();
            boolean isShowContactsDisabled = settingsHandler.isShowContactsDisabled();
            boolean hasEula = configs.getGeneralConfig().isEulaAccepted();
            CalldoradoApplication.getInstance(context).isOnboardingComplete();
            boolean isSdkInitialized = configs.getGeneralConfig().isStarted();
            boolean wasInitializing = configs.getGeneralConfig().getInitializationTime() > 0;
            boolean hasHandshaked = configs.getGeneralConfig().getHandshakeTime() != 0;
            boolean canDrawOverlay = PermissionChecker2.canDrawOverlay(context);
            boolean huaweiUpgrade = settingsHandler.isInstallProtected();
            // True only when the stored state is non-idle and its timestamp is more than two hours
            // old; for example a ringing state stored three hours ago gives 10,800,000 ms, which
            // is above 7,200,000, so the result is true.
            boolean hadNoPreviousCallWithinTheLastTwoHours = previousStateTime > 0 && previousState > 0 && (System.currentTimeMillis() - previousStateTime > 7200000);
            boolean hadInitializationIssues = configs.getGeneralConfig().isAlternativeFlowEnabled();
            String latestBroCode = configs.getGeneralConfig().getCampaignCode();

            // Both flags are written to config and set locally, so the branches below always see
            // the EULA as accepted and the SDK as started.
            if (!hasEula) {
                configs.getGeneralConfig().setEulaAccepted(true);
                hasEula = true;
            }
            if (!isSdkInitialized) {
                configs.getGeneralConfig().markStarted();
                isSdkInitialized = true;
            }

            // Precedence of the labels: the persisted alternative-flow flag wins, then install
            // protection, then the branch for users with neither a campaign code nor a handshake,
            // then the generic activation checks.
            if (hadInitializationIssues) {
                userStateStr = "broken_user";
            } else if (huaweiUpgrade) {
                userStateStr = "install_protected";
            } else if (latestBroCode.length() <= 0 && !hasHandshaked) {
                // Without a campaign code and handshake, a user who is deactivated or has a
                // non-idle state older than two hours counts as broken; otherwise overlay
                // permission and the contacts setting grade them.
                if (!isCdoDisabled && !hadNoPreviousCallWithinTheLastTwoHours && hasEula) {
                    if (!canDrawOverlay) {
                        userStateStr = "semi_inactive_user";
                    } else if (isShowContactsDisabled) {
                        userStateStr = "semi_active_user";
                    } else {
                        userStateStr = "active_user";
                    }
                } else {
                    userStateStr = "broken_user";
                }
            } else if (!isSdkInitialized && !wasInitializing || isCdoDisabled) {
                userStateStr = "inactive_user";
            } else if (!canDrawOverlay) {
                userStateStr = "semi_inactive_user";
            } else if (isShowContactsDisabled) {
                userStateStr = "semi_active_user";
            } else {
                userStateStr = "active_user";
            }
            return userStateStr;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Main dispatcher for one broadcast. It relies on onReceive having already set context,
     * settingsHandler, configs, phoneStateData, previousState, wicController and targeting. It
     * also relies on onReceive having already stored the new state in phoneStateData.
     */
    public void processIntent(Intent intent) {
        Logger.debug(TAG, "processIntent");
        this.intent = intent;

        // phoneStateData.getState() already holds the state parsed from this intent, so this
        // compares the state before the broadcast with the state after it.
        if (TelephonyUtil.isFirstBroadcast(previousState, phoneStateData.getState())) {
            reportCallStarted();
            // Broken non-organic users just get their settings reset. Broken organic users also
            // switch on the alternative flow and persist it, which lets the rest of this method
            // skip the disabled and not-activated checks guarded by !useAlternativeFlow.
            if (getUserState().equals("broken_user")) {
                if (!CampaignUtil.isOrganicUser(context)) {
                    resetBrokenUser();
                } else {
                    reportWBAttemptStarted();
                    resetBrokenUser();
                    useAlternativeFlow = true;
                    configs.getGeneralConfig().setAlternativeFlowEnabled(true);
                }
            }
            // Mirrors an EULA acceptance reported through Calldorado.getAcceptedConditions into
            // the general config on the first broadcast of each call.
            if ((Boolean) Calldorado.getAcceptedConditions(context).get(Calldorado.Condition.EULA)) {
                configs.getGeneralConfig().setEulaAccepted(true);
            }
        } else {
            useAlternativeFlow = configs.getGeneralConfig().isAlternativeFlowEnabled();
        }

        // Clears the blocked flag on every broadcast; the block checks further down can set it
        // again for this call.
        if (phoneStateData != null) {
            phoneStateData.setBlocked(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            Logger.debug(TAG, "CanDrawOverlay=" + PermissionChecker2.canDrawOverlay(context));
        // An intent carrying shouldTriggerAcFromSms skips all state handling and runs the call-end
        // path directly, reporting CALL_ENDED_ACFROMSMS first.
        if (intent.getBooleanExtra("shouldTriggerAcFromSms", false)) {
            Logger.debug(TAG, "processIntent()   starting Aftercall after sending a sms");

            reportCallEnded("ACFROMSMS");
            onCallEnded();
            return;
        }

        Logger.debug(TAG, "isDisabled = " + settingsHandler.isDisabled() + ", blockActivated = " + configs.getBlockingConfig().isBlockActivated());

        boolean isCdoDisabled = settingsHandler.isDisabled();

        Logger.debug(TAG, "!Util.isCalldoradoAccepted(context) = " + PermissionsUtil.isCalldoradoAccepted(context));
        // Blocking can still run while the SDK is inactive; this flag records that mode so later
        // steps send only block-related stats.
        if (configs.getBlockingConfig().isBlockActivated() && (isCdoDisabled || !configs.getGeneralConfig().isCdoActivated()) && !useAlternativeFlow) {
            blockingButNotCdoActivated = true;
            Logger.debug(TAG, "blockingButNotCdoActivated = " + blockingButNotCdoActivated);
        }

        StatsTracker.track(context, "Phone State");

        Logger.debug(TAG, "PermissionsUtil.isCalldoradoAccepted(context) = " + PermissionsUtil.isCalldoradoAccepted(context));
        // Inactive path: the SDK is disabled or not activated and no alternative flow applies, so
        // only stats, a handshake retry and optional blocking run; no WIC or aftercall is started
        // here.
        if ((isCdoDisabled || !configs.getGeneralConfig().isCdoActivated()) && !useAlternativeFlow) {
            Logger.debug(TAG, "cdo deactivated1");
            if (isCdoDisabled) {
                // A handshake state code equal to 4 on a disabled SDK triggers
                // UpgradeUtil.configRequest with "install".
                if (settingsHandler.getHandshakeState().getCode() == 4) {
                    UpgradeUtil.configRequest(context, "install");
                }
            }

            int currentState = TelephonyUtil.getPhoneState(intent);

            // Restricting this to the first phone-state broadcast of a transition keeps duplicate
            // broadcasts from resending the noactivation stats.
            if (TelephonyUtil.isFirstBroadcast(previousState, currentState)
                    && TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {

                // A change from IDLE to RINGING or OFFHOOK marks the start of a call, which is
                // when the missing handshake is retried.
                if (previousState == TelephonyManager.CALL_STATE_IDLE && (currentState == TelephonyManager.CALL_STATE_RINGING || currentState == TelephonyManager.CALL_STATE_OFFHOOK)) {
                    UpgradeUtil.tryHandshakeAgainIfMissing(context, TAG);
                }

                Logger.debug(TAG, "sending noactivation stats");
                if (isCdoDisabled) {
                    StatsReceiver.broadcastStats(context, "noshow_settings", null);
                }
                StatsReceiver.broadcastStats(context, "noshow_noactivation", null);
                IntentUtil.sendFirebaseEventIfPossible(context, "noshow_noactivation", IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics, "");
                if (isCdoDisabled) {
                    StatsReceiver.broadcastInactiveUserPing(context);
                }

                Logger.debug(TAG, "blockingButNotCdoActivated = " + blockingButNotCdoActivated);
                if (blockingButNotCdoActivated) {
                    StatsReceiver.broadcastStats(context, "noshow", null);
                    IntentUtil.sendFirebaseEventIfPossible(context, "noshow", IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics, "");

                    // Blocking mode 0 skips the check, 2 always checks, and 1 checks only while
                    // blocking is activated.
                    int blockingModeInt = calldoradoApplication.getConfigs().getBlockingConfig().getBlockingMode();

                    if (blockingModeInt != 0) {

                        if (blockingModeInt == 2 || (blockingModeInt == 1 && (calldoradoApplication.getConfigs().getBlockingConfig().isBlockActivated()))) {
                            String number = null;
                            // The number is read from the "incoming_number" extra; without extras
                            // or without that key, no block check runs.
                            if (intent.getExtras() != null) {
                                number = (String) intent.getExtras().getString("incoming_number");
                            }
                            Logger.debug(TAG, "number = " + number);
                            if (number != null) {
                                Logger.debug(TAG, "Checking block");
                                BlockingHandler.checkBlock(context, phoneStateData, number);
                            }
                        }
                    }
                }
            }


        } else {
            // Active path, reached when the SDK is enabled and activated, or when the alternative
            // flow is on.
            String phoneNumber;

            if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
                Logger.info(TAG, "ACTION NEW_OUTGOING_CALL");
                Logger.debug(TAG, "Intent extra: " + TelephonyUtil.printIntentExtra(intent));
                // In this branch isCdoDisabled can be true only together with the alternative
                // flow; outgoing calls then send inactive-user and noshow stats and stop.
                if (isCdoDisabled) {
                    Logger.debug(TAG, "cdo deactivated2");
                    StatsReceiver.broadcastInactiveUserPing(context);
                    StatsReceiver.broadcastStats(context, "noshow", null);
                    IntentUtil.sendFirebaseEventIfPossible(context, "noshow", IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics, "");
                    return;
                }
                // The phone-number extra overrides resultData when present; the trimmed result
                // becomes the stored raw number, and the call is marked outgoing.
                phoneNumber = intent.getStringExtra("android.intent.extra.PHONE_NUMBER");
                Logger.debug(TAG, "Previous saved number: " + phoneStateData.getRawPhoneNumber());

                String extraData = intent.getStringExtra("resultData");
                Logger.debug(TAG, "Extra result data: " + extraData);
                if (phoneNumber != null) {
                    extraData = phoneNumber;
                }
                Logger.debug(TAG, "EXTRA_PHONE_NUMBER: " + extraData);

                extraData = TelephonyUtil.trimHiddenNumber(extraData);

                Logger.debug(TAG, "trimmed: " + extraData);

                phoneStateData.setRawPhoneNumber(extraData);
                phoneStateData.setIncoming(false);

                // Resolves a class and a no-argument method by name through reflection, invokes it
                // with the context as receiver, and casts the result to String; any failure is
                // rethrown unchecked, preferring the wrapped cause.
                String reflectedValue;
                try {
                    byte classOffset = (byte) ENCODED_TABLE[38];
                    byte classSeed = (byte) -ENCODED_TABLE[2];
                    Class<?> reflectedClass = Class.forName(decodeString(classOffset, classSeed, (byte) classSeed));
                    byte methodOffset = (byte) -ENCODED_TABLE[2];
                    byte methodSeed = (byte) ENCODED_TABLE[38];
                    reflectedValue = (String) reflectedClass.getMethod(decodeString(methodOffset, methodSeed, (byte) methodSeed), (Class<?>[]) null).invoke(context, (Object[]) null);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw sneakyThrow(cause);
                    }
                    throw sneakyThrow(e);
                }

                // When NullableStrings.isCiaEnabled accepts the reflected string, a blocked flag
                // set earlier is cleared for this outgoing call.
                if (NullableStrings.isCiaEnabled(reflectedValue)) {
                    Logger.info(TAG, "!!!!!!!!!!!!IN CIAx2!!!!!!!!!!!");
                    if (phoneStateData.isBlocked()) {
                        phoneStateData.setBlocked(false);
                    }
                }

            } else if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
                Logger.info(TAG, "ACTION PHONE_STATE");
                Logger.debug(TAG, "Intent extra: " + TelephonyUtil.printIntentExtra(intent));

                int currentState = TelephonyUtil.getPhoneState(intent);
                Logger.debug(TAG, "currentState: " + TelephonyUtil.getPhoneStateString(currentState));

                // On the first broadcast of a new state the state is stored, and the number is
                // cleared unless locked, so a number left from an earlier call is not reused.
                if (TelephonyUtil.isFirstBroadcast(previousState, currentState)) {
                    phoneStateData.setState(currentState);
                    Logger.debug(TAG, "First broadcast, resetting phonenumber");
                    if (!phoneStateData.isNumberLocked()) {
                        phoneStateData.setRawPhoneNumber((String) null);
                    }
                }

                Logger.debug(TAG, "phoneStateData.getRawPhoneNumber(): " + phoneStateData.getRawPhoneNumber());

                phoneNumber = null;
                // The incoming-number extra is read only while no number is stored, so a number
                // already set by the outgoing-call broadcast is kept.
                if (intent.getExtras() != null && TextUtils.isEmpty(phoneStateData.getRawPhoneNumber())) {
                    phoneNumber = (String) intent.getExtras().getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
                }

                Logger.info(TAG, "Phone number = " + phoneNumber);
                if (phoneNumber != null) {
                    if (!phoneStateData.isNumberLocked()) {
                        phoneStateData.setRawPhoneNumber(phoneNumber);
                    }
                }
                // A non-idle state with a number already available is handled at once, and the WIC
                // is marked active.
                if (TelephonyUtil.isNotIdleState(previousState, currentState) && !TextUtils.isEmpty(phoneStateData.getRawPhoneNumber())) {
                    Logger.debug(TAG, "Broadcast handling - got the number in the first broadcast");
                    phoneStateData.setState(currentState);
                    phoneStateData.setWicActive(true);
                    onCallStateChanged(currentState);

                } else if (TelephonyUtil.isIdleState(previousState, currentState)) {
                    Logger.debug(TAG, "Broadcast handling - is in idle state");
                    phoneStateData.setState(currentState);
                    onCallStateChanged(currentState);

                } else if (TelephonyUtil.isFirstStateChange(previousState, currentState) == false && phoneNumber != null && currentState != TelephonyManager.CALL_STATE_IDLE) {
                    Logger.debug(TAG, "Broadcast handling - second broadcast with number " + phoneStateData.getRawPhoneNumber());
                    BlockingHandler.checkBlock(context, phoneStateData, phoneNumber);

                    if (!phoneStateData.isNumberLocked()) {
                        postPopulateTheWic();
                    }

                    if (!TextUtils.isEmpty(phoneStateData.getRawPhoneNumber())) {
                        phoneStateData.setWicActive(true);
                    }

                } else if (TelephonyUtil.isFirstStateChange(previousState, currentState)) {
                    Logger.debug(TAG, "Broadcast handling - no number in the first broadcast, changing state");
                    onCallStateChanged(currentState);

                } else {
                    Logger.debug(TAG, "Broadcast handling - double broadcast...returning");
                    setCallLogListenerIfNoPhoneNumber();
                }
            }
        }
    }

    /**
     * Event name is the user-state label in upper case, for example CALL_STARTED_ACTIVE_USER or
     * CALL_STARTED_UNKNOWN.
     */
    private void reportCallStarted() {
        IntentUtil.sendFirebaseEventIfPossible(context, "CALL_STARTED_" + getUserState().toUpperCase(), IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics, "");

    }

    /**
     * Event name is the suffix appended to CALL_ENDED_, for example CALL_ENDED_BLOCKED.
     */
    private void reportCallEnded(String endedType) {
        IntentUtil.sendFirebaseEventIfPossible(context, "CALL_ENDED_" + endedType, IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics, "");
    }

    private void reportWBAttemptStarted() {
        IntentUtil.sendFirebaseEventIfPossible(context, "WB_ATTEMPT_STARTED", IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics, "");
    }

    private void reportWBResult(String result) {
        IntentUtil.sendFirebaseEventIfPossible(context, result, IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics, "");
    }

    /**
     * Restores default settings and reactivates them. The EULA flag and the deactivated flag are
     * read before restoreDefaults, so they describe the state prior to the reset.
     * SETTINGS_REENABLED is reported only when the EULA was accepted and the settings had been
     * deactivated. The method returns false after reporting WB_RESULT_ERROR if anything throws.
     */
    private boolean resetBrokenUser() {
        try {
            boolean eulaApproved = configs.getGeneralConfig().isEulaAccepted();
            boolean silentlyPending = settingsHandler.isDeactivated();
            settingsHandler.restoreDefaults();
            settingsHandler.setActivated(true);
            if (!CampaignUtil.isOrganicUser(context)) {
                reportWBResult("WB_RESULT_ACTIVATED_SILENTLY");
                configs.getGeneralConfig().setEulaAccepted(true);
                eulaApproved = true;

            }
            if (eulaApproved && silentlyPending) {
                reportWBResult("WB_RESULT_SETTINGS_REENABLED");
            }
            return true;

        } catch (Exception e) {
            reportWBResult("WB_RESULT_ERROR");
            return false;
        }
    }

    /**
     * RINGING starts an incoming call. OFFHOOK records the start time and starts an outgoing call
     * only when coming from IDLE. Answering a ringing call (RINGING to OFFHOOK) therefore just
     * moves the start time to the answer moment, so the measured length covers talk time.
     */
    private void onCallStateChanged(int state) {
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                Logger.debug(TAG, "CALL_STATE_RINGING 1");
                onCallStarted(true);
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                this.phoneStateData.setTimeWhenCallWasInitiated(System.currentTimeMillis());
                Logger.debug(TAG, "CALL_STATE_OFFHOOK 1");
                if (previousState == TelephonyManager.CALL_STATE_IDLE) {
                    onCallStarted(false);
                }
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                Logger.debug(TAG, "Destroyed from CALL_STATE_IDLE");
                phoneStateData.setWicActive(false);
                wicController.destroy(true, "CALLSTATE IDLE");

                // Call length is hang-up time minus the last recorded start time; for example a
                // start at 1,000,000 ms and hang-up at 1,045,000 ms gives 45,000 ms.
                long callHangupTimeInMs = System.currentTimeMillis();
                long callLengthInMs = callHangupTimeInMs - phoneStateData.getTimeWhenCallWasInitiated();
                phoneStateData.setCallLength(callLengthInMs);

                // An incoming call counts as completed only if it passed through OFFHOOK. An
                // outgoing call counts as completed only if its off-hook length exceeds the
                // configured constant; for example 15,000 ms against a 10,000 ms constant is
                // completed.
                if (phoneStateData.isIncoming()) {
                    Logger.debug(TAG, "CALL_STATE_IDLE 1");
                    if (previousState == TelephonyManager.CALL_STATE_OFFHOOK) {
                        Logger.debug(TAG, "CALL_STATE_IDLE 2");
                        phoneStateData.setCurrentCallCompleted(true);
                    } else {
                        Logger.debug(TAG, "CALL_STATE_IDLE 3      previousState = " + previousState + ",     callLengthInMs = " + callLengthInMs + ",   phoneNumber=" + phoneStateData.getRawPhoneNumber());
                        phoneStateData.setCurrentCallCompleted(false);
                    }
                } else {
                    Logger.debug(TAG, "CALL_STATE_IDLE 4");
                    if (previousState == TelephonyManager.CALL_STATE_OFFHOOK) {
                        Logger.debug(TAG, "CALL_STATE_IDLE 5");
                        phoneStateData.setCallLength(callLengthInMs);
                        phoneStateData.setCurrentCallCompleted(callLengthInMs > configs.getCallConfig().getCompletedCallTimeConstantMs());
                    }
                }

                // The formatter and the reason strings below feed only the log output.
                Format formatter = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US);
                String whyCompleted = "";

                if (phoneStateData.isIncoming()) {
                    String whyReason = "call was refused";
                    if (phoneStateData.isCurrentCallCompleted()) {
                        whyReason = "call was picked up";
                    }
                    whyCompleted = "incoming completed call: " + phoneStateData.isCurrentCallCompleted() + " because " + whyReason;
                } else {
                    whyCompleted = "outgoing completed call: " + phoneStateData.isCurrentCallCompleted() + " because " + formatter.format(callLengthInMs) + " > " + formatter.format(configs.getCallConfig().getCompletedCallTimeConstantMs());

                }

                Logger.info(TAG, "PhoneStateData.getTimeWhenCallWasInitiated(): " + formatter.format(phoneStateData.getTimeWhenCallWasInitiated()) + "\n" +
                        "PhoneStateReceiver callHangupTimeInMs: " + formatter.format(callHangupTimeInMs) + "\n" +
                        "configs.getCompletedCallTimeConstantMs(): " + formatter.format(configs.getCallConfig().getCompletedCallTimeConstantMs()) + "\n" +
                        "CallLength without reading the log: " + formatter.format(callLengthInMs) + "\n" +
                        whyCompleted);


                // The minimum length is configured in seconds, so it is scaled to milliseconds;
                // with 5 seconds, only calls longer than 5,000 ms are stored as phone-call events.
                if (callLengthInMs > configs.getCallConfig().getMinCallLengthSeconds() * 1000) {
                    reportPhoneCall(phoneStateData.getRawPhoneNumber());
                }
                Logger.debug(TAG, "CALL_STATE_IDLE 6 previousState=" + previousState + ", state=" + state);
                // previousState and the stored state are set to IDLE before onCallEnded so later
                // checks in this call see the call as finished.
                previousState = state;
                phoneStateData.setState(state);
                onCallEnded();
                break;
        }
    }

    /**
     * Runs the end-of-call filters in order: emergency numbers, then the blocked flag, then the
     * lookup pipeline that may open the aftercall screen. Any exception is reported as
     * CALL_ENDED_ERROR and swallowed.
     */
    private void onCallEnded() {
        try {
            Logger.debug(TAG, " call ended");


            updateInvestigationTimestamp(context, "INVESTIGATION_KEY_LATEST_CALL_END");

            phoneStateData.setTimeWhenCallEnded(System.currentTimeMillis());

            Logger.debug(TAG, "blocked " + phoneStateData.isBlocked());

            StatsReceiver.broadCastIdleEnd(context);

            phoneStateData.setWicActive(false);
            wicController.destroy(true, "CALLSTATE onCallEnded");

            String phoneNumber = phoneStateData.getRawPhoneNumber();
            Logger.debug(TAG, "PhoneStateData.phoneNumber: : " + phoneNumber);

            // Emergency numbers, judged with the device country code, set the number-blocked call
            // flag, record a no-show and stop before any lookup.
            if (TelephonyUtil.isEmergenzyNumber(CalldoradoApplication.getInstance(context).getCountryCode(context), phoneNumber)) {
                Logger.warn(TAG, "Emergency number detected...returning");

                calldoradoApplication.getConfigs().getCallFlagsConfig().setNumberBlocked(true);

                StatsReceiver.broadcastStats(context, "noshow", null);
                IntentUtil.sendFirebaseEventIfPossible(context, "noshow", IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics, "");
                StatsReceiver.broadcastStats(context, "noshow_emergency", null);
                IntentUtil.sendFirebaseEventIfPossible(context, "noshow_emergency", IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics, "");
                reportCallEnded("EMERGENCY");
                CallerIdActivity.recordNoShow(context);
                return;
            }

            // The blocked flag is consumed here, reset before returning, so it affects only the
            // call that set it.
            if (configs.getCallFlagsConfig().isNumberBlocked()) {
                Logger.debug(TAG, "Number is blocked in phoneStateData...returning");

                configs.getCallFlagsConfig().setNumberBlocked(false);

                StatsReceiver.broadcastStats(context, "noshow", null);
                IntentUtil.sendFirebaseEventIfPossible(context, "noshow", IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics, "");
                StatsReceiver.broadcastStats(context, "noshow_blocked", null);
                IntentUtil.sendFirebaseEventIfPossible(context, "noshow_blocked", IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics, "");
                reportCallEnded("BLOCKED");
                return;
            }

            if (phoneStateData.isCallLogPending()) {
                phoneStateData.setCallLogPending(false);
                PhoneDataStore.getInstance(context).setPending(false);
            }

            ConfigsUpdater.refresh();

            // On Android 10 and later without overlay permission a notification is sent, and
            // processing still continues to the lookup.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                    && !Settings.canDrawOverlays(context)) {
                NotificationUtil.sendOverlayNotification(context);
                reportCallEnded("NOTIFICATION");
            }

            StatsReceiver.broadcastStats(context, "phone_calls", null);
            IntentUtil.sendFirebaseEventIfPossible(context, "phone_calls", IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics, "");



            // While SearchState.searchActive is set, the result is not awaited and an empty Search
            // goes straight to searchResultReady.
            if (SearchState.searchActive) {
                Logger.debug(TAG, "Search active ");
                searchResultReady(Search.newEmptySearch());
            } else {
                Logger.debug(TAG, "Search received");
                Search search = configs.getCallConfig().getSearch();
                // With no stored search, a set contact opens the aftercall directly when contact
                // aftercall is enabled; a call with no contact goes on with an empty search.
                if (search == null) {
                    Logger.debug(TAG, "Search is null");
                    if (ContactApi.getApi().getHasContactBeenSet()) {
                        if (settingsHandler.isContactAftercallEnabled()) {
                            generateIntentToActivity("onCallEndedContactsEnabled");
                        } else {
                            reportCallEnded("CONTACTS_DISABLED");
                            Logger.debug(TAG, "onCallEnded: Contacts disabled...not starting aftercall");
                        }
                    } else {
                        Logger.debug(TAG, "Search is not a contact");
                        searchResultReady(Search.newEmptySearch());
                    }
                } else {
                    searchResultReady(search);
                }

            }

            Logger.debug(TAG, "onCallEnded: " + phoneStateData.toString());
        } catch (Exception e) {
            reportCallEnded("ERROR");
        }
    }

    /**
     * Sends a lookup for the number, passing true for the outgoing flag when the call is not
     * incoming.
     */
    private void searchWithNumber(String phoneNumber) {
        SearchHandler.sendSearch(context, phoneNumber, !phoneStateData.isIncoming());
    }

    /**
     * Stores the current time under the given key in the private "investigation_prefs" file;
     * apply() writes asynchronously.
     */
    public static void updateInvestigationTimestamp(Context context, String timestampKey) {
        SharedPreferences.Editor editor = context.getSharedPreferences("investigation_prefs", Context.MODE_PRIVATE).edit();
        editor.putLong(timestampKey, System.currentTimeMillis());
        editor.apply();
    }

    /**
     * Clears per-call state at call start: stored search, contact, display number, call length,
     * aftercall flags and search activity. It then records start times and the incoming flag. It
     * must run before the WIC is created and before any lookup, since it wipes the search they
     * would store.
     */
    private void resetValues(boolean incoming) {
        Logger.debug(TAG, "resetValues: start");
        AdState.newCallStarted = true;

        updateInvestigationTimestamp(context, "INVESTIGATION_KEY_LATEST_CALL_START");

        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("enableWicStats", false).apply();

        phoneStateData.setTimeWhenCallWasInitiated(System.currentTimeMillis());

        StatsReceiver.broadCastRinging(context);
        configs.getDebugConfig().setCallStartTime(System.currentTimeMillis());
        configs.getAftercallConfig().reset();

        Logger.debug(TAG, "resetValues: 1");

        configs.getCallConfig().setSearch(null, TAG + " 2");


        Logger.debug(TAG, "resetValues: 2");

        phoneStateData.setDisplayNumber((String) null);
        phoneStateData.setCallLength(0L);

        configs.getAftercallConfig().setAftercallShown(false);
        configs.getStatsConfig().setLastCallTime(System.currentTimeMillis());

        SearchState.searchActive = false;

        ContactApi.getApi().setContact(null, false, TAG);

        phoneStateData.setIncoming(incoming);

        calldoradoApplication.updateActiveState(false, TAG + " resetValues");

        Logger.debug(TAG, "resetValues: end");
    }

    /**
     * Because && binds tighter than ||, this returns when a non-empty number is stored or when
     * READ_CALL_LOG is not granted; only then is the call log worth querying.
     */
    private void setCallLogListenerIfNoPhoneNumber() {
        if (phoneStateData.getRawPhoneNumber() != null
                && !TextUtils.isEmpty(phoneStateData.getRawPhoneNumber())
                || !PermissionChecker2.hasPermission(context, Manifest.permission.READ_CALL_LOG)) {
            return;
        }

        // Queries the call log asynchronously; the callback fills in the number and starts a
        // contact or network lookup.
        PhoneDataStore.getInstance(context).queryCallLog(new CallLogRequest(new ThreadWorkListener() {
            @Override
            public void onThreadWorkFinished(Object object) {
                Logger.debug(TAG, "onThreadWorkFinished()");
                if (object instanceof CallLogObject) {
                    CallLogObject callLogObject = (CallLogObject) object;
                    String number = callLogObject.getNumber();
                    callLogObject.getDate();
                    callLogObject.getType();
                    callLogObject.getDuration();

                    Logger.debug(TAG, "number = " + number);

                    if (!TextUtils.isEmpty(number)) {
                        number = TelephonyUtil.trimHiddenNumber(number);
                        number = TelephonyUtil.normalizePhone(number);
                        Logger.debug(TAG, "number normalized and trimmed = " + number);
                        // The stored number is checked again because another broadcast may have
                        // filled it while the query ran.
                        if (!TextUtils.isEmpty(number) && TextUtils.isEmpty(phoneStateData.getRawPhoneNumber())) {
                            String numberFixed = number.replace("+", "");
                            // The number must be digits only once '+' is removed, and positive;
                            // "+4512345678" becomes "4512345678" and is accepted, while "0000" has
                            // signum 0 and is treated as hidden.
                            if (TextUtils.isDigitsOnly(numberFixed) && Math.signum(Long.valueOf(numberFixed)) == 1) {
                                Logger.debug(TAG, "onThreadWorkFinished: Math.signum(Long.valueOf(number) = " + Math.signum(Long.valueOf(numberFixed)));
                                Logger.debug(TAG, "Doing post-search with " + number);
                                if (!phoneStateData.isNumberLocked()) {
                                    phoneStateData.setRawPhoneNumber(number);
                                }

                                // A number found in contacts gets a locally built Search and a
                                // ready notification; any other number goes to a network lookup.
                                if (ContactApi.getApi().getContact(context, number) != null) {
                                    Search search = Search.fromContact(context, number, number, false);
                                    configs.getCallConfig().setSearch(search, TAG + " 3");
                                    Search.notifySearchReady(context);
                                } else {
                                    SearchHandler.sendSearch(context, number, !phoneStateData.isIncoming());
                                }
                            } else {
                                Logger.warn(TAG, "onThreadWorkFinished: number is hidden");
                            }
                        }
                    }

                } else {
                    Logger.debug(TAG, "onThreadWorkFinished: number invalid!");
                }
            }
        }));
    }

    /**
     * Per-call start sequence: reset values, create the WIC if enabled, and check blocking for
     * incoming calls. It then asks for the aftercall start action, runs the referrer/init check or
     * a caller lookup, and sends first-call stats. Exceptions are printed and swallowed, so a
     * failure skips the remaining steps.
     */
    private void onCallStarted(boolean incoming) {
        try {
            Logger.debug(TAG, "onCallStarted: " + phoneStateData);

            resetValues(incoming);
            if (SettingsHandler.getInstance(context).isWicEnabled()) {
                wicController.create(context);
            } else {
                Logger.debug(TAG, "onCallStarted: WIC IS DISABLED IN SETTINGS");
            }
            // Incoming calls are always block-checked when NullableStrings.isCiaEnabled accepts
            // the reflected string; otherwise the blocking mode applies as in processIntent (0
            // none, 2 always, 1 only when activated).
            if (incoming) {
                String rawPhoneNumber = phoneStateData.getRawPhoneNumber();

                String reflectedValue;
                try {
                    byte classOffset = (byte) ENCODED_TABLE[38];
                    byte classSeed = (byte) -ENCODED_TABLE[2];
                    Class<?> reflectedClass = Class.forName(decodeString(classOffset, classSeed, (byte) classSeed));
                    byte methodOffset = (byte) -ENCODED_TABLE[2];
                    byte methodSeed = (byte) ENCODED_TABLE[38];
                    reflectedValue = (String) reflectedClass.getMethod(decodeString(methodOffset, methodSeed, (byte) methodSeed), (Class<?>[]) null).invoke(context, (Object[]) null);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw sneakyThrow(cause);
                    }
                    throw sneakyThrow(e);
                }

                if (NullableStrings.isCiaEnabled(reflectedValue)) {
                    Logger.debug(TAG, "CIA activated");
                    BlockingHandler.checkBlock(context, phoneStateData, rawPhoneNumber);
                } else {
                    int blockingModeInt = configs.getBlockingConfig().getBlockingMode();


                    if (blockingModeInt != 0) {
                        if (blockingModeInt == 2 || (blockingModeInt == 1 && (configs.getBlockingConfig().isBlockActivated()))) {
                            Logger.debug(TAG, "Checking block");
                            BlockingHandler.checkBlock(context, phoneStateData, rawPhoneNumber);
                        }
                    }
                }

                // In blocking-only mode, an incoming call stops here after its block check and a
                // noshow_blocked stat.
                if (blockingButNotCdoActivated) {
                    StatsReceiver.broadCastNoShow(context, "noshow_blocked");
                    IntentUtil.sendFirebaseEventIfPossible(context, "noshow", IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics, "");
                    return;
                }
            }

            // A call that was not blocked sends START_CALL_INTENT on Android versions before 10 or
            // when PermissionStatus grants it, unless the aftercall mode is 3.
            if (!phoneStateData.isBlocked()) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || PermissionStatus.isGranted(context)) {
                    if (configs.getServiceConfig().getAftercallMode() != 3) {
                        CalldoradoApplication.sendAction(context, "START_CALL_INTENT");
                    }
                }
            }


            if (!SearchState.pool.isEmpty()) {
                Logger.info(TAG, "Emptying pool containing = " + SearchState.pool.describe());
                SearchState.pool.removeAll(SearchState.pool);
            }

            // Precedence makes this (clid is non-null and equals "0") or handshake not done; in
            // that case the referrer is checked and the init service started, instead of looking
            // up the caller.
            if (calldoradoApplication.getConfigs().getGeneralConfig().getClid() != null && "0".compareTo(calldoradoApplication.getConfigs().getGeneralConfig().getClid()) == 0 || !calldoradoApplication.getConfigs().getGeneralConfig().isHandshakeDone()) {
                Logger.debug(TAG, " Clid = " + calldoradoApplication.getConfigs().getGeneralConfig().getClid() + ", handshake = " + calldoradoApplication.getConfigs().getGeneralConfig().isHandshakeDone());
                CampaignUtil.checkReferrer(context, new CampaignUtil.ReferralListener() {

                    @Override
                    public void onReferralResponse(String clickId) {
                        CalldoradoPermissionHandler.startInitService(context, TAG);
                    }
                });
            } else {
                String phoneNumber = phoneStateData.getRawPhoneNumber();
                phoneNumber = TelephonyUtil.normalizePhone(phoneNumber);
                // A lookup runs only for a normalized number that passes the validity check and is
                // not an emergency number for the device country.
                if (TelephonyUtil.isValidPhoneNumber(phoneNumber)) {
                    if (!TelephonyUtil.isEmergenzyNumber(CalldoradoApplication.getInstance(context).getCountryCode(context), phoneNumber)) {
                        Logger.debug(TAG, " Phonenumber is valid " + phoneNumber);
                        boolean isContact = ContactApi.getApi().getContact(context, phoneNumber) != null;
                        if (!isContact) {
                            // Demo mode posts a fixed sample result to CommEndReceiver after 1,500
                            // ms instead of a network lookup; the Handler binds to the main looper
                            // because this code runs in the runnable posted by onReceive.
                            if (configs.getDebugConfig().isDemoMode()) {

                                // Demo mode: deliver a fixed sample search result instead of a real lookup
                                new Handler().postDelayed(() -> {

                                    CommEndReceiver commEndReceiver = new CommEndReceiver(context);
                                    Search search = Search.newEmptySearch();
                                    search.setResultCode(0);


                                    Item item = new Item();
                                    item.setId("0");
                                    item.setType("business");
                                    item.setSource("de-dastelefonbuch");
                                    item.getRating();
                                    item.setBusiness(true);
                                    item.setName("Demo Pizza");
                                    item.setVerified(true);
                                    ArrayList<Url> urlList = new ArrayList<>();
                                    Url url = new Url();
                                    url.setUrl("www.demo-shop.example");
                                    urlList.add(url);
                                    item.setUrls(urlList);
                                    ArrayList<String> categoryList = new ArrayList<>();
                                    categoryList.add("Pizza");
                                    item.setCategories(categoryList);
                                    ArrayList<Address> addressList = new ArrayList<>();
                                    Address address = new Address();
                                    address.setCity("Berlin");
                                    address.setStreet("Examplestr.");
                                    address.setStreetNumber("1");
                                    address.setZip("10000");
                                    address.setCountry("Germany");
                                    address.setCountryCode("de");
                                    addressList.add(address);
                                    item.setAddresses(addressList);
                                    ArrayList<Phone> phoneList = new ArrayList<>();
                                    Phone phone = new Phone();
                                    phone.setNumber("1111");
                                    phone.setType("business");
                                    phoneList.add(phone);
                                    item.setPhones(phoneList);
                                    ArrayList<Email> emailList = new ArrayList<>();
                                    Email email = new Email();
                                    email.setEmail("demo@shop.example");
                                    email.setType("unknown");
                                    emailList.add(email);
                                    item.setEmails(emailList);
                                    ArrayList<Item> resultList = new ArrayList<>();
                                    resultList.add(item);
                                    search.setItems(resultList);
                                    configs.getCallConfig().setSearch(search, "");

                                    List<Object> data = new ArrayList<>();
                                    data.add(search);
                                    commEndReceiver.processReply2(null, data, null);

                                    Logger.debug(TAG, "BROADCASTING DEMO RESPONSE");
                                }, 1500);
                            } else {
                                Logger.debug(TAG, "Started call generate search");
                                // A network lookup is sent only when no search is stored yet; the
                                // ternary passes true for outgoing calls.
                                if (configs.getCallConfig().getSearch() == null) {
                                    SearchHandler.sendSearch(context, phoneNumber, phoneStateData.isIncoming() ? false : true);
                                }
                            }
                        }

                        targeting.setPhoneNumber(phoneNumber);
                        if (settingsHandler.isWicEnabled()) {
                            settingsHandler.isContactsEnabled();
                        }

                        PhoneDataStore.getInstance(context);

                        // For a contact, the Search is built locally and its first item's first
                        // phone number is replaced with the raw number; this assumes a contact
                        // item has at least one phone. The Search is stored only if none exists
                        // yet.
                        if (isContact) {
                            Search search = Search.fromContact(context, phoneNumber, phoneStateData.getRawPhoneNumber(), false);

                            if (Search.hasItems(search)) {
                                if (((Item) search.getItems().get(0)).isContact()) {
                                    ((Phone) ((Item) search.getItems().get(0)).getPhones().get(0)).setNumber(phoneStateData.getRawPhoneNumber());
                                }
                            }

                            if (search != null) {
                                Logger.info(TAG, "onCallStarted search = " + search.toString());
                            }
                            if (configs.getCallConfig().getSearch() == null) {
                                configs.getCallConfig().setSearch(search, TAG + " 4");
                            }
                        }
                    } else {
                        Logger.debug(TAG, "Emergenzy number. Number is = " + phoneNumber);
                    }
                }
            }

            Logger.debug(TAG, "onCallStarted: " + phoneStateData.toString());

            // The first-phone-call stat is sent once: the flag is marked sent before broadcasting,
            // and only while a first call is pending.
            if (configs.getCallConfig().isFirstTimePhoneCall()) {
                if (configs.getStatsConfig().isFirstCallPending()) {
                    configs.getCallConfig().markFirstTimePhoneCallSent();
                    StatsReceiver.broadcastStats(context, "first_time_phone_call", null);
                }
            }

            // Tracking runs on a separate thread so it does not block the main thread.
            new Thread() {
                public void run() {
                    StatsTracker.track(context, "PhoneStateReceiver");
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a local broadcast with action CALL_LOG_BROADCAST_ACTION, addressed to
     * CallerIdActivity. The package comes from the reflective call, and the call-log date is
     * attached as the extra.
     */
    private void broadcastCallLogReceived(CallLogObject callLogObject) {
        ComponentName componentName = new ComponentName(context, CallerIdActivity.class);
        Intent localIntent = new Intent("CALL_LOG_BROADCAST_ACTION");
        localIntent.setAction("CALL_LOG_BROADCAST_ACTION");
        localIntent.setComponent(componentName);
        String reflectedValue;
        try {
            byte classOffset = (byte) ENCODED_TABLE[38];
            byte classSeed = (byte) -ENCODED_TABLE[2];
            Class<?> reflectedClass = Class.forName(decodeString(classOffset, classSeed, (byte) classSeed));
            byte methodOffset = (byte) -ENCODED_TABLE[2];
            byte methodSeed = (byte) ENCODED_TABLE[38];
            reflectedValue = (String) reflectedClass.getMethod(decodeString(methodOffset, methodSeed, (byte) methodSeed), (Class<?>[]) null).invoke(context, (Object[]) null);
        } catch (Throwable e) {
            Throwable cause = e.getCause();
            if (cause != null) {
                throw sneakyThrow(cause);
            }
            throw sneakyThrow(e);
        }
        localIntent.setPackage(reflectedValue);
        localIntent.putExtra("CALL_LOG_BROADCAST_EXTRA", callLogObject.getDate());
        LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent);
    }

    /**
     * Lookup triggered by a repeat broadcast carrying the number. A preferred number overrides the
     * normalized raw one. A valid, non-emergency number searches only while the WIC exists if the
     * WIC is enabled, and otherwise only when the missed-call setting is on, for both directions.
     */
    private void postPopulateTheWic() {
        String phoneNumber = TelephonyUtil.normalizePhone(phoneStateData.getRawPhoneNumber());
        if (!TextUtils.isEmpty(phoneStateData.getPreferredNumber())) {
            phoneNumber = phoneStateData.getPreferredNumber();
        }
        if (TelephonyUtil.isValidPhoneNumber(phoneNumber)) {
            if (!TelephonyUtil.isEmergenzyNumber(CalldoradoApplication.getInstance(context).getCountryCode(context), phoneNumber)) {
                if (settingsHandler.isWicEnabled()) {
                    if (wicController.isWicCreated()) {
                        startSearchFromPostPopulate(phoneNumber, true);
                    }
                } else {
                    if (phoneStateData.isIncoming()) {
                        if (settingsHandler.isMissedCallEnabled()) {
                            startSearchFromPostPopulate(phoneNumber, false);
                        }
                    } else {
                        if (settingsHandler.isMissedCallEnabled()) {
                            startSearchFromPostPopulate(phoneNumber, false);
                        }
                    }
                }
            } else {
                // For emergency numbers the WIC is destroyed, and any exception from destroy is
                // ignored.
                Logger.debug(TAG, "postPopulateTheWic - emergency number!");
                {
                    try {
                        wicController.destroy(true, "Emergency");
                    } catch (Exception e) {
                    }
                }
            }
        } else {
            // Reached when the number fails the validity check; nothing else is done.
            Logger.debug(TAG, "postPopulateTheWic - Valid phonenumber");
        }
    }

    /**
     * For a contact, the WIC is kept only when both the WIC and contacts settings are on, and a
     * contact Search is stored and announced if none exists. For any other number a network lookup
     * is sent if no search is stored. The isWicEnabled argument only appears in the log.
     */
    private void startSearchFromPostPopulate(String phoneNumber, boolean isWicEnabled) {
        Logger.debug(TAG, "startSearchFromPostPopulate: ");
        boolean isContact = ContactApi.getApi().getContact(context, phoneNumber) != null;
        if (isContact) {
            Logger.debug(TAG, "startSearchFromPostPopulate: is contact!");
            boolean isWicEnabledForContacts = settingsHandler.isWicEnabled() && settingsHandler.isContactsEnabled();
            if (isWicEnabledForContacts) {
                Logger.debug(TAG, "postPopulateTheWic - setting contact details on WIC");
                Search search = Search.fromContact(context, phoneNumber, phoneStateData.getRawPhoneNumber(), false);
            } else {
                Logger.debug(TAG, "postPopulateTheWic - WIC not enabled for contacts, destroying it if it exists");
                phoneStateData.setWicActive(false);
                wicController.destroy(true, TAG + " postPopulateTheWic()");
            }

            if (configs.getCallConfig().getSearch() == null) {
                Logger.debug(TAG, "startSearchFromPostPopulate: setting contact search");
                Search search = Search.fromContact(context, phoneNumber, phoneStateData.getRawPhoneNumber(), false);
                configs.getCallConfig().setSearch(search, TAG + " 4");
                Search.notifySearchReady(context);
            } else {
                Logger.debug(TAG, "startSearchFromPostPopulate: contact search already set");
            }
        } else {
            Logger.debug(TAG, "startSearchFromPostPopulate - generate search broadcast. With WIC = " + isWicEnabled);
            if (configs.getCallConfig().getSearch() == null) {
                Logger.debug(TAG, "startSearchFromPostPopulate: cfg search is null");
                SearchHandler.sendSearch(context, phoneNumber, !phoneStateData.isIncoming());
            } else {
                Logger.debug(TAG, "startSearchFromPostPopulate: cfg search is NOT null");
            }
        }
    }

    /**
     * Returns true when the unknown-caller setting is on and the raw number is not in the no-show
     * list (compared ignoring case). Every false result first sends noshow and noshow_settings
     * stats.
     */
    private boolean shouldShowUnknown() {
        Logger.debug(TAG, "shouldShowUnknown()");
        if (settingsHandler.isUnknownCallerEnabled()) {
            NoShowList noShowList = configs.getCallFlagsConfig().getNoShowList();
            if (noShowList != null) {
                for (String number : noShowList.getNoShowList()) {
                    if (number.equalsIgnoreCase(phoneStateData.getRawPhoneNumber())) {
                        Logger.warn(TAG, "Not starting activity since the number is in the no-show list...returning");
                        StatsReceiver.broadcastStats(context, "noshow", null);
                        IntentUtil.sendFirebaseEventIfPossible(context, "noshow", IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics, "");
                        StatsReceiver.broadcastStats(context, "noshow_settings", null);
                        IntentUtil.sendFirebaseEventIfPossible(context, "noshow_settings", IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics, "");
                        return false;
                    }
                }
            }
            return true;
        } else {
            StatsReceiver.broadcastStats(context, "noshow", null);
            IntentUtil.sendFirebaseEventIfPossible(context, "noshow", IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics, "");
            StatsReceiver.broadcastStats(context, "noshow_settings", null);
            IntentUtil.sendFirebaseEventIfPossible(context, "noshow_settings", IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics, "");
            return false;
        }
    }

    /**
     * With a search result, an idle state and a result code other than 101, the aftercall starts.
     * Otherwise it starts only when the stored number fails the validity check, so unknown or
     * hidden callers still get a screen.
     */
    private void startUnknownActivity(String methodName, Search searchResult) {
        Logger.debug(TAG, "startUnknown from: " + methodName);
        if (shouldShowUnknown()) {
            if (searchResult != null && phoneStateData.getState() == TelephonyManager.CALL_STATE_IDLE && searchResult.getResultCode() != 101) {
                generateIntentToActivity("startUnknown");
            } else {
                if (!TelephonyUtil.isValidPhoneNumber(phoneStateData.getRawPhoneNumber())) {
                    generateIntentToActivity("startUnknown");
                }
            }
        } else {
            Logger.warn(TAG, "Not starting unknown activity...");
        }
    }

    /**
     * Decides whether the aftercall screen opens for a finished call. It crosses unknown versus
     * known caller with completed versus not completed, and each case with the matching setting
     * (completed, missed for incoming, no-answer for outgoing). Every refusal records a no-show
     * and reports the reason. The caller's display name is saved before the decision.
     */
    private void searchResultReady(Search searchResult) {
        try {


            String phoneNumber = phoneStateData.getRawPhoneNumber();
            boolean unknownCallerFromServer = searchResult.isUnknownCaller();

            Logger.debug(TAG, "unknownCallerFromServer=" + unknownCallerFromServer);
            Logger.debug(TAG, "searchResultReady: " + settingsHandler.toString());

            String contactName = searchResult.getDisplayName(context);
            PhoneDataStore.getInstance(context).saveName(phoneNumber, contactName);

            // Precedence gives (server reports unknown and the result is not a contact) or the
            // number is invalid; both count as an unknown caller.
            if (unknownCallerFromServer && !searchResult.isContact() || !TelephonyUtil.isValidPhoneNumber(phoneNumber)) {
                Logger.debug(TAG, "Phonenumber is unknown");
                // A completed unknown call needs both the completed-call setting and the
                // unknown-caller setting before startUnknownActivity runs.
                if (phoneStateData.isCurrentCallCompleted()) {
                    if (settingsHandler.isCompletedCallEnabled()) {
                        Logger.debug(TAG, "Setting Unknown = " + settingsHandler.isUnknownCallerEnabled());
                        if (settingsHandler.isUnknownCallerEnabled() != true) {
                            Logger.debug(TAG, "Not showing aftercall due to setting deactivated for unknown caller");
                            CallerIdActivity.recordNoShow(context);
                            StatsReceiver.broadcastStats(context, "noshow_settings", null);
                            IntentUtil.sendFirebaseEventIfPossible(context, "noshow_settings", IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics, "");
                            StatsReceiver.broadcastStats(context, "noshow", null);
                            IntentUtil.sendFirebaseEventIfPossible(context, "noshow", IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics, "");
                            reportCallEnded("UNKNOWN_DISABLED");
                            return;
                        }
                        Logger.debug(TAG, "Unknown is registered      " + "isSettingNoAnswer = " + settingsHandler.isNoAnswerEnabled()
                                + ",     isCurrentCallCompleted = " + phoneStateData.isCurrentCallCompleted());
                        startUnknownActivity("NoResAct onInCompleteCallEnded", searchResult);
                    } else {
                        Logger.debug(TAG, "Not starting...settings completed off 1");
                        CallerIdActivity.recordNoShow(context);
                        StatsReceiver.broadcastStats(context, "noshow_settings", null);
                        IntentUtil.sendFirebaseEventIfPossible(context, "noshow_settings", IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics, "");
                        StatsReceiver.broadcastStats(context, "noshow", null);
                        IntentUtil.sendFirebaseEventIfPossible(context, "noshow", IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics, "");
                        reportCallEnded("COMPLETED_DISABLED");
                    }
                } else {
                    // An unfinished unknown call is shown when it was incoming with missed-call
                    // enabled, or outgoing with no-answer enabled.
                    if (phoneStateData.isIncoming() && settingsHandler.isMissedCallEnabled() || !phoneStateData.isIncoming() && settingsHandler.isNoAnswerEnabled()) {
                        startUnknownActivity("Starting unknown for incompleted missed or no answer", searchResult);
                    } else {
                        Logger.debug(TAG, "Not starting...settings off 2");
                        CallerIdActivity.recordNoShow(context);
                        StatsReceiver.broadcastStats(context, "noshow_settings", null);
                        IntentUtil.sendFirebaseEventIfPossible(context, "noshow_settings", IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics, "");
                        StatsReceiver.broadcastStats(context, "noshow", null);
                        IntentUtil.sendFirebaseEventIfPossible(context, "noshow", IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics, "");
                        if (phoneStateData.isIncoming()) {
                            reportCallEnded("MISSEDCALL_DISABLED");
                        } else {
                            reportCallEnded("NOANSWER_DISABLED");
                        }
                    }
                }
                return;
            } else {
                if (phoneStateData.isCurrentCallCompleted() == true) {
                    Logger.debug(TAG, "searchResultReady()  completed1");
                    if (settingsHandler.isCompletedCallEnabled()) {
                        Logger.debug(TAG, "searchResultReady()");
                        // A completed known call opens the aftercall unless it is a contact while
                        // the contacts setting is off.
                        if (searchResult.isContact() && settingsHandler.isContactsEnabled()) {
                            Logger.debug(TAG, "searchResultReady() for contact with enabled Contacts");
                            generateIntentToActivity("isCurrentCallCompleted");
                        } else if (searchResult.isContact() && !settingsHandler.isContactsEnabled()) {
                            Logger.debug(TAG, "searchResultReady() for contact but contacts disabled");
                            reportCallEnded("CONTACTS_DISABLED");
                        } else {
                            Logger.debug(TAG, "searchResultReady() for non Contacts");
                            generateIntentToActivity("isCurrentCallCompleted");
                        }

                    } else {
                        Logger.debug(TAG, "Not showing AC. Completed call and completed call turned off in settings");
                        CallerIdActivity.recordNoShow(context);
                        StatsReceiver.broadcastStats(context, "noshow_settings", null);
                        IntentUtil.sendFirebaseEventIfPossible(context, "noshow_settings", IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics, "");
                        StatsReceiver.broadcastStats(context, "noshow", null);
                        IntentUtil.sendFirebaseEventIfPossible(context, "noshow", IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics, "");
                        reportCallEnded("COMPLETED_DISABLED");
                    }

                    // Computed for the log line only.
                    boolean isCurrentCompletedCallInContacts = (settingsHandler.isCompletedCallEnabled() && settingsHandler.isContactsEnabled()) ? true : false;
                    Logger.debug(TAG, "Call completed. Incoming=" + phoneStateData.isIncoming()
                            + ",      currentSetting.isCompletedCallInContacts() = " + isCurrentCompletedCallInContacts
                            + ",       currentSetting.isUnknownCaller() = " + settingsHandler.isUnknownCallerEnabled());


                } else {
                    // For contacts, the missed-call and no-answer settings count only when the
                    // contacts setting is also on.
                    boolean isCurrentMissedCallInContacts = (settingsHandler.isMissedCallEnabled() && settingsHandler.isContactsEnabled()) ? true : false;
                    boolean isCurrentNoAnswerInContacts = (settingsHandler.isNoAnswerEnabled() && settingsHandler.isContactsEnabled()) ? true : false;


                    if (searchResult.isContact()) {
                        if ((phoneStateData.isIncoming() && isCurrentMissedCallInContacts) ||
                                (!phoneStateData.isIncoming() && isCurrentNoAnswerInContacts)) {
                            Logger.debug(TAG, "Start aftercall from in-complete call with contact" +
                                    "\nHere are the params: Incoming=" + phoneStateData.isIncoming() +
                                    ", currentSetting.isMissedCallInContacts=" + isCurrentMissedCallInContacts +
                                    ", currentSetting.isNoAnswerInContacts=" + isCurrentNoAnswerInContacts);

                            generateIntentToActivity("inCompletedCallServerResultReceived");
                        } else {
                            Logger.warn(TAG, "Not starting activity." +
                                    "\nHere are the params: Incoming=" + phoneStateData.isIncoming() +
                                    ", currentSetting.isMissedCallInContacts=" + isCurrentMissedCallInContacts +
                                    ", currentSetting.isNoAnswerInContacts=" + isCurrentNoAnswerInContacts);

                            CallerIdActivity.recordNoShow(context);
                            StatsReceiver.broadCastDontStartActivity(context);
                            StatsReceiver.broadcastStats(context, "noshow_settings", null);
                            IntentUtil.sendFirebaseEventIfPossible(context, "noshow_settings", IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics, "");
                            StatsReceiver.broadcastStats(context, "noshow", null);
                            IntentUtil.sendFirebaseEventIfPossible(context, "noshow", IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics, "");
                            if (phoneStateData.isIncoming()) {
                                reportCallEnded("MISSEDCALL_DISABLED");
                            } else {
                                reportCallEnded("NOANSWER_DISABLED");
                            }
                        }
                    } else {
                        if (phoneStateData.isIncoming() && settingsHandler.isMissedCallEnabled() || !phoneStateData.isIncoming() && settingsHandler.isNoAnswerEnabled()) {
                            Logger.debug(TAG, "Start aftercall from in-complete call with no contact" +
                                    "\nHere are the params: Incoming=" + phoneStateData.isIncoming() +
                                    ", currentSetting.isMissedCallInContacts=" + settingsHandler.isMissedCallEnabled() +
                                    ", currentSetting.isNoAnswerInContacts=" + settingsHandler.isNoAnswerEnabled());

                            generateIntentToActivity("inCompletedCallServerResultReceived");
                        } else {
                            Logger.warn(TAG, "Not starting activity." +
                                    "\nHere are the params: Incoming=" + phoneStateData.isIncoming() +
                                    ", currentSetting.isMissedCallInContacts=" + isCurrentMissedCallInContacts +
                                    ", currentSetting.isNoAnswerInContacts=" + isCurrentNoAnswerInContacts);

                            CallerIdActivity.recordNoShow(context);
                            StatsReceiver.broadCastDontStartActivity(context);
                            StatsReceiver.broadcastStats(context, "noshow_settings", null);
                            IntentUtil.sendFirebaseEventIfPossible(context, "noshow_settings", IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics, "");
                            StatsReceiver.broadcastStats(context, "noshow", null);
                            IntentUtil.sendFirebaseEventIfPossible(context, "noshow", IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics, "");
                            if (phoneStateData.isIncoming()) {
                                reportCallEnded("MISSEDCALL_DISABLED");
                            } else {
                                reportCallEnded("NOANSWER_DISABLED");
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception during the decision is reported as CALL_ENDED_SEARCHERROR.
            reportCallEnded("SEARCHERROR");
        }
    }

    /**
     * Final gate before the aftercall screen: waitForSms set to -1 halts it and marks the WIC, an
     * uninitialized SDK stops it, and a contact with the contacts setting off stops it. The
     * activity then starts only while the application's phone state is idle, and each outcome is
     * reported with its own CALL_ENDED_ suffix.
     */
    private void generateIntentToActivity(String from) {
        try {
            Logger.debug(TAG, "************configs.getWaitForSms() = " + configs.getAftercallConfig().getWaitForSms());
            if (configs != null) {
                if (configs.getAftercallConfig().getWaitForSms() == -1) {
                    Logger.debug(TAG, "halting aftercall for user to send sms");
                    if (wicController != null) {
                        wicController.setAcWasBlocked();
                    }
                    reportCallEnded("WAITFORSMS");
                    return;
                }

                if (!configs.getGeneralConfig().isSdkInitialized()) {
                    Logger.error(TAG, "Calldorado not initialized yet ...");
                    reportCallEnded("SDKNOTINITIALIZED");
                    return;
                }

                boolean isContact = ContactApi.getApi().getContact(context, phoneStateData.getRawPhoneNumber()) != null;
                if (!settingsHandler.isContactsEnabled() && isContact) {
                    Logger.debug(TAG, "Not showing aftercall due to Show call info for contacts setting is off");
                    Logger.debug(TAG, "Actual " + settingsHandler.toString());
                    reportCallEnded("CONTACTS_DISABLED");
                    return;
                }
            }
            Logger.debug(TAG, "generateIntentToActivity from = " + from);
            if (wicController != null) {
                wicController.setAcShown(true);
            }
            // The shared search pool is emptied before launching so entries from this call do not
            // carry over.
            if (!SearchState.pool.isEmpty()) {
                Logger.info(TAG, "Emptying pool 2 containing = " + SearchState.pool.describe());
                SearchState.pool.removeAll(SearchState.pool);
            }

            Intent intent1 = new Intent(context, CallerIdActivity.class);
            intent1.putExtra("from", "generateIntentToActivity");
            // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a non-activity
            // context such as a receiver; the other flags keep a single instance on top and keep
            // it out of recents.
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_FROM_BACKGROUND);
            if (CalldoradoApplication.getInstance(context.getApplicationContext()).getPhoneStateData().getState() == TelephonyManager.CALL_STATE_IDLE) {

                try {
                    Logger.debug(TAG, "Starting calleridactivity " + intent1);
                    context.startActivity(intent1);
                    reportCallEnded("ACTIVITYSTARTED");
                    DebugInvestigation.saveTimestamp(context, "INVESTIGATION_KEY_AFTERCALL_STARTED");
                } catch (ActivityNotFoundException anfe) {
                    reportCallEnded("ERROR_ACTIVITYNOTFOUND");
                    Logger.debug(TAG, "generateIntentToActivity: 1");
                    anfe.printStackTrace();
                } catch (IllegalArgumentException e) {
                    reportCallEnded("ERROR_ACTIVITYILLEGALARGUMENTS");
                    Logger.debug(TAG, "generateIntentToActivity: 2");
                    e.printStackTrace();
                } catch (Exception e) {
                    reportCallEnded("ERROR_ACTIVITYSTART");
                    Logger.debug(TAG, "generateIntentToActivity: 3");
                    e.printStackTrace();
                }
            } else {
                // If the phone is not idle the screen is not started; the reason is reported and a
                // dont-start stat is broadcast.
                reportCallEnded("ERROR_PHONESTATENOTIDLE");
                StatsReceiver.broadCastDontStartActivity(context);

                Logger.debug(TAG, "Skipping start of activity");
                return;
            }
        } catch (Exception e) {
            reportCallEnded("ERROR_ACTIVITYINTENT");
        }
    }

    /**
     * Stores a PHONECALL event with category UNKNOWN for the number. The timestamp comes from the
     * shared EventModel.DATE_FORMAT after its zone is set to UTC, so that shared formatter keeps
     * UTC afterwards.
     */
    private void reportPhoneCall(String phoneNumber) {

        SimpleDateFormat sdfUTC = EventModel.DATE_FORMAT;
        sdfUTC.setTimeZone(TimeZone.getTimeZone("UTC"));
        String utcTimestamp = sdfUTC.format(Calendar.getInstance().getTime());
        EventModel event = new EventModel(
                EventModel.Category.UNKNOWN,
                false,
                false,
                false,
                EventModel.EventType.PHONECALL,
                utcTimestamp, "unknown", phoneNumber);
        EventDao eventDao = EventDao.getInstance(context);
        eventDao.insertEvent(event);

    }


    /**
     * True while the keyguard is shown (locked screen).
     */
    protected boolean isKeyguardOn() {
        KeyguardManager keyguardManager = (KeyguardManager) context
                .getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager.isKeyguardLocked();
    }

    /**
     * Uses PowerManager.isInteractive on API 20 and later and isScreenOn on older versions.
     */
    protected boolean isDeviceInteractive() {
        PowerManager powerManager = (PowerManager) context
                .getSystemService(Context.POWER_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            return powerManager.isInteractive();
        } else {
            return powerManager.isScreenOn();
        }
    }

    /**
     * True only when the device is interactive and the keyguard is not shown.
     */
    protected boolean isDeviceInteractiveNoKeyguard() {
        return isDeviceInteractive() && !isKeyguardOn();
    }

    private boolean shouldSendFirstCallAfterUpdate(Configs configs) {
        return configs.getGeneralConfig().isFirstCallAfterUpdate();
    }

    /**
     * Sends the after-update stat and clears the flag, so it goes out once per update.
     */
    private void sendFirstCallAfterUpdateStat(Configs configs) {
        StatsReceiver.broadcastStats(context, "after_update_first_call", null);
        configs.getGeneralConfig().setFirstCallAfterUpdate(false);
    }

    /**
     * Only context and settingsHandler are assigned synchronously; everything else runs later in a
     * runnable posted to the main looper, after onReceive has returned. Exceptions thrown inside
     * the runnable are not caught by this try block.
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {

        try {
            Logger.debug(TAG, "onReceive: ");
            this.context = context;
            settingsHandler = SettingsHandler.getInstance(context);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {

                    calldoradoApplication = CalldoradoApplication.getInstance(context);
                    configs = calldoradoApplication.getConfigs();
                    phoneStateData = calldoradoApplication.getPhoneStateData();
                    // The previous state and its time are captured before the state from this
                    // intent overwrites them, since processIntent compares the two.
                    previousState = phoneStateData.getState();
                    previousStateTime = phoneStateData.getStateTime();


                    if (shouldSendFirstCallAfterUpdate(configs)) {
                        sendFirstCallAfterUpdateStat(configs);
                    }
                    // A stored non-idle state older than two hours is treated as IDLE, so this
                    // broadcast counts as the start of a new call; for example a ringing state
                    // stored three hours ago becomes IDLE here.
                    boolean hadNoPreviousCallWithinTheLastTwoHours = previousStateTime > 0 && previousState > 0 && (System.currentTimeMillis() - previousStateTime > 7200000);
                    if(hadNoPreviousCallWithinTheLastTwoHours){
                        previousState = TelephonyManager.CALL_STATE_IDLE;
                    }
                    phoneStateData.setState(TelephonyUtil.getPhoneState(intent));


                    // Before SDK initialization nothing is processed; only a RINGING or OFFHOOK
                    // state (values above CALL_STATE_IDLE, which is 0) reports
                    // CALL_STARTED_SDKNOTINITIALIZED.
                    if (!configs.getGeneralConfig().isSdkInitialized()) {
                        Logger.debug(TAG, "isSdkIsInitialized");
                        if (phoneStateData.getState() > TelephonyManager.CALL_STATE_IDLE) {
                            IntentUtil.sendFirebaseEventIfPossible(context, "CALL_STARTED_" + "SDKNOTINITIALIZED", IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics, "");
                        }
                        return;
                    }

                    // wicController and targeting are assigned only after the initialization
                    // check, just before processIntent, which depends on both.
                    wicController = calldoradoApplication.getWicController();
                    targeting = calldoradoApplication.getTargeting();

                    Logger.debug(TAG, "RECEIVE: ");
                    processIntent(intent);

                    Logger.debug(TAG, "SdkInitialized: " + configs.getGeneralConfig().isSdkInitialized());
                }
            });
        } catch (Exception e) {
            // Exceptions thrown before the runnable is posted are reported as
            // CALL_EVENT_RECEIVER_ERROR.
            IntentUtil.sendFirebaseEventIfPossible(context,"CALL_EVENT_RECEIVER_ERROR", IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics,"");
        }
    }

    /**
     * Byte table read by decodeString to produce the names used in the reflective calls.
     */
    public static final byte[] ENCODED_TABLE;

    public static final int CIPHER_KEY;

    static {
        ENCODED_TABLE = new byte[]{56, -114, -1, -90, 21, -2, 22, 5, 2, 3, -46, 61, 20, 7, 14, -7, 17, 14, -62, 29, 52, 7, 14,
                -7, 27, 4, 6, 23, -28, 25, 10, 16, -2, 14, 6, -15, 27, 20, 0};
        CIPHER_KEY = 205;
    }

    /**
     * Builds a byte array of length lengthFactor * 9 + 14 and starts reading the table at offset *
     * 22 + 4. The first byte is 103 - seed * 6. Each following byte is the previous byte plus the
     * next table entry minus 8; for example a previous byte of 100 with an entry of 10 gives 102.
     * The loop stops once the last position is written.
     */
    private static String decodeString(int offset, byte seed, int lengthFactor) {
        byte[] table = ENCODED_TABLE;
        int step = 103 - seed * 6;
        int length = lengthFactor * 9 + 14;
        byte[] decoded = new byte[length];
        int current = length - 1;
        int index = offset * 22 + 4;
        decode: {
            int lastIndex;
            int position;
            // When the table is null, the first byte is not written from the seed and writing
            // starts at position 0 with the initial step.
            if (table == null) {
                lastIndex = current;
                position = 0;
            } else {
                int written = 0;
                lastIndex = current;
                current = step;
                decoded[written] = (byte) current;
                position = written + 1;
                if (written == lastIndex) {
                    break decode;
                }
                step = table[index];
            }
            while (true) {
                index++;
                current = current + step - 8;
                int written = position;
                decoded[written] = (byte) current;
                position = written + 1;
                if (written == lastIndex) {
                    break;
                }
                step = table[index];
            }
        }
        // The two-argument String constructor uses 0 as the high byte, so each byte becomes the
        // character with that low byte (sign-extended values lose their upper bits).
        return new String(decoded, 0);
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to the type parameter is erased at runtime, so checked exceptions
        // pass through undeclared. The declared return type lets callers write throw
        // sneakyThrow(e) to satisfy the compiler's flow analysis.
        throw (T) thrown;
    }

}
