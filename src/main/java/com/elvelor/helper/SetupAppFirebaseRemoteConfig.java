/*
 * Sets up Firebase Remote Config, loads the in-app defaults and then fetches and activates the
 * remote values. On success it logs the values and copies the two re-opt-in settings into the
 * default shared preferences. It then starts the third-party SDK checks unless the opt-in screen
 * is showing. The fetch is chained after the defaults task through a completion listener. The
 * settings call is issued before it and is not awaited.
 */
package com.elvelor.helper;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.calldorado.optin.OptinApi;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.elvelor.R;

public class SetupAppFirebaseRemoteConfig {

    /**
     * Set by setupFireBaseRemoteConfig; fetchRemoteConfigData relies on it being set before it can
     * fetch.
     */
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    private static final String TAG = SetupAppFirebaseRemoteConfig.class.getSimpleName();

    public void setupFireBaseRemoteConfig(final Activity activity) {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
         // A minimum fetch interval of zero lets each fetch go to the server instead of reusing a
         // cached result.
         FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(0)//fetch configuration everytime
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        // The fetch starts when the defaults task completes, whether it succeeded or failed.
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
                .addOnCompleteListener(task -> fetchRemoteConfigData(activity));
    }

    private void fetchRemoteConfigData(Activity activity) {

        if(mFirebaseRemoteConfig != null) {
            // Passing the activity ties the listener to it, so the callback is dropped if the
            // activity stops first.
            mFirebaseRemoteConfig.fetchAndActivate()
                    .addOnCompleteListener(activity, task -> {

                        if (task.isSuccessful()) {

                            Log.d(TAG, "fetchRemoteConfigData: OS_ENABLE = " + mFirebaseRemoteConfig.getBoolean("os_enable"));
                            Log.d(TAG, "fetchRemoteConfigData: OS_CONDITIONS = " + mFirebaseRemoteConfig.getString("os_conditions"));

                            Log.d(TAG, "fetchRemoteConfigData: CU_CONDITIONS = " + mFirebaseRemoteConfig.getString("cu_conditions"));
                            // This flag is logged with getString, so the raw string value appears
                            // in the log.
                            Log.d(TAG, "fetchRemoteConfigData: CU_ENABLE = " + mFirebaseRemoteConfig.getString("cu_enabled"));
                            Log.d(TAG, "fetchRemoteConfigData: REOPTIN_DAYS = " + mFirebaseRemoteConfig.getString("reoptin_days"));
                            Log.d(TAG, "fetchRemoteConfigData: REOPTIN_HOURS_INTERVAL = " + mFirebaseRemoteConfig.getString("reoptin_hours_interval"));

                            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
                            // Both values are stored as strings, so whoever reads them must parse
                            // them; apply writes them in the background.
                            sp.edit().putString("reoptin_days", mFirebaseRemoteConfig.getString("reoptin_days")).apply();
                            sp.edit().putString("reoptin_hours_interval", mFirebaseRemoteConfig.getString("reoptin_hours_interval")).apply();

                            // The third-party checks are skipped while the opt-in screen is
                            // visible.
                            if(activity != null && !OptinApi.isOptinVisible()) {
                                ThirdParties.runThirdparties(activity, "Firebase");
                            }
                        } else {
                            Log.d(TAG, "Firebase fetch failed");
                        }
                    });
        }else{
            // When the field is unset, setup runs first; it sets the field and calls back here
            // once the defaults have loaded.
            setupFireBaseRemoteConfig(activity);
        }

    }

}
