// Stand-in for the Calldorado SDK (the SDK is not served): whether the app ships the third-party libraries: it does not.
package com.calldorado;

import android.content.Context;

public class ThirdPartyLibraries {

    public static boolean O(Context context) {
        return false;
    }
}
