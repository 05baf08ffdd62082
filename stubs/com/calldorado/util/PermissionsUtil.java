// Stand-in for the Calldorado SDK's consent check (the SDK is not served).
package com.calldorado.util;

import android.content.Context;

import com.calldorado.Calldorado;

public class PermissionsUtil {

    public static boolean isCalldoradoAccepted(Context context) {
        return !Calldorado.getAcceptedConditions(context).containsValue(false);
    }
}
