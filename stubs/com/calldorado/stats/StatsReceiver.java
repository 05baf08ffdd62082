// Stand-in for the Calldorado SDK's stats (the SDK and its server are not here): takes the stats
// it is sent.
package com.calldorado.stats;

import android.content.Context;

public class StatsReceiver {
    public static void broadcastStats(Context context, String stat, Object extra) {
    }

    public static void broadcastInactiveUserPing(Context context) {
    }

    public static void broadCastIdleEnd(Context context) {
    }

    public static void broadCastRinging(Context context) {
    }

    public static void broadCastDontStartActivity(Context context) {
    }

    public static void broadCastNoShow(Context context, String stat) {
    }

    public static void broadCastAfterCallClickEvent(Context context, String stat) {
    }

    public static void broadCastWicClickEvent(Context context, String stat) {
    }
}
