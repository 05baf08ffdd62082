// Stand-in for the Calldorado SDK's configs (the SDK is not served): each sub-config keeps what it
// is given.
package com.calldorado.configs;

import app.cards.HostAppList;
import app.cards.NoShowList;
import app.cards.PackageInfoList;

import com.calldorado.search.Search;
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
    private final GeneralConfig generalConfig = new GeneralConfig();
    private final BlockingConfig blockingConfig = new BlockingConfig();
    private final CallConfig callConfig = new CallConfig();
    private final CallFlagsConfig callFlagsConfig = new CallFlagsConfig();
    private final DebugConfig debugConfig = new DebugConfig();
    private final AftercallConfig aftercallConfig = new AftercallConfig();
    private final StatsConfig statsConfig = new StatsConfig();
    private final ServiceConfig serviceConfig = new ServiceConfig();
    private final LocationConfig locationConfig = new LocationConfig();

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

    public GeneralConfig getGeneralConfig() {
        return generalConfig;
    }

    public BlockingConfig getBlockingConfig() {
        return blockingConfig;
    }

    public CallConfig getCallConfig() {
        return callConfig;
    }

    public CallFlagsConfig getCallFlagsConfig() {
        return callFlagsConfig;
    }

    public DebugConfig getDebugConfig() {
        return debugConfig;
    }

    public AftercallConfig getAftercallConfig() {
        return aftercallConfig;
    }

    public StatsConfig getStatsConfig() {
        return statsConfig;
    }

    public ServiceConfig getServiceConfig() {
        return serviceConfig;
    }

    public LocationConfig getLocationConfig() {
        return locationConfig;
    }

    /** This app's id among the SDK's apps: its clid. */
    public ExtraConfig getExtraConfig() {
        return new ExtraConfig(clientConfig.getClid());
    }

    public IdConfig getIdConfig() {
        return new IdConfig(clientConfig.getClid());
    }

    public static class ExtraConfig {
        private final String extraValue;

        ExtraConfig(String extraValue) {
            this.extraValue = extraValue;
        }

        public String getExtraValue() {
            return extraValue;
        }
    }

    public static class IdConfig {
        private final String clientId;

        IdConfig(String clientId) {
            this.clientId = clientId;
        }

        public String getClientId() {
            return clientId;
        }
    }

    public static class LocationConfig {
        private String locality;

        public String getLocality() {
            return locality;
        }

        public void setLocality(String locality) {
            this.locality = locality;
        }
    }

    /** The SDK's state; Calldorado.start initialises it. */
    public static class GeneralConfig {
        private boolean sdkInitialized;
        private boolean eulaAccepted;
        private boolean started;
        private long initializationTime;
        private long handshakeTime;
        private boolean alternativeFlowEnabled;
        private boolean firstCallAfterUpdate;
        private String clid = "0";

        public void initialize(String clid) {
            this.clid = clid;
            sdkInitialized = true;
            started = true;
            initializationTime = System.currentTimeMillis();
            handshakeTime = initializationTime;
        }

        public boolean isSdkInitialized() {
            return sdkInitialized;
        }

        public boolean isCdoActivated() {
            return sdkInitialized;
        }

        public boolean isHandshakeDone() {
            return handshakeTime != 0;
        }

        public boolean isEulaAccepted() {
            return eulaAccepted;
        }

        public void setEulaAccepted(boolean eulaAccepted) {
            this.eulaAccepted = eulaAccepted;
        }

        public boolean isStarted() {
            return started;
        }

        public void markStarted() {
            started = true;
        }

        public long getInitializationTime() {
            return initializationTime;
        }

        public long getHandshakeTime() {
            return handshakeTime;
        }

        public boolean isAlternativeFlowEnabled() {
            return alternativeFlowEnabled;
        }

        public void setAlternativeFlowEnabled(boolean alternativeFlowEnabled) {
            this.alternativeFlowEnabled = alternativeFlowEnabled;
        }

        public String getCampaignCode() {
            return "";
        }

        public String getClid() {
            return clid;
        }

        public boolean isFirstCallAfterUpdate() {
            return firstCallAfterUpdate;
        }

        public void setFirstCallAfterUpdate(boolean firstCallAfterUpdate) {
            this.firstCallAfterUpdate = firstCallAfterUpdate;
        }
    }

    public static class BlockingConfig {
        private boolean blockActivated;
        private int blockingMode;

        public boolean isBlockActivated() {
            return blockActivated;
        }

        public void setBlockActivated(boolean blockActivated) {
            this.blockActivated = blockActivated;
        }

        /** 0 off, 1 when blocking is activated, 2 always. */
        public int getBlockingMode() {
            return blockingMode;
        }

        public void setBlockingMode(int blockingMode) {
            this.blockingMode = blockingMode;
        }
    }

    public static class CallConfig {
        private Search search;
        private boolean firstTimePhoneCall = true;

        public long getCompletedCallTimeConstantMs() {
            return 3000;
        }

        public int getMinCallLengthSeconds() {
            return 0;
        }

        public Search getSearch() {
            return search;
        }

        public void setSearch(Search search, String from) {
            this.search = search;
        }

        public boolean isFirstTimePhoneCall() {
            return firstTimePhoneCall;
        }

        public void markFirstTimePhoneCallSent() {
            firstTimePhoneCall = false;
        }
    }

    public static class CallFlagsConfig {
        private boolean numberBlocked;
        private NoShowList noShowList;

        public boolean isNumberBlocked() {
            return numberBlocked;
        }

        public void setNumberBlocked(boolean numberBlocked) {
            this.numberBlocked = numberBlocked;
        }

        public NoShowList getNoShowList() {
            return noShowList;
        }
    }

    public static class DebugConfig {
        private long callStartTime;
        private boolean demoMode;

        public void setCallStartTime(long callStartTime) {
            this.callStartTime = callStartTime;
        }

        public boolean isDemoMode() {
            return demoMode;
        }

        public void setDemoMode(boolean demoMode) {
            this.demoMode = demoMode;
        }
    }

    public static class AftercallConfig {
        private boolean aftercallShown;
        private int eulaCardState = 1;
        private long featureCardTime;

        /** 1 while the EULA card waits for the user. */
        public int getEulaCardState() {
            return eulaCardState;
        }

        public void clearEulaCardState() {
            eulaCardState = 0;
        }

        public void setFeatureCardTime(long featureCardTime) {
            this.featureCardTime = featureCardTime;
        }

        public void reset() {
            aftercallShown = false;
        }

        public void setAftercallShown(boolean aftercallShown) {
            this.aftercallShown = aftercallShown;
        }

        /** -1 while the after-call waits for an SMS; never here. */
        public int getWaitForSms() {
            return 0;
        }
    }

    public static class StatsConfig {
        private long lastCallTime;

        public void setLastCallTime(long lastCallTime) {
            this.lastCallTime = lastCallTime;
        }

        /** Whether the first call of the install is still to be reported. */
        public boolean isFirstCallPending() {
            return true;
        }
    }

    public static class ServiceConfig {

        /** 3 means the SDK's call service is off. */
        public int getAftercallMode() {
            return 0;
        }
    }

    public static class ClientConfig {
        private String clid = "0";
        private boolean packageReplacedHandlingEnabled = true;
        private final Map<String, SettingFlag> settingFlags = new HashMap<>();
        private boolean eulaAccepted;

        public void onEulaAccepted() {
            eulaAccepted = true;
        }

        public boolean isEulaAccepted() {
            return eulaAccepted;
        }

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
