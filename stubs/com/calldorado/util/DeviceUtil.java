// Stand-in for the Calldorado SDK's device helpers (the SDK is not served).
package com.calldorado.util;

import android.content.Context;

public class DeviceUtil {

    public static boolean isAndroid6OrAbove() {
        return android.os.Build.VERSION.SDK_INT >= 23;
    }

    public static int getTargetSdk(Context context) {
        return context.getApplicationInfo().targetSdkVersion;
    }
}
