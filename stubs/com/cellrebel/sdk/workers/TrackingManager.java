// Stand-in for CellRebel's SDK (not served here): records its key and whether tracking runs.
package com.cellrebel.sdk.workers;

import android.content.Context;

public class TrackingManager {
    private static String key;
    private static boolean tracking;

    public static void init(Context context, String clientKey) {
        key = clientKey;
    }

    public static void startTracking(Context context) {
        tracking = true;
    }

    public static void stopTracking(Context context) {
        tracking = false;
    }

    public static boolean isTracking() {
        return tracking;
    }
}
