package com.calldorado.optin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calldorado.optin.lists.ThirdPartyList;

/**
 * The tap on the re-opt-in notification: opens the opt-in again with the saved third-party list.
 */
public class OptinNotificationBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("EXTRA_THIRD_PARTY_LIST", ThirdPartyList.restoreListFromPref(context));
        Intent optin = new Intent(context, OptinActivity.class);
        optin.putExtra("THIRD_PARTY_LIST_BUNDLE", bundle);
        optin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(optin);
    }
}
