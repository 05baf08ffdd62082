// Stand-in for the Calldorado SDK's targeting data (the SDK is not served).
package com.calldorado.ad.data_models;

public class TargetingInfo {
    private final String age;
    private final String gender;

    public TargetingInfo(String age, String gender) {
        this.age = age;
        this.gender = gender;
    }

    public String getGender() {
        return gender;
    }
}
