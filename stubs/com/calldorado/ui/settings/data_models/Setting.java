// Stand-in for the Calldorado SDK (the SDK is not served): a settings set.
package com.calldorado.ui.settings.data_models;

public class Setting {
    private final boolean allEnabled;

    public Setting(boolean allEnabled) {
        this.allEnabled = allEnabled;
    }

    public boolean isAllEnabled() {
        return allEnabled;
    }
}
