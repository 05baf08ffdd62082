/*
 * Takes a snapshot of one provider's enable flag and comma-separated condition string from the
 * active Firebase Remote Config values. getConfig picks the key pair that matches the provider.
 * The instance getters return the snapshot, either as the raw string or split into a list.
 */
package com.elvelor.helper;

import com.calldorado.optin.ThirdPartyConstants;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FirebaseRemoteConfigs {

    /**
     * Copied once in the constructor; activating new config later does not change an existing
     * object.
     */
    private String conditions;
    private boolean enabled;

    //FIREBASE CONSTANTS
    public static final String OS_ENABLE = "os_enable";
    public static final String OS_CONDITIONS = "os_conditions";

    public static final String CU_CONDITIONS = "cu_conditions";
    public static final String CU_ENABLE = "cu_enabled";

    private FirebaseRemoteConfigs(boolean enabled, String conditions){
        this.enabled = enabled;
        this.conditions = conditions;
    }

    public boolean isEnabled(){
        return enabled;
    }

    public String getConditions(){
        return conditions;
    }


    /**
     * Splits on commas without trimming, so "a, b" gives "a" and " b". An empty string splits to
     * one empty element, and that case returns an empty list.
     */
    public List<String> getConditionsAsList(){
        List<String> conditionList = Arrays.asList(conditions.split(","));
        if(conditionList.get(0).isEmpty()){
            return new ArrayList<>();
        } else if (conditions != null ){
            // Arrays.asList returns a fixed-size list, so callers cannot add or remove elements.
            return Arrays.asList(conditions.split(","));
        }
        return new ArrayList<>();
    }

    /**
     * Any provider other than Elnezo reads the OpenSignal keys.
     */
    public static FirebaseRemoteConfigs getConfig(ThirdPartyConstants.Providers provider){
        // Reads whatever values are active at call time, which are the in-app defaults until a
        // fetch has been activated.
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();

        switch (provider){
            case OPEN_SIGNAL:
                return new FirebaseRemoteConfigs(remoteConfig.getBoolean(OS_ENABLE), remoteConfig.getString(OS_CONDITIONS));
            case ELNEZO:
                return new FirebaseRemoteConfigs(remoteConfig.getBoolean(CU_ENABLE), remoteConfig.getString(CU_CONDITIONS));
            default:
                return new FirebaseRemoteConfigs(remoteConfig.getBoolean(OS_ENABLE), remoteConfig.getString(OS_CONDITIONS));
        }
    }


}
