/*
 * Each broadcast registers the DAU alarm, copies previously accepted EULA and privacy policy
 * conditions into the opt-in preferences, and may start third parties. A one-time migration,
 * tracked by "dau_3rd_party_user_reloaded", records "accepted_key" and gives location consent when
 * location permission or accepted conditions exist. Later broadcasts reuse that recorded flag.
 */
package com.elvelor.app;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.calldorado.Calldorado;
import com.calldorado.optin.OptinApi;
import com.calldorado.optin.PreferencesManager;
import com.elvelor.dau.DAUAlarmManagerHelper;
import com.elvelor.helper.ThirdParties;

import java.util.Map;

public class UpgradeReceiver extends BroadcastReceiver {
    private static final String TAG = UpgradeReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        PreferencesManager manager = PreferencesManager.getInstance(context);
        boolean locationPermissionAccepted = false;
        DAUAlarmManagerHelper.registerAlarm(context);

        Map<Calldorado.Condition, Boolean> previousConditions = Calldorado.getAcceptedConditions(context);
        // The map values are Boolean objects, and the null checks keep a missing condition from
        // being unboxed, which would throw.
        if (previousConditions.get(Calldorado.Condition.EULA) != null) {
            manager.setOptinEulaAccepted(previousConditions.get(Calldorado.Condition.EULA));
            locationPermissionAccepted = previousConditions.get(Calldorado.Condition.EULA);
        }
        if (previousConditions.get(Calldorado.Condition.PRIVACY_POLICY) != null) {
            manager.setOptinPrivacyPolicyAccepted(previousConditions.get(Calldorado.Condition.PRIVACY_POLICY));
            // When both conditions are present, the privacy policy value wins: EULA true and
            // privacy policy false gives false.
            locationPermissionAccepted = previousConditions.get(Calldorado.Condition.PRIVACY_POLICY);
        }

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (!sharedPreferences.getBoolean("dau_3rd_party_user_reloaded", false)) {
            Log.d(TAG, "onReceive: migrating user ");
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED || locationPermissionAccepted) {
                // commit writes synchronously, so the flag is stored before consent is set and
                // third parties start.
                sharedPreferences.edit().putBoolean("accepted_key", true).commit();
                Log.d(TAG, "onReceive: conditions accepted");
                OptinApi.Legality.setLocationConsentGiven(context, true);
                // During migration, third parties start only when consent was found; the flag
                // below is set either way, so this branch runs once.
                ThirdParties.runThirdparties(context, "upgrade");
            }
            sharedPreferences.edit().putBoolean("dau_3rd_party_user_reloaded", true).apply();
        } else {
            Log.d(TAG, "onReceive: no need for migration, trying to start third parties");
            if(sharedPreferences.getBoolean("accepted_key",false)){
                OptinApi.Legality.setLocationConsentGiven(context, true);
            }
            // After migration, third parties start on every broadcast, whether or not accepted_key
            // is set.
            ThirdParties.runThirdparties(context, "upgrade");
        }
    }
}
