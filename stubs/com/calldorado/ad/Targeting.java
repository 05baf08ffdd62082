// Stand-in for the Calldorado SDK's ad targeting (the SDK is not served): keeps what it is given.
package com.calldorado.ad;

import com.calldorado.ad.data_models.TargetingInfo;

public class Targeting {
    private TargetingInfo targetingInfo;
    private String targetingPhoneNumbers;
    private String phoneNumber;

    public void setTargetingInfo(TargetingInfo targetingInfo) {
        this.targetingInfo = targetingInfo;
    }

    public TargetingInfo getTargetingInfo() {
        return targetingInfo;
    }

    public void setTargetingPhoneNumbers(String targetingPhoneNumbers) {
        this.targetingPhoneNumbers = targetingPhoneNumbers;
    }

    public String getTargetingPhoneNumbers() {
        return targetingPhoneNumbers;
    }

    private Object adConfig;
    private Boolean enabled;

    public void ugy(com.calldorado.ad.data_models.YpZ adConfig) {
        this.adConfig = adConfig;
    }

    public void ugy(com.calldorado.ad.data_models.p2B adConfig) {
        this.adConfig = adConfig;
    }

    public void QT_(com.calldorado.ad.data_models.O adConfig) {
        this.adConfig = adConfig;
    }

    public void ugy(Boolean enabled) {
        this.enabled = enabled;
    }

    /** The number of the current call. */
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
