// Stand-in for the Calldorado SDK (the SDK is not served): one app of the priority list with its setting.
package app.cards;

import com.calldorado.ui.settings.data_models.Setting;

public class TJj {
    private final String packageName;
    private final Setting setting;

    public TJj(String packageName, Setting setting) {
        this.packageName = packageName;
        this.setting = setting;
    }

    public String O() {
        return packageName;
    }

    public Setting QT_() {
        return setting;
    }
}
