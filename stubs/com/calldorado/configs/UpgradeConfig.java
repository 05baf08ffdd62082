// Stand-in for the Calldorado SDK's upgrade config (the SDK is not served): whether an app update
// runs the SDK's upgrade.
package com.calldorado.configs;

public class UpgradeConfig {
    private boolean shouldUpgrade = true;

    public boolean shouldUpgrade() {
        return shouldUpgrade;
    }

    public void setShouldUpgrade(boolean shouldUpgrade) {
        this.shouldUpgrade = shouldUpgrade;
    }
}
