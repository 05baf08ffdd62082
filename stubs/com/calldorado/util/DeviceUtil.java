// Stand-in for the Calldorado SDK's device helpers (the SDK is not served).
package com.calldorado.util;

import android.content.Context;

public class DeviceUtil {

    public static int getTargetSdk(Context context) {
        return context.getApplicationInfo().targetSdkVersion;
    }
}
