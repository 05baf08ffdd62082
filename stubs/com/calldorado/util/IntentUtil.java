// Stand-in for the Calldorado SDK's event forwarding (the SDK is not served): records the events
// it is given.
package com.calldorado.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class IntentUtil {
    public enum EXTERNAL_BROADCAST_TYPE { crashlytics }

    private static final List<String> events = new ArrayList<>();

    public static void sendFirebaseEventIfPossible(Context context, String event, EXTERNAL_BROADCAST_TYPE type, String extra) {
        events.add(event);
    }

    public static List<String> getEvents() {
        return events;
    }
}
