/*
 * Shows the third-party consent dialog in an activity of its own, built from the third-party list
 * carried by the launching intent. The SHOULD_FINISH_FROM_DIALOG extra decides how each of the
 * three dialog outcomes ends the activity. When it is true, finishOptin sets a result carrying
 * drop-out data and the stored consent flags. When it is false, the activity simply finishes
 * without setting a result. The later and never-ask-again outcomes also send a stat before
 * finishing.
 */
package com.calldorado.optin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.calldorado.Calldorado;
import com.calldorado.optin.lists.ThirdPartyList;
import com.calldorado.optin.model.ThirdParty;

public class OptinDialogActivity extends Activity
{
    /**
     * Intent extra key read in onCreate. When the extra is absent it counts as false, so every
     * outcome just calls finish() and no result is set.
     */
    public static final String SHOULD_FINISH_FROM_DIALOG = "SHOULD_FINISH_FROM_DIALOG";

    private static final String TAG = OptinDialogActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_optin);
        // Both the list and the flag come from the intent that started this activity. The "shown"
        // stat is sent after the dialog has been requested.
        showConsentDialog(Utils.parseThirdPartyList(getIntent()),
                getIntent().getBooleanExtra(SHOULD_FINISH_FROM_DIALOG, false));
        Calldorado.sendStat(this, "optin_consent_dialog_update_shown_aftercall");
        Log.d(TAG, "onCreate()");
    }

    private void showConsentDialog(final ThirdPartyList listUpdated, final boolean shouldFinishFromDialog)
    {
        // The third argument is passed to showDialog as false. What it controls is decided inside
        // ThirdPartyConsentDialog.
        ThirdPartyConsentDialog.showDialog(this, listUpdated,
                false, new ThirdPartyConsentDialog.ThirdPartyUpdateListener()
                {
                    @Override
                    public void onAccepted(ThirdPartyList list)
                    {
                        Log.d(TAG, "onAccepted: shouldFinishFromDialog=" + shouldFinishFromDialog);
                        if (shouldFinishFromDialog)
                        {
                            // Accepting is the only outcome reported as RESULT_OK. Later and
                            // never-ask-again both report RESULT_CANCELED.
                            finishOptin(OptinActivity.ActivityFinishingSource
                                    .BY_CONSENT_UPDATE, Activity.RESULT_OK, "onAccepted");
                        }
                        else
                        {
                            finish();
                        }
                    }

                    @Override
                    public void onLater(ThirdPartyList list)
                    {
                        Log.d(TAG, "onLater: ask when doing reoptin, shouldFinishFromDialog=" + shouldFinishFromDialog);
                        Calldorado.sendStat(OptinDialogActivity.this, "optin_consent_dialog_update_later");
                        if (shouldFinishFromDialog)
                        {
                            finishOptin(OptinActivity.ActivityFinishingSource
                                    .BY_CONSENT_UPDATE, Activity.RESULT_CANCELED, "onLater");
                        }
                        else
                        {
                            finish();
                        }
                    }

                    @Override
                    public void onNeverAskAgain(ThirdPartyList list)
                    {
                        Log.d(TAG, "onNeverAskAgain: never ask again until new consent update, shouldFinishFromDialog=" + shouldFinishFromDialog);
                        Calldorado.sendStat(OptinDialogActivity.this, "optin_consent_dialog_update_neverask");

                        if (shouldFinishFromDialog)
                        {
                            finishOptin(OptinActivity.ActivityFinishingSource
                                    .BY_CONSENT_UPDATE, Activity.RESULT_CANCELED, "onNeverAskAgain");
                        }
                        else
                        {
                            finish();
                        }
                    }
                });
    }

    /**
     * Builds the result intent with the drop-out step fixed to "ConsentDialog" and the drop-out
     * source from the enum's toString. It adds the third-party list restored from preferences, not
     * the list handed to the listener, plus the EULA and privacy policy flags as they are stored
     * at this moment. setResult runs before finish so the caller receives this intent.
     */
    public void finishOptin(OptinActivity.ActivityFinishingSource activityFinishingSource, int resultCode, String finishWay)
    {
        Log.d(TAG, "finishing optin from " + finishWay + ", status OK = " + (resultCode == RESULT_OK) + ", source = " + activityFinishingSource.toString());
        Intent intent = new Intent();
        intent.putExtra("drop_out_step", "ConsentDialog");
        intent.putExtra("drop_out_source", activityFinishingSource.toString());
        // Sets the class loader used to unparcel the extras to the one that loaded ThirdParty, so
        // the list entries can be rebuilt when the extras are read.
        intent.setExtrasClassLoader(ThirdParty.class.getClassLoader());
        intent.putExtra("EXTRA_THIRD_PARTY_LIST", ThirdPartyList.restoreListFromPref(this));
        PreferencesManager preferencesManager = PreferencesManager.getInstance(this);
        intent.putExtra("status_consent_eula_granted", preferencesManager.isOptinEulaAccepted());
        intent.putExtra("status_consent_pp_granted", preferencesManager.isOptinPrivacyPolicyAccepted());
        setResult(resultCode, intent);
        finish();
    }
}
