/*
 * On each broadcast it receives, migrates old data into the database when old data exists, no live
 * data does and storage read permission is granted. It then re-registers the DAU alarm and copies
 * the accepted conditions into the opt-in preferences. The first time through, third parties run
 * only for users who look opted in and a flag is set; on every later broadcast they run
 * unconditionally.
 */
package com.elvelor.utils;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;
import androidx.preference.PreferenceManager;

import com.calldorado.Calldorado;
import com.calldorado.optin.PreferencesManager;
import com.elvelor.dau.DAUAlarmManagerHelper;
import com.elvelor.helper.ThirdParties;

import java.util.Map;

public class NotePackageUpdatedReceiver extends BroadcastReceiver {

    private static final String TAG = NotePackageUpdatedReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive: Package has been updated!");
        // When read permission is missing, migration is skipped this time and retried on the next
        // broadcast, since nothing records the attempt.
        if (Util.hasolddata(context) && !Util.isLiveDataPresent(context)) {
            if (PermissionChecker
                .checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PermissionChecker.PERMISSION_GRANTED) {
                Util.migrateDb(context);
            }
        }
        // Registered on every broadcast, whether or not migration ran.
        DAUAlarmManagerHelper.registerAlarm(context);

        boolean elnezoEEA = false;

        PreferencesManager smPref = PreferencesManager.getInstance(context);

        Map<Calldorado.Condition, Boolean> acceptedConditions = Calldorado.getAcceptedConditions(context);
        // The null check avoids a NullPointerException when unboxing an absent condition. When
        // both conditions are present, elnezoEEA ends with the privacy-policy value.
        if (acceptedConditions.get(Calldorado.Condition.EULA) != null) {
            smPref.setOptinEulaAccepted(acceptedConditions.get(Calldorado.Condition.EULA));
            elnezoEEA = acceptedConditions.get(Calldorado.Condition.EULA);
        }

        if (acceptedConditions.get(Calldorado.Condition.PRIVACY_POLICY) != null) {
            smPref.setOptinPrivacyPolicyAccepted(acceptedConditions.get(Calldorado.Condition.PRIVACY_POLICY));
            elnezoEEA = acceptedConditions.get(Calldorado.Condition.PRIVACY_POLICY);
        }

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // The flag reads false when absent, so this branch runs until the flag is first written
        // below.
        if (!sp.getBoolean("dau_3rd_party_user_reloaded", false)) {
            Log.d(TAG, "onReceive: ");

            // Users who granted coarse location or accepted the conditions count as already opted in
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || elnezoEEA
            ) {
                // commit writes synchronously, so accepted_key is stored before runThirdparties is
                // called.
                sp.edit().putBoolean("accepted_key", true).commit();
                Log.d(TAG, "onReceive: optin screen shown before");
                ThirdParties.runThirdparties(context, "upgrade");
            }
            // Set whether or not the user counted as opted in, so this check happens once;
            // afterwards the else branch runs third parties without it.
            sp.edit().putBoolean("dau_3rd_party_user_reloaded", true).apply();
        } else {
            ThirdParties.runThirdparties(context, "upgrade");
        }

    }
}
