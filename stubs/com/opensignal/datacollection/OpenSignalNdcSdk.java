// Stand-in for the OpenSignal SDK (not served here): records whether it collects; its own process
// is the app's ":opensignal" process; forgetting the user succeeds.
package com.opensignal.datacollection;

import android.app.Application;
import android.content.Context;

import com.opensignal.datacollection.exceptions.OpenSignalSdkParam;
import com.opensignal.datacollection.rtbf.RTBFListener;

public class OpenSignalNdcSdk {
    private static boolean collecting;

    public static boolean isInOpenSignalProcess(Context context) {
        return Application.getProcessName().endsWith(":opensignal");
    }

    public static void initialiseSdk(Context context, OpenSignalSdkParam param, boolean consent) {
        collecting = consent;
    }

    public static void startDataCollection(Context context) {
        collecting = true;
    }

    public static void stopDataCollection(Context context) {
        collecting = false;
    }

    public static void requestToForgetCurrentUser(Context context, RTBFListener listener) {
        listener.onResult(true);
    }

    public static boolean isCollecting() {
        return collecting;
    }
}
