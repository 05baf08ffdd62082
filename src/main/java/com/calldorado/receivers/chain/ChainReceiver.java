/*
 * For every broadcast, builds a fresh set of fifteen handlers, links them in array order and hands
 * the intent to the first. Each handler decides whether to forward it.
 */
package com.calldorado.receivers.chain;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the SDK's broadcasts and the package broadcasts, links the handlers through nextHandler
 * and hands each intent to the first.
 */
public class ChainReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents without an action are dropped before any handler runs, so handlers can call
        // getAction().equals without a null check.
        if (intent.getAction() == null) {
            return;
        }
        BaseIntentHandler[] handlers = {
                new CommEndReceiver(context),
                new HeartbeatHandler(context),
                new PacemakerHandler(context),
                new PackageRemovedHandler(context),
                new PackageReplacedHandler(context),
                new PremiumUpdateHandler(context),
                new RatingRequestHandler(context),
                new ScrapingCommEndHandler(context),
                new SearchHandler(context),
                new SpamRequestHandler(context),
                new BannerStateHandler(context),
                new ContactManualHandler(context),
                new TargetingHandler(context),
                new TriggerSendHandler(context),
                new WicPositionHandler(context)
        };
        // The last handler keeps a null nextHandler, which ends forwarding for an intent that no
        // handler takes.
        for (int i = 0; i < handlers.length - 1; i++) {
            handlers[i].setNextHandler(handlers[i + 1]);
        }
        handlers[0].handleIntent(intent);
    }
}
