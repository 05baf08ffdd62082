/*
 * Logs the device's Firebase registration token whenever any broadcast arrives, once right away
 * through getToken and once more when the getInstanceId task succeeds.
 */
package com.calldorado.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.cards.Logger;

import com.google.firebase.iid.FirebaseInstanceId;

public class FirebaseTokenReceiver extends BroadcastReceiver
{

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug("FirebaseTokenReceiver", "onReceive: ");
        try {

            Logger.debug("FirebaseTokenId", FirebaseInstanceId.getInstance().getToken());
            // The listener runs later, when the task completes; a failed task logs nothing, and
            // any exception thrown while making the request is swallowed by the catch below.
            FirebaseInstanceId.getInstance().getInstanceId().
                    addOnSuccessListener(result -> Logger.debug("FirebaseTokenId", result.getToken()));

        } catch (Exception ignored) {
        }
    }
}
