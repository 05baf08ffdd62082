// Stand-in for the Calldorado SDK's setting flag (the SDK is not served).
package com.calldorado.ui.settings.data_models;

public class SettingFlag {
    private final int value;

    public SettingFlag(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
