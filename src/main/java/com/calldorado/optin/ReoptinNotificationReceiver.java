/*
 * Receives a broadcast and only logs that reoptin notifications are blocked; the intent is ignored
 * and nothing else is done.
 */
package com.calldorado.optin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ReoptinNotificationReceiver extends BroadcastReceiver
{
    private static final String TAG = ReoptinNotificationReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.d(TAG, "onReceive: reoptin notifications blocked!");
    }
}
