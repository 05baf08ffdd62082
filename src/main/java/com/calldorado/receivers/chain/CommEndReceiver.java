package com.calldorado.receivers.chain;

import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * The COMM_END handler under the name the phone-state receiver's demo mode gives it.
 */
public class CommEndReceiver extends YpZ {

    public CommEndReceiver(Context context) {
        super(context);
    }

    /**
     * O(String, List, Intent) under another name. Without an intent, as the demo reply comes,
     * O gets an empty one: no request bundle, and not from the WIC.
     */
    public void processReply2(String error, List<Object> replies, Intent intent) {
        O(error, replies, intent == null ? new Intent() : intent);
    }
}
