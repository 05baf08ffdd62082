// Stand-in for the Calldorado SDK's configs (the SDK is not served): each sub-config keeps what it
// is given.
package com.calldorado.configs;

import app.cards.HostAppList;
import app.cards.NoShowList;
import app.cards.PackageInfoList;

import com.calldorado.configs.in_app.HostAppDataConfig;
import com.calldorado.search.Search;
import com.calldorado.ui.settings.data_models.SettingFlag;

import java.util.HashMap;
import java.util.Map;

public class Configs {
    private final GeneralConfig generalConfig = new GeneralConfig();
    private final ClientConfig clientConfig = new ClientConfig(generalConfig);
    private final PackageConfig packageConfig = new PackageConfig();
    private final AppConfig appConfig = new AppConfig();
    private final HostAppConfig hostAppConfig = new HostAppConfig();
    private final SearchConfig searchConfig = new SearchConfig();
    private final UpgradeConfig upgradeConfig = new UpgradeConfig();
    private final BlockingConfig blockingConfig = new BlockingConfig();
    private final CallConfig callConfig = new CallConfig();
    private final CallFlagsConfig callFlagsConfig = new CallFlagsConfig();
    private final DebugConfig debugConfig = new DebugConfig();
    private final AftercallConfig aftercallConfig = new AftercallConfig();
    private final StatsConfig statsConfig = new StatsConfig();
    private final ServiceConfig serviceConfig = new ServiceConfig();
    private final LocationConfig locationConfig = new LocationConfig();
    private final ShortO shortO = new ShortO();

    private final ShortORK shortORK = new ShortORK();

    private final ShortQT_ shortQT_ = new ShortQT_();

    private final ShortRU0 shortRU0 = new ShortRU0();

    private final ShortYpZ shortYpZ = new ShortYpZ();

    private final Shortp2B shortp2B = new Shortp2B();

    private final ShortqRX shortqRX = new ShortqRX();

    private final Shortugy shortugy = new Shortugy();

    private final Shortxkk shortxkk = new Shortxkk();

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

    public ShortO O() {
        return shortO;
    }

    public ShortORK ORK() {
        return shortORK;
    }

    public ShortQT_ QT_() {
        return shortQT_;
    }

    public ShortRU0 RU0() {
        return shortRU0;
    }

    public ShortYpZ YpZ() {
        return shortYpZ;
    }

    public Shortp2B p2B() {
        return shortp2B;
    }

    public ShortqRX qRX() {
        return shortqRX;
    }

    public Shortugy ugy() {
        return shortugy;
    }

    public Shortxkk xkk() {
        return shortxkk;
    }

    /** A version stamp. */
    public static class Version {
        private Object version;

        public Object O() {
            return version;
        }
    }

    /** Values kept under the names of their setters; the setters the sub-configs share. */
    public static class Store {
        protected final Map<String, Object> values = new HashMap<>();

        public void JY(Object value) {
            values.put("JY", value);
        }

        public void O(Object value) {
            values.put("O", value);
        }

        public void ORK(Object value) {
            values.put("ORK", value);
        }

        public void QT_(Object value) {
            values.put("QT_", value);
        }

        public void RU0(Object value) {
            values.put("RU0", value);
        }

        public void YpZ(Object value) {
            values.put("YpZ", value);
        }

        public void cMn(Object value) {
            values.put("cMn", value);
        }

        public void p2B(Object value) {
            values.put("p2B", value);
        }

        public void qRX(Object value) {
            values.put("qRX", value);
        }

        public void ugy(Object value) {
            values.put("ugy", value);
        }

        public void xkk(Object value) {
            values.put("xkk", value);
        }
    }

    /** A sub-config the SDK names O(); it keeps each value under its setter's name. */
    public static class ShortO extends Store {
        public String xkk() {
            return (String) values.get("xkk");
        }
    }

    /** A sub-config the SDK names ORK(); it keeps each value under its setter's name. */
    public static class ShortORK extends Store {
        /** The SDK's load type. */
        public int JY() {
            return values.get("ugy") instanceof Integer ? (Integer) values.get("ugy") : 0;
        }

        public Object qRX() {
            return values.get("qRX");
        }
    }

    /** A sub-config the SDK names QT_(); it keeps each value under its setter's name. */
    public static class ShortQT_ extends Store {
        public boolean Sih() {
            return Boolean.TRUE.equals(values.get("Sih"));
        }

        public Object qRX() {
            return values.get("qRX");
        }
    }

    /** A sub-config the SDK names RU0(); it keeps each value under its setter's name. */
    public static class ShortRU0 extends Store {
    }

    /** A sub-config the SDK names YpZ(); it keeps each value under its setter's name. */
    public static class ShortYpZ extends Store {

        /** The host-app data version, set by qRX. */
        public Object Edk() {
            return values.get("qRX");
        }

        public void ErS(Object value) {
            values.put("ErS", value);
        }

        public boolean GTc() {
            return Boolean.TRUE.equals(values.get("GTc"));
        }

        public void IiG(Object value) {
            values.put("IiG", value);
        }

        public Object JY() {
            return values.get("JY");
        }

        public void KYC(Object value) {
            values.put("KYC", value);
        }

        public void KYC(int value) {
            values.put("KYC(int)", value);
        }

        public Object ORK() {
            return values.get("ORK");
        }

        public void ORK(int value) {
            values.put("ORK(int)", value);
        }

        public void Qd(Object value) {
            values.put("Qd", value);
        }

        /** Set by KYC(int). */
        public int QfC() {
            return values.get("KYC(int)") instanceof Integer ? (Integer) values.get("KYC(int)") : 0;
        }

        public void QlF(Object value) {
            values.put("QlF", value);
        }

        public void R5(Object value) {
            values.put("R5", value);
        }

        public void RU0(boolean value) {
            values.put("RU0(boolean)", value);
        }

        public boolean Sih() {
            return Boolean.TRUE.equals(values.get("Sih"));
        }

        public void Sih(Object value) {
            values.put("Sih", value);
        }

        public void Wp(Object value) {
            values.put("Wp", value);
        }

        public void ZD0(Object value) {
            values.put("ZD0", value);
        }

        public void eTk(Object value) {
            values.put("eTk", value);
        }

        public void eTk(long value) {
            values.put("eTk(long)", value);
        }

        /** Set by RU0(boolean). */
        public boolean jq9() {
            return Boolean.TRUE.equals(values.get("RU0(boolean)"));
        }

        public Object jyW() {
            return values.get("jyW");
        }

        public void ket(Object value) {
            values.put("ket", value);
        }

        public void moD(Object value) {
            values.put("moD", value);
        }

        public void qYj(Object value) {
            values.put("qYj", value);
        }

        /** The kind of the last config request ("install", "update"...), set by eTk. */
        public String qlo() {
            return values.get("eTk") == null ? "" : String.valueOf(values.get("eTk"));
        }

        public void rfk(Object value) {
            values.put("rfk", value);
        }
    }

    /** A sub-config the SDK names p2B(); it keeps each value under its setter's name. */
    public static class Shortp2B extends Store {
        public void YpZ(Object value, Object from) {
            values.put("YpZ", value);
        }
    }

    /** A sub-config the SDK names qRX(); it keeps each value under its setter's name. */
    public static class ShortqRX extends Store {

        /** A setting's flag: a slot of its own, apart from O(Object). */
        public void O(Object setting, Object flag) {
            values.put("O(Object,Object)", setting);
        }

        public Object QT_() {
            return values.get("QT_");
        }

        /** The first-handshake flag, set by O(Object). */
        public boolean R5() {
            return Boolean.TRUE.equals(values.get("O"));
        }

        public Object ZD0() {
            return values.get("ZD0");
        }

        public Object p2B() {
            return values.get("p2B");
        }
    }

    /** A sub-config the SDK names ugy(); it keeps each value under its setter's name. */
    public static class Shortugy extends Store {
        public boolean ErS() {
            return Boolean.TRUE.equals(values.get("ErS"));
        }

        public boolean ugy() {
            return Boolean.TRUE.equals(values.get("ugy"));
        }
    }

    /** A sub-config the SDK names xkk(); it keeps each value under its setter's name. */
    public static class Shortxkk extends Store {
        public Version JY() {
            return (Version) values.get("JY");
        }

        public void ugy(Object value, Object flag) {
            values.put("ugy", value);
        }

        public Object RU0() {
            return values.get("RU0");
        }

        /** The host app's stored data. */
        public HostAppDataConfig ugy() {
            return values.get("YpZ") instanceof HostAppDataConfig ? (HostAppDataConfig) values.get("YpZ") : new HostAppDataConfig();
        }

        /** The host app data the server sent. */
        public HostAppDataConfig xkk() {
            return values.get("O") instanceof HostAppDataConfig ? (HostAppDataConfig) values.get("O") : new HostAppDataConfig();
        }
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

    /** This app as a client of the SDK; its clid is the one the SDK was started with. */
    public static class ClientConfig {
        private final GeneralConfig generalConfig;
        private boolean packageReplacedHandlingEnabled = true;
        private final Map<String, SettingFlag> settingFlags = new HashMap<>();
        private boolean eulaAccepted;

        ClientConfig(GeneralConfig generalConfig) {
            this.generalConfig = generalConfig;
        }

        public void onEulaAccepted() {
            eulaAccepted = true;
        }

        public boolean isEulaAccepted() {
            return eulaAccepted;
        }

        public String getClid() {
            return generalConfig.getClid();
        }

        /** The clid the SDK was initialised with: this app's. */
        public String getInitClid() {
            return generalConfig.getClid();
        }

        public boolean isPackageReplacedHandlingEnabled() {
            return packageReplacedHandlingEnabled;
        }

        public void setSettingFlag(String key, SettingFlag flag) {
            settingFlags.put(key, flag);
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
