/*
 * Each daily alarm scheduled by DAUAlarmManagerHelper calls ThirdParties.runThirdparties with the
 * context and the label "DAU".
 */
package com.elvelor.dau;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elvelor.helper.ThirdParties;

/**
 * The daily alarm: runs the third parties.
 */
public class DAUAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ThirdParties.runThirdparties(context, "DAU");
    }
}
