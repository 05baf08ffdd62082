/*
 * Reads a stored consent flag and flow number from the default shared preferences. It maps the
 * flow to an Elnezo consent flow and its consent text, then reports the result to the SDK.
 * initElnezo passes on only a granted consent, while updateElnezo passes on either value. Both
 * methods write the same static fields, which afterwards hold whatever the last call read.
 */
package com.elvelor.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.calldorado.optin.OptinApi;
import com.elnezo.cuebiqsdk.ElnezoSDK;
import com.elvelor.R;

/**
 * Maps the stored consent flow and acceptance flag to a ElnezoSDK consent update.
 */
public class ElnezoInitClass {

    /**
     * Preference keys for the consent flag and the flow number; code that saves consent must use
     * these keys for this class to see it.
     */
    public static String CONSENT_ACCEPTED_KEY = "accepted_key";
    public static String CONSENT_FLOW_KEY = "flow_key";
    private static final String TAG = "ElnezoInitClass";
    /**
     * Static fields shared by both methods: they carry values within one call and keep the last
     * call's reads afterwards.
     */
    private static int consentFlow;
    private static boolean consentAccepted;
    private static String consentText;
    private static SharedPreferences prefs;

    public static void initElnezo(Context context){

        prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // A missing flag reads as false, so nothing is reported until a granted consent has been
        // stored.
        consentAccepted = prefs.getBoolean(ElnezoInitClass.CONSENT_ACCEPTED_KEY, false);

        // A missing flow number reads as 0, the consent notice flow.
        consentFlow = prefs.getInt(ElnezoInitClass.CONSENT_FLOW_KEY, 0);

        ElnezoSDK.RegulationConsentFlow consentFlowE;
        // 0 gives the consent notice with the location screen text, 1 gives the expansion notice
        // with the consent dialog text, and 2 gives the settings flow with the delete-data string;
        // any other number, such as 7, falls back to the same mapping as 0.
        switch(consentFlow){
            case 0:
                consentFlowE = ElnezoSDK.RegulationConsentFlow.CONSENT_NOTICE;
                consentText  = OptinApi.getTextOnLocationScreen(context);

                break;
            case 1:
                consentFlowE = ElnezoSDK.RegulationConsentFlow.EXPANSION_NOTICE;
                consentText = OptinApi.getTextOnConsentDialog(context);

                break;
            case 2:
                consentFlowE = ElnezoSDK.RegulationConsentFlow.SETTINGS;
                consentText = context.getResources().getString(R.string.cdo_delete_data_string);

                break;
            default:
                consentFlowE = ElnezoSDK.RegulationConsentFlow.CONSENT_NOTICE;
                consentText  = OptinApi.getTextOnLocationScreen(context);
                break;

        }

        Log.d(TAG, "initElnezo: consent flow = " + consentFlow);
        Log.d(TAG, "initElnezo: consent accepted = " + consentAccepted);
        Log.d(TAG, "initElnezo: consent text  = " + consentText);

        // With the flag false, initElnezo sends nothing, so a withdrawn consent is not passed on
        // from here.
        if(consentAccepted) {
            ElnezoSDK.userUpdatedConsentGranting(context, consentAccepted, consentFlowE, consentText);
        }
    }

    /**
     * Unlike initElnezo, this reports the stored flag whether true or false, so withdrawn consent
     * also reaches the SDK.
     */
    public static void updateElnezo(final Context context){

        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        consentAccepted = prefs.getBoolean(ElnezoInitClass.CONSENT_ACCEPTED_KEY, false);
        // Read fresh on every call, so a preference written just before this call is picked up.
        consentFlow = prefs.getInt(ElnezoInitClass.CONSENT_FLOW_KEY, 0);

        ElnezoSDK.RegulationConsentFlow consentFlowE;
        // Same mapping as initElnezo. Keep the two switches in step.
        switch(consentFlow){
            case 0:
                consentFlowE = ElnezoSDK.RegulationConsentFlow.CONSENT_NOTICE;
                consentText  = OptinApi.getTextOnLocationScreen(context);
                break;
            case 1:
                consentFlowE = ElnezoSDK.RegulationConsentFlow.EXPANSION_NOTICE;
                consentText = OptinApi.getTextOnConsentDialog(context);

                break;
            case 2:
                consentFlowE = ElnezoSDK.RegulationConsentFlow.SETTINGS;
                consentText = context.getResources().getString(R.string.cdo_delete_data_string);
                break;
            default:

                consentFlowE = ElnezoSDK.RegulationConsentFlow.CONSENT_NOTICE;
                consentText  = OptinApi.getTextOnLocationScreen(context);
                break;

        }

        Log.d(TAG, "updateElnezo: consent flow = " + consentFlow);
        Log.d(TAG, "updateElnezo: consent accepted = " + consentAccepted);
        Log.d(TAG, "updateElnezo: consent text  = " + consentText);

        // Sent in every case; for example, flag false with flow 2 reports a withdrawal through the
        // settings flow with the delete-data text.
        ElnezoSDK.userUpdatedConsentGranting(context, consentAccepted, consentFlowE, consentText);

    }
}
