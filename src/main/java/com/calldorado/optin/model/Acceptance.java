/*
 * Mutable pair of flags recording whether the EULA and the privacy policy were accepted. It is
 * Serializable so it can travel inside a Parcel as part of ThirdParty. A party counts as accepted
 * only when both flags are true.
 */
package com.calldorado.optin.model;

import java.io.Serializable;

public class Acceptance implements Serializable {
    private boolean eulaAccepted;
    private boolean privacyPolicyAccepted;

    public Acceptance(boolean eulaAccepted, boolean privacyPolicyAccepted) {
        this.eulaAccepted = eulaAccepted;
        this.privacyPolicyAccepted = privacyPolicyAccepted;
    }

    public boolean isEulaAccepted() {
        return eulaAccepted;
    }

    public void setEulaAccepted(boolean eulaAccepted) {
        this.eulaAccepted = eulaAccepted;
    }

    public boolean isPrivacyPolicyAccepted() {
        return privacyPolicyAccepted;
    }

    public void setPrivacyPolicyAccepted(boolean privacyPolicyAccepted) {
        this.privacyPolicyAccepted = privacyPolicyAccepted;
    }
}
