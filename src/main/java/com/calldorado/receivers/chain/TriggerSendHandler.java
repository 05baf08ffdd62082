/*
 * Handles the custom TRIGGER_SEND action by passing its "from" extra to the inherited triggerSend,
 * and forwards every other action to nextHandler.
 */
package com.calldorado.receivers.chain;

import android.content.Context;
import android.content.Intent;

import app.cards.Logger;

public class TriggerSendHandler extends BaseIntentHandler {


    private static final String logTag = TriggerSendHandler.class.getSimpleName();

    public TriggerSendHandler(Context con) {
        super(con);
    }

    @Override
    public final void handleIntent(Intent intent) {
        // A null action throws a NullPointerException here.
        if (intent.getAction().equals("com.calldorado.android.intent.TRIGGER_SEND")) {
            Logger.d(logTag, " processing intent ...");
            lastIntent = intent;

            // When the extra is absent, triggerSend receives null.
            triggerSend(intent.getStringExtra("from"));
        } else {
            if (nextHandler != null) {
                nextHandler.handleIntent(intent);
            }
        }
    }
}
