/*
 * Holds one CloudServiceImpl shared by every caller, creating it on first use and forwarding
 * backup or restore requests, activity results and disconnects to it.
 */
package com.elvelor.db.drive;

import android.app.Activity;
import android.content.Intent;

public class CloudHelper {

    public static final int BACKUP_CODE = 1;
    public static final int RESTORE_CODE = 2;

    /**
     * Created by the first connect call with that call's activity and reused by later calls, even
     * when they pass a different activity; only disconnect clears it.
     */
    private static CloudServiceImpl sCloudServiceImpl;

    /**
     *
     * @param what BACKUP_CODE or RESTORE_CODE
     */
    public static void connectAndStartOperation(Activity activity, int what){
        if(sCloudServiceImpl == null){
            sCloudServiceImpl = new CloudServiceImpl(activity);
        }
        // The operation code is passed through unchanged, so the meaning of 1 and 2 is settled by
        // CloudServiceImpl.
        sCloudServiceImpl.connectAndStartOperation(what, activity);
    }

    public static void disconnect(){
        if(sCloudServiceImpl != null){
            sCloudServiceImpl.disconnect();
            // Clearing the field makes the next connect build a fresh instance with the new
            // activity.
            sCloudServiceImpl = null;
        }
    }

    public static void handleActivityResult(int requestCode, Intent data) {
        // Results that arrive before any connect or after disconnect are dropped.
        if (sCloudServiceImpl != null) {
            sCloudServiceImpl.handleActivityResult(requestCode, data);
        }
    }
}
