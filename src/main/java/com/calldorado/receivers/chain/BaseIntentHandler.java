/*
 * A chain of responsibility for broadcast intents: each handler either consumes an intent or
 * forwards it to nextHandler, and the default handleIntent only forwards. The constructor caches
 * the context and the application singleton. createBundle uses them to stamp every outgoing
 * request with its type, this package's name and the clid from the client config. triggerSend
 * wraps such a bundle in an intent for the communication service.
 */
package com.calldorado.receivers.chain;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calldorado.CalldoradoApplication;
import com.calldorado.services.CalldoradoCommunicationService;

import java.util.concurrent.locks.ReentrantLock;

/**
 * One link of the chain of SDK broadcast handlers: a handler takes the intents of its action and
 * hands every other intent on to nextHandler.
 */
public abstract class BaseIntentHandler {

    /**
     * Set while a search request is on its way to the SDK.
     */
    public static boolean searchPending = false;
    /**
     * Shared by all handlers. CommEndReceiver synchronizes on this object and calls notifyAll on
     * it, so waiting threads block on its intrinsic monitor.
     */
    public static final ReentrantLock searchLock = new ReentrantLock();

    protected Context context;
    protected CalldoradoApplication calldoradoApplication;
    protected Intent lastIntent;
    protected BaseIntentHandler nextHandler;

    public BaseIntentHandler(Context context) {
        this.context = context;
        this.calldoradoApplication = CalldoradoApplication.getInstance(context);
    }

    public void setNextHandler(BaseIntentHandler nextHandler) {
        this.nextHandler = nextHandler;
    }

    /**
     * Without a next handler the intent is dropped silently.
     */
    public void handleIntent(Intent intent) {
        if (nextHandler != null) {
            nextHandler.handleIntent(intent);
        }
    }

    /**
     * A request of the given type to the SDK's server, from this app.
     */
    protected Bundle createBundle(String type) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("package", context.getPackageName());
        bundle.putString("clid", calldoradoApplication.getConfigs().getClientConfig().getClid());
        return bundle;
    }

    protected Bundle createExtras(String type) {
        return createBundle(type);
    }

    /**
     * Asks the communication service to send what it holds now.
     */
    protected void triggerSend(String from) {
        Intent intent = new Intent();
        intent.putExtras(createBundle("trigger-send"));
        CalldoradoCommunicationService.start(context, intent, from);
    }
}
