package com.elvelor.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calldorado.Calldorado;
import com.calldorado.optin.OptinApi;
import com.elvelor.helper.ThirdParties;

/**
 * Runs the third parties and passes the current data sell setting on to the Calldorado SDK.
 */
public class CCPABroadcastReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        ThirdParties.runThirdparties(context, "CCPA receiver");

        // The value is inverted: enableDataSell receives true exactly when data sell is not
        // disabled.
        boolean isDataSellDisabled = !OptinApi.Legality.isDataSellDisabled(context);
        Calldorado.enableDataSell(context, isDataSellDisabled);
    }
}
