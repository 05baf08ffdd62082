// Stand-in for the Calldorado SDK's entry point (the SDK is not served): keeps the accepted
// conditions, settings, data-sell choice and data cleaner it is given, logs the stats it is sent,
// and on start asks the app for its cleaner and answers the start callback.
package com.calldorado;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calldorado.util.third_party.CalldoradoThirdPartyCleaner;

import java.util.HashMap;
import java.util.Map;

public class Calldorado {

    private static final String TAG = "Calldorado";

    public enum Condition {
        EULA,
        PRIVACY_POLICY
    }

    public enum SettingsToggle {
        COMPLETED_CALL,
        MISSED_CALL,
        NO_ANSWER_CALL,
        NOTIFICATION_REMINDERS,
        REAL_TIME_CALLER_ID,
        TUTORIALS_ENABLED,
        UNKNOWN_CALL,
        CALLER_ID_FOR_CONTACTS,
        LOCATION_ENABLED
    }

    public interface CalldoradoOverlayCallback {
        void onInitDone(boolean isEnabled, String[] messages, int[] codes);
    }

    private static final Map<SettingsToggle, Boolean> settings = new HashMap<>();
    private static boolean dataSellEnabled = true;
    private static CalldoradoThirdPartyCleaner deleteMyData;

    public static void start(Activity activity) {
        start(activity, null);
    }

    /**
     * Like the SDK, initialises itself, asks the app for its data cleaner, then answers the
     * callback on the main thread.
     */
    public static void start(Activity activity, CalldoradoOverlayCallback callback) {
        CalldoradoApplication.getInstance(activity).getConfigs().getGeneralConfig().initialize("1");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("CLEANER_CLASS_SET_IT_ACTION"));
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onInitDone(true, new String[0], new int[0]));
        }
    }

    public static void setCalldoradoSettings(Context context, Map<SettingsToggle, Boolean> toggles) {
        settings.putAll(toggles);
    }

    public static Map<SettingsToggle, Boolean> getCalldoradoSettings() {
        return settings;
    }

    public static void enableDataSell(Context context, boolean enabled) {
        dataSellEnabled = enabled;
    }

    public static boolean isDataSellEnabled() {
        return dataSellEnabled;
    }

    /**
     * The SDK runs this cleaner when the user asks for their data to be deleted.
     */
    public static void setDeleteMyData(Context context, CalldoradoThirdPartyCleaner cleaner) {
        deleteMyData = cleaner;
    }

    public static CalldoradoThirdPartyCleaner getDeleteMyData() {
        return deleteMyData;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("calldorado_stand_in", Context.MODE_PRIVATE);
    }

    /**
     * Both conditions, false until accepted.
     */
    public static Map<Condition, Boolean> getAcceptedConditions(Context context) {
        Map<Condition, Boolean> conditions = new HashMap<>();
        for (Condition condition : Condition.values()) {
            conditions.put(condition, prefs(context).getBoolean(condition.name(), false));
        }
        return conditions;
    }

    public static void acceptConditions(Context context, Map<Condition, Boolean> conditions) {
        SharedPreferences.Editor editor = prefs(context).edit();
        for (Map.Entry<Condition, Boolean> entry : conditions.entrySet()) {
            editor.putBoolean(entry.getKey().name(), entry.getValue());
        }
        editor.apply();
    }

    public static void sendStat(Context context, String stat) {
        Log.d(TAG, "sendStat: " + stat);
    }
}
