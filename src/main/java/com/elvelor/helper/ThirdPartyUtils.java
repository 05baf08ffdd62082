/*
 * Builds the default consent records for the four data partners the opt-in library tracks. It also
 * writes the EULA and privacy acceptance into the library's preferences. Every record gets a
 * provider name, consent id 0, both acceptance flags false, the same three legal page addresses, a
 * partner-specific version label and the creation time.
 */
package com.elvelor.helper;

import android.content.Context;

import com.calldorado.optin.PreferencesManager;
import com.calldorado.optin.ThirdPartyConstants;
import com.calldorado.optin.lists.ThirdPartyList;
import com.calldorado.optin.model.Acceptance;
import com.calldorado.optin.model.ThirdParty;
import com.calldorado.optin.model.Urls;

public class ThirdPartyUtils {

    private static final String TAG = ThirdPartyUtils.class.getSimpleName();

    /**
     * Put in front of each host path below to form the legal page addresses.
     */
    private static final String HTTPS_PREFIX = "https://";
    /**
     * The list order is OpenSignal, Elnezo, P3, then Tutela. Every entry starts unaccepted.
     */
    public static ThirdPartyList getThirdPartyStates(Context context){
            // A new list is built on each call, so every timestamp is the time of that call.
            ThirdPartyList thirdParties = new ThirdPartyList();
            thirdParties.add(openSignal());
            thirdParties.add(elnezo());
            // The context is passed on, but p3 does not read it.
            thirdParties.add(p3(context));
            thirdParties.add(tutela());

            return thirdParties;
    }

    private static ThirdParty openSignal() {
        ThirdParty ng = new ThirdParty();
        // The provider enum's string form is the record name, so it has to match how the opt-in
        // library looks the partner up.
        ng.setName(ThirdPartyConstants.Providers.OPEN_SIGNAL.toString());
        ng.setConsentId(0);
        ng.setAcceptance(new Acceptance(false, false));
        ng.setUrls(new Urls(HTTPS_PREFIX + "legal.calldorado.com/privacy-policy/v1/", HTTPS_PREFIX + "legal.calldorado.com/usage-and-privacy-terms/v1/"
                ,HTTPS_PREFIX + "legal.calldorado.com/privacy-policy/#transfer-of-data"));
        // Version label stored with this partner's consent record.
        ng.setVersion("75.2.5");
        // Wall-clock milliseconds at the moment the record is built.
        ng.setTimestamp(System.currentTimeMillis());
        return ng;
    }

    private static ThirdParty elnezo() {
        ThirdParty cu = new ThirdParty();
        cu.setName(ThirdPartyConstants.Providers.ELNEZO.toString());
        cu.setConsentId(0);
        cu.setAcceptance(new Acceptance(false, false));
        cu.setUrls(new Urls(HTTPS_PREFIX + "legal.calldorado.com/privacy-policy/v1/", HTTPS_PREFIX + "legal.calldorado.com/usage-and-privacy-terms/v1/",
                HTTPS_PREFIX + "legal.calldorado.com/privacy-policy/#transfer-of-data"));
        cu.setVersion("6.2.1");
        cu.setTimestamp(System.currentTimeMillis());
        return cu;
    }
    private static ThirdParty p3(Context context) {
        ThirdParty p3 = new ThirdParty();
        p3.setName(ThirdPartyConstants.Providers.P3.toString());
        p3.setConsentId(0);
        p3.setAcceptance(new Acceptance(false, false));
        p3.setUrls(new Urls(HTTPS_PREFIX + "legal.calldorado.com/privacy-policy/v1/", HTTPS_PREFIX + "legal.calldorado.com/usage-and-privacy-terms/v1/"
                ,HTTPS_PREFIX + "legal.calldorado.com/privacy-policy/#transfer-of-data"));
        // Unlike the others, this partner's version label is a long digit string.
        p3.setVersion("20190802193258");
        p3.setTimestamp(System.currentTimeMillis());
        return p3;
    }
    private static ThirdParty tutela() {
        ThirdParty tu = new ThirdParty();
        tu.setName(ThirdPartyConstants.Providers.TUTELA.toString());
        tu.setConsentId(0);
        tu.setAcceptance(new Acceptance(false, false));
        tu.setUrls(new Urls(HTTPS_PREFIX + "legal.calldorado.com/privacy-policy/v1/", HTTPS_PREFIX + "legal.calldorado.com/usage-and-privacy-terms/v1/"
                , HTTPS_PREFIX + "legal.calldorado.com/privacy-policy/#transfer-of-data"));
        tu.setVersion("1.0");
        tu.setTimestamp(System.currentTimeMillis());
        return tu;
    }

    /**
     * Writes the two acceptance flags independently, so EULA accepted with privacy declined is
     * stored as given.
     */
    public static void setOptinAcceptance(Context context, boolean eulaAccepted, boolean privacyAccepted){

        PreferencesManager preferencesManager = PreferencesManager.getInstance(context);

        preferencesManager.setOptinEulaAcceptedCommit(eulaAccepted);
        preferencesManager.setOptinPrivacyPolicyAcceptedCommit(privacyAccepted);
    }
}
