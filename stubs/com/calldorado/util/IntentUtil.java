// Stand-in for the Calldorado SDK's event forwarding (the SDK is not served): records the events
// it is given.
package com.calldorado.util;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class IntentUtil {
    public enum EXTERNAL_BROADCAST_TYPE { firebase, crashlytics }

    private static final List<String> events = new ArrayList<>();

    public static void sendFirebaseEventIfPossible(Context context, String event, EXTERNAL_BROADCAST_TYPE type, String extra) {
        events.add(event);
    }

    /** Opens the system's share sheet with the text. */
    public static void shareIntent(Context context, String title, String text) {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(share, title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static String getGooglePlayUrl(String packageName) {
        return "https://play.google.com/store/apps/details?id=" + packageName;
    }

    public static List<String> getEvents() {
        return events;
    }
}
