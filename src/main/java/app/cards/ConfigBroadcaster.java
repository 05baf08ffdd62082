/*
 * Sends a broadcast with the config-changed action, limited by setPackage to the caller's own
 * package so that only that package's receivers get it.
 */
package app.cards;

import android.content.Context;
import android.content.Intent;

/**
 * Tells the app that the SDK's configuration changed.
 */
public class ConfigBroadcaster {

    public static final String ACTION_CONFIG_CHANGED = "com.calldorado.android.intent.CONFIG_CHANGED";

    public static void broadcast(Context context) {
        context.sendBroadcast(new Intent(ACTION_CONFIG_CHANGED).setPackage(context.getPackageName()));
    }
}
