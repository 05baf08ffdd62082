/*
 * An immutable pair of a package name and a setting key; PriorityPayload writes and reads them
 * under the keys packageName and settingKey.
 */
package app.cards;

/**
 * One app in the priority list, with the setting it gets.
 */
public class PriorityEntry {
    private final String packageName;
    private final String settingKey;

    public PriorityEntry(String packageName, String settingKey) {
        this.packageName = packageName;
        this.settingKey = settingKey;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSettingKey() {
        return settingKey;
    }
}
