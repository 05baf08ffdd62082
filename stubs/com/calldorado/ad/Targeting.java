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

    /** The number of the current call. */
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
