/*
 * Starts GoogleSyncService when it receives the custom PREMIUMUPDATE action, and forwards every
 * other action to nextHandler. Comparing the constant to the action means a null action is
 * forwarded instead of throwing.
 */
package com.calldorado.receivers.chain;

import android.content.Context;
import android.content.Intent;

import app.cards.Logger;

import com.calldorado.services.GoogleSyncService;

public class PremiumUpdateHandler extends BaseIntentHandler {


    private static final String logTag = PremiumUpdateHandler.class.getSimpleName();

    public PremiumUpdateHandler(Context con) {
        super(con);
    }

    @Override
    public final void handleIntent(Intent intent) {
        if ("com.calldorado.android.intent.PREMIUMUPDATE".equals(intent.getAction())) {
            lastIntent = intent;
            Logger.d(logTag, " processing intent ...");
            Intent intentSvc = new Intent(context,
                    GoogleSyncService.class);
            try {
                // startService can throw, for example when the app may not start background
                // services; the exception is printed and not rethrown.
                context.startService(intentSvc);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (nextHandler != null) {
                nextHandler.handleIntent(intent);
            }
        }
    }
}
