/*
 * Handles the notification's broadcast by starting this app's launcher activity in a new task, as
 * a tap on its icon does.
 */
package com.calldorado.optin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The tap on the re-opt-in notification: opens the app as its launcher does, so that the app starts
 * the opt-in again with its callback.
 */
public class OptinNotificationBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // NEW_TASK is needed because a receiver's context is not an Activity.
        launcher.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(launcher);
    }
}
