// Stand-in for the Calldorado SDK's upgrade handling (the SDK is not served): records who ran it.
package com.calldorado.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class UpgradeUtil {
    private static final List<String> runs = new ArrayList<>();

    public static void packageReplaced(Context context, String from) {
        runs.add(from);
    }

    public static void configRequest(Context context, String from) {
        runs.add("config " + from);
    }

    public static void tryHandshakeAgainIfMissing(Context context, String from) {
        runs.add("handshake " + from);
    }

    public static List<String> getRuns() {
        return runs;
    }
}
