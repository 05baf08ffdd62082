/*
 * Static helpers around one first-time flag kept in the private preferences file PREFS_NAME. The
 * flag reads true until setFirstTimeOpen writes another value, and the private constructor keeps
 * the class from being instantiated.
 */
package com.elvelor.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreference
{
    private static final String TAG = SharedPreference.class.getSimpleName();

    public static final String PREFS_NAME = "blacklist";

    private SharedPreference()
    {

    }

    public static boolean isFirstTimeOpen(Context context)
    {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getBoolean(FIRST_TIME, true);
    }

    public static void setFirstTimeOpen(Context context, boolean isFirstTime)
    {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(FIRST_TIME, isFirstTime);
        // apply writes to disk asynchronously, but reads through the same preferences see the new
        // value at once.
        editor.apply();
    }

    public static final String FIRST_TIME = "first_time";
}
