// Stand-in for the Calldorado SDK's permission status (the SDK is not served): the phone
// permission the call screens need.
package com.calldorado.permissions;

import android.Manifest;
import android.content.Context;

public class PermissionStatus {

    public static boolean isGranted(Context context) {
        return PermissionChecker2.hasPermission(context, Manifest.permission.READ_PHONE_STATE);
    }
}
