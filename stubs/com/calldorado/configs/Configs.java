// Stand-in for the Calldorado SDK's configs (the SDK is not served): each sub-config keeps what it
// is given.
package com.calldorado.configs;

import app.cards.HostAppList;
import app.cards.PackageInfoList;

import com.calldorado.ui.settings.data_models.SettingFlag;

import java.util.HashMap;
import java.util.Map;

public class Configs {
    private final ClientConfig clientConfig = new ClientConfig();
    private final PackageConfig packageConfig = new PackageConfig();
    private final AppConfig appConfig = new AppConfig();
    private final HostAppConfig hostAppConfig = new HostAppConfig();
    private final SearchConfig searchConfig = new SearchConfig();
    private final UpgradeConfig upgradeConfig = new UpgradeConfig();

    public ClientConfig getClientConfig() {
        return clientConfig;
    }

    public PackageConfig getPackageConfig() {
        return packageConfig;
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public HostAppConfig getHostAppConfig() {
        return hostAppConfig;
    }

    public SearchConfig getSearchConfig() {
        return searchConfig;
    }

    public UpgradeConfig getUpgradeConfig() {
        return upgradeConfig;
    }

    public static class ClientConfig {
        private String clid = "0";
        private boolean packageReplacedHandlingEnabled = true;
        private final Map<String, SettingFlag> settingFlags = new HashMap<>();

        public String getClid() {
            return clid;
        }

        /** The clid the SDK was initialised with: this app's. */
        public String getInitClid() {
            return clid;
        }

        public boolean isPackageReplacedHandlingEnabled() {
            return packageReplacedHandlingEnabled;
        }

        public void setSettingFlag(String key, SettingFlag flag) {
            settingFlags.put(key, flag);
        }

        public Map<String, SettingFlag> getSettingFlags() {
            return settingFlags;
        }
    }

    public static class PackageConfig {
        private PackageInfoList packageInfoList;

        public PackageInfoList getPackageInfoList() {
            return packageInfoList;
        }

        public void setPackageInfoList(PackageInfoList packageInfoList) {
            this.packageInfoList = packageInfoList;
        }
    }

    public static class AppConfig {
        private String priorityPackage;

        public void setPriorityPackage(String priorityPackage) {
            this.priorityPackage = priorityPackage;
        }

        public String getPriorityPackage() {
            return priorityPackage;
        }
    }

    public static class HostAppConfig {
        private HostAppList hostAppList;

        public HostAppList getHostAppList() {
            return hostAppList;
        }

        public void setHostAppList(HostAppList hostAppList) {
            this.hostAppList = hostAppList;
        }
    }

    public static class SearchConfig {
        private boolean manualSearch;

        public void setManualSearch(boolean manualSearch) {
            this.manualSearch = manualSearch;
        }

        public boolean isManualSearch() {
            return manualSearch;
        }
    }
}
