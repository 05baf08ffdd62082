/*
 * Decides on each runThirdparties call whether each data-collection SDK may run. OpenSignal and
 * Elnezo need their remote-config enable flag plus location consent and no data-sell opt-out, and
 * CellRebel needs its own flag with the same two consents. It starts or stops each SDK to match,
 * registers the DAU alarm and pushes the stored consent to Elnezo. deleteUserData asks OpenSignal
 * to forget the current user and passes the result to a listener.
 */
package com.elvelor.helper;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.calldorado.optin.OptinApi;
import com.calldorado.optin.ThirdPartyConstants;
import com.cellrebel.sdk.workers.TrackingManager;
import com.elnezo.cuebiqsdk.ElnezoSDK;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.opensignal.datacollection.OpenSignalNdcSdk;
import com.opensignal.datacollection.exceptions.ApiKeyErrorException;
import com.opensignal.datacollection.exceptions.OpenSignalSdkParam;
import com.opensignal.datacollection.exceptions.SdkNotInitialisedException;
import com.opensignal.datacollection.rtbf.RTBFListener;
import com.elvelor.dau.DAUAlarmManagerHelper;

public class ThirdParties {

    private static final String TAG = ThirdParties.class.getSimpleName();

    private static final String OS_CLIENT_KEY = "YOUR_OPENSIGNAL_CLIENT_KEY";
    /**
     * Built once when the class loads and reused for every OpenSignal initialisation.
     */
    private static final OpenSignalSdkParam openSignalSdkParam = new OpenSignalSdkParam(OS_CLIENT_KEY);


   /**
    * source is used only in log output.
    */
   public static void runThirdparties(Context context, String source){
       Log.d(TAG, "runThirdparties started from: " + source );

        // Runs OpenSignal, then Elnezo, then the DAU alarm and CellRebel. Each one decides
        // independently.
        checkOpenSignalConfiguration(context, source);

        checkElnezoConfiguration(context, source);

        // Registered on every run, whatever the consent checks returned.
        DAUAlarmManagerHelper.registerAlarm(context);
        startCellRebelTracking(context);
    }

    private static void checkElnezoConfiguration(Context context, String source) {
       boolean conditionsAccepted = checkConditions(context, ThirdPartyConstants.Providers.ELNEZO);
        Log.d(TAG, "checkElnezoConfiguration: conditionsAccepted = " + conditionsAccepted);

        // Initialisation also needs API 17 or higher. Below that, Elnezo is not initialised, but
        // the collection flag is still set.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && conditionsAccepted) {
            Log.d(TAG, "checkElnezoConfiguration: initialize enableSDKCollection");
            ElnezoSDK.initialize(context);
        }else{
            Log.d(TAG, "checkElnezoConfiguration: disableSDKCollection");
        }

        // Runs on every path, so a failed check turns collection off even if the SDK was started
        // on an earlier run.
        ElnezoSDK.setDataCollectionEnabled(context, conditionsAccepted);

        // Pushes the stored consent to Elnezo after the collection flag is set.
        ElnezoInitClass.updateElnezo(context);

    }

    private static void checkOpenSignalConfiguration(Context context, String source) {
       boolean conditionsAccepted = checkConditions(context, ThirdPartyConstants.Providers.OPEN_SIGNAL);
        Log.d(TAG, "checkOpenSignalConfiguration: conditionsAccepted = " + conditionsAccepted);
        try {
            if (conditionsAccepted) {
                // Inside the SDK's own process collection starts directly; elsewhere the SDK is
                // initialised with the consent flag, which is always true on this branch.
                if(OpenSignalNdcSdk.isInOpenSignalProcess(context)) {
                    Log.d(TAG, "checkOpenSignalConfiguration: startDataCollection");
                    OpenSignalNdcSdk.startDataCollection(context);

                }else {
                    Log.d(TAG, "checkOpenSignalConfiguration: initialiseSdk");
                    OpenSignalNdcSdk.initialiseSdk(context, openSignalSdkParam, conditionsAccepted);
                }
            } else {
                Log.d(TAG, "checkOpenSignalConfiguration: isInOpenSignalProcess = " + OpenSignalNdcSdk.isInOpenSignalProcess(context));
                // A stop is attempted only inside the SDK process; in other processes a failed
                // check does nothing here.
                if(OpenSignalNdcSdk.isInOpenSignalProcess(context)) {
                    Log.d(TAG, "checkOpenSignalConfiguration: stopDataCollection");
                    OpenSignalNdcSdk.stopDataCollection(context);
                }
            }
        } catch ( SdkNotInitialisedException | ApiKeyErrorException e) {
            e.printStackTrace();
        }
    }

    public static boolean checkConditions(Context context, ThirdPartyConstants.Providers provider){
        // A null context returns false before remote config or the opt-in library is touched.
        // Every term must hold: for example, enable flag on and location consent given but data
        // sell disabled gives false.
        return context != null && FirebaseRemoteConfigs.getConfig(provider).isEnabled()
                && OptinApi.Legality.isLocationConsentGiven(context) && !OptinApi.Legality.isDataSellDisabled(context);
    }

    public static void deleteUserData(final Context context, final DeleteDataListner deleteDataListner) {

        Log.d(TAG, "deleteUserData: ");

        OpenSignalNdcSdk.requestToForgetCurrentUser(context, new RTBFListener() {
            @Override
            public void onResult(boolean success) {
                // Collection is stopped only when the forget request succeeded. An exception from
                // the stop is printed and does not change the reported result.
                if(success) {
                    try {
                        OpenSignalNdcSdk.stopDataCollection(context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // In and outside the OpenSignal process the forget request's result passes
                // through.
                deleteDataListner.deleteSuccesfull(success);
            }
        });
    }

    private static void startCellRebelTracking(Context context) {
        // Reads its own remote-config key but uses the same two consent checks as checkConditions.
        boolean conditionsAccepted = FirebaseRemoteConfig.getInstance().getBoolean("cellrebel_enable") && !OptinApi.Legality.isDataSellDisabled(context) && OptinApi.Legality.isLocationConsentGiven(context);

        if(conditionsAccepted) {
            TrackingManager.startTracking(context);


        }else{
            // Called on every run where the check fails, not only after tracking was started.
            TrackingManager.stopTracking(context);
        }
    }

   /**
    * Callback for deleteUserData; its argument is the forget request's success flag.
    */
   public interface DeleteDataListner{
        void deleteSuccesfull(boolean success);
    }
}
