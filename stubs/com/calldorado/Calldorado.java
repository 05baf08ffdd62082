// Stand-in for the Calldorado SDK's entry point (the SDK is not served): keeps the accepted
// conditions in its own preferences and logs the stats it is sent.
package com.calldorado;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Calldorado {

    private static final String TAG = "Calldorado";

    public enum Condition {
        EULA,
        PRIVACY_POLICY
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
