/*
 * Runs the upgrade handling when this app's own package is replaced. It acts only when the device
 * and the app's target SDK are both at Android O or later, and only if the client config turns
 * package-replaced handling on.
 */
package com.calldorado.receivers.chain;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.calldorado.CalldoradoApplication;
import com.calldorado.util.DeviceUtil;
import com.calldorado.util.UpgradeUtil;

import app.cards.Logger;

public class OreoReplacedReceiver extends BroadcastReceiver {
    public static final String TAG = OreoReplacedReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // All three checks must pass. Otherwise the broadcast is ignored here, so devices or
        // builds below O take no action.
        if (intent.getAction().equals(Intent.ACTION_MY_PACKAGE_REPLACED)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && DeviceUtil.getTargetSdk(context) >= Build.VERSION_CODES.O ) {
            Logger.debug(TAG, "Running!");
            // The singleton is looked up through the application context rather than the
            // receiver's short-lived context.
            if (CalldoradoApplication.getInstance(context.getApplicationContext()).getConfigs().getClientConfig().isPackageReplacedHandlingEnabled()) {
                UpgradeUtil.packageReplaced(context, TAG);
            }
        }
    }
}
