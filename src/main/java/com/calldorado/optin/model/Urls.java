/*
 * Immutable set of three link strings for a party: privacy policy, EULA and partners. It is
 * Serializable so it can be parceled inside ThirdParty.
 */
package com.calldorado.optin.model;

import java.io.Serializable;

public class Urls implements Serializable {
    private final String privacyPolicy;
    private final String eula;
    private final String partners;

    /**
     * Any of the three may be null; nothing is checked here.
     */
    public Urls(String privacyPolicy, String eula, String partners) {
        this.privacyPolicy = privacyPolicy;
        this.eula = eula;
        this.partners = partners;
    }

    public String getPrivacyPolicy() {
        return privacyPolicy;
    }

    public String getEula() {
        return eula;
    }

    public String getPartners() {
        return partners;
    }
}
