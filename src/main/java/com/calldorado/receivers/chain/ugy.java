package com.calldorado.receivers.chain;

import android.content.Context;
import android.content.Intent;

import com.calldorado.CalldoradoApplication;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The handler chain's base under its short names, for the COMM_END handler: xkk is the context,
 * ORK the CalldoradoApplication, YpZ_3 the last intent, ugy_2 the next handler and p2B_2 the
 * search lock. YpZ(Intent) is handleIntent.
 */
public abstract class ugy extends BaseIntentHandler {

    protected final Context xkk;
    protected final CalldoradoApplication ORK;
    protected Intent YpZ_3;
    protected BaseIntentHandler ugy_2;
    protected final ReentrantLock p2B_2 = searchLock;
    /** Whether a search is waiting for its reply. */
    protected static boolean JY;
    /** The threads waiting for the search. */
    protected static final ArrayList<Thread> RU0 = new ArrayList<>();

    public ugy(Context context) {
        super(context);
        this.xkk = this.context;
        this.ORK = this.calldoradoApplication;
    }

    @Override
    public void setNextHandler(BaseIntentHandler nextHandler) {
        super.setNextHandler(nextHandler);
        this.ugy_2 = nextHandler;
    }

    @Override
    public void handleIntent(Intent intent) {
        YpZ(intent);
    }
}
