// Stand-in for the Calldorado SDK's permission checks (the SDK is not served).
package com.calldorado.permissions;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

public class PermissionChecker2 {

    public static boolean canDrawOverlay(Context context) {
        return Settings.canDrawOverlays(context);
    }

    public static boolean hasPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
