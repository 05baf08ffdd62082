// Stand-in for the Calldorado SDK's stats tracker (the SDK is not served).
package com.calldorado.stats;

import android.content.Context;

public class StatsTracker {

    public static void track(Context context, String from) {
        StatsReceiver.broadcastStats(context, "track " + from, null);
    }
}
