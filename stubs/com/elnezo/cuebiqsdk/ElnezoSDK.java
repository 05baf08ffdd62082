// Stand-in for the Elnezo SDK (not served here): records whether it was initialised, whether
// collection is on, and the last consent it was told.
package com.elnezo.cuebiqsdk;

import android.content.Context;

public class ElnezoSDK {

    public enum RegulationConsentFlow {
        CONSENT_NOTICE,
        EXPANSION_NOTICE,
        SETTINGS
    }

    private static boolean initialized;
    private static boolean dataCollectionEnabled;
    private static Boolean consentGranted;
    private static RegulationConsentFlow consentFlow;
    private static String consentText;

    public static void initialize(Context context) {
        initialized = true;
    }

    public static void setDataCollectionEnabled(Context context, boolean enabled) {
        dataCollectionEnabled = enabled;
    }

    public static void userUpdatedConsentGranting(Context context, boolean granted, RegulationConsentFlow flow, String text) {
        consentGranted = granted;
        consentFlow = flow;
        consentText = text;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isDataCollectionEnabled() {
        return dataCollectionEnabled;
    }

    public static Boolean getConsentGranted() {
        return consentGranted;
    }

    public static RegulationConsentFlow getConsentFlow() {
        return consentFlow;
    }
}
