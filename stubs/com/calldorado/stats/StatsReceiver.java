// Stand-in for the Calldorado SDK's stats (the SDK and its server are not here): records the
// stats it is sent.
package com.calldorado.stats;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class StatsReceiver {
    private static final List<String> stats = new ArrayList<>();

    public static void broadcastStats(Context context, String stat, Object extra) {
        stats.add(stat);
    }

    public static void broadcastInactiveUserPing(Context context) {
        stats.add("inactive_user_ping");
    }

    public static void broadCastIdleEnd(Context context) {
        stats.add("idle_end");
    }

    public static void broadCastRinging(Context context) {
        stats.add("ringing");
    }

    public static void broadCastDontStartActivity(Context context) {
        stats.add("dont_start_activity");
    }

    public static void broadCastNoShow(Context context, String stat) {
        stats.add(stat);
    }

    public static void broadCastAfterCallClickEvent(Context context, String stat) {
        stats.add(stat);
    }

    public static void broadCastWicClickEvent(Context context, String stat) {
        stats.add(stat);
    }

    public static List<String> getStats() {
        return stats;
    }
}
