/*
 * Hooks into the opt-in library's cleaning step. When asked to clean, it requests deletion of the
 * user's data through ThirdParties.deleteUserData. It reports the outcome to the library's
 * listener, and on success it first withdraws the Elnezo consent.
 */
package com.elvelor.helper;

import android.content.Context;
import android.util.Log;

import com.calldorado.util.third_party.CalldoradoThirdPartyCleaner;
import com.calldorado.util.third_party.ThirdPartyListener;
import com.elnezo.cuebiqsdk.ElnezoSDK;
import com.elvelor.R;

public class DeleteUserDataCommunicator extends CalldoradoThirdPartyCleaner {

    @Override
    public void doCleaningWork(Context context, ThirdPartyListener thirdPartyListener) {

        Log.d(TAG, "doCleaningWork: ");
        // The listener is answered only from inside this callback, so onAllDone or onAllFail comes
        // whenever the delete request reports back.
        ThirdParties.deleteUserData(context, new ThirdParties.DeleteDataListner() {
            @Override
            public void deleteSuccesfull(boolean success) {

                Log.d(TAG, "deleteSuccesfull: " + success);
                // Consent is withdrawn from Elnezo only after deletion succeeds. On failure
                // nothing is changed and onAllFail is reported.
                if(success) {
                    // The SETTINGS flow with the delete-data string matches flow 2 in
                    // ElnezoInitClass.
                    ElnezoSDK.userUpdatedConsentGranting(context, false, ElnezoSDK.RegulationConsentFlow.SETTINGS,
                            context.getResources().getString(R.string.cdo_delete_data_string));
                    thirdPartyListener.onAllDone();
                }
                else {
                    thirdPartyListener.onAllFail();
                }
            }
        });

    }
}
