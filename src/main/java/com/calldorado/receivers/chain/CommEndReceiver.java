package com.calldorado.receivers.chain;

import android.content.Context;
import android.content.Intent;

import com.calldorado.CalldoradoApplication;
import com.calldorado.search.Search;

import java.util.List;

/**
 * Takes a reply to a search (the demo mode's, which no server sends): a Search in the reply
 * becomes the call's search and the waiting call is told; an error clears it.
 */
public class CommEndReceiver {

    private static final String TAG = CommEndReceiver.class.getSimpleName();

    private final Context context;

    public CommEndReceiver(Context context) {
        this.context = context;
    }

    public void processReply2(String error, List<Object> replies, Intent intent) {
        BaseIntentHandler.searchPending = false;
        SearchState.searchActive = false;
        if (error != null || replies == null) {
            CalldoradoApplication.getInstance(context).getConfigs().getCallConfig().setSearch(null, TAG);
            return;
        }
        for (Object reply : replies) {
            if (reply instanceof Search) {
                CalldoradoApplication.getInstance(context).getConfigs().getCallConfig().setSearch((Search) reply, TAG);
                Search.notifySearchReady(context);
            }
        }
    }
}
