// Stand-in for the SDK's launcher badge handling (the SDK is not served): counts launches.
package com.calldorado.badge;

import android.app.Activity;

public class BadgeHandler {
    private static int launches;

    public static void onActivityLaunched(Activity activity) {
        launches++;
    }
}
