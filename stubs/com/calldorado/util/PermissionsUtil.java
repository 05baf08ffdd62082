// Stand-in for the Calldorado SDK's consent check (the SDK is not served).
package com.calldorado.util;

import android.content.Context;

import com.calldorado.Calldorado;

public class PermissionsUtil {

    public static void setDialogActivationDate(Context context, Object date) {
        context.getSharedPreferences("calldorado_stand_in", Context.MODE_PRIVATE).edit().putString("dialog_activation_date", String.valueOf(date)).apply();
    }

    public static boolean isCalldoradoAccepted(Context context) {
        return !Calldorado.getAcceptedConditions(context).containsValue(false);
    }
}
