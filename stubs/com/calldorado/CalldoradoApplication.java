// Stand-in for the Calldorado SDK's core (the SDK is not served): one per application, holding
// the configs, targeting, priority store, call state and WIC it is given.
package com.calldorado;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.cards.PriorityStore;
import app.cards.QT_;
import app.cards.ket;

import com.calldorado.ad.Targeting;
import com.calldorado.configs.Configs;
import com.calldorado.phone.PhoneStateData;
import com.calldorado.ui.data_models.ColorCustomization;
import com.calldorado.ui.wic.WICController;

import java.util.Locale;

public class CalldoradoApplication {
    static CalldoradoApplication instance;

    private final Context context;
    private final Configs configs = new Configs();
    private final Targeting targeting = new Targeting();
    private final PriorityStore priorityStore = new PriorityStore();
    private final Initializer initializer = new Initializer();
    private final PhoneStateData phoneStateData = new PhoneStateData();
    private final WICController wicController = new WICController();
    private final ket ketStore = new ket();
    private final QT_ cardList = new QT_();
    private final SearchedNumber searchedNumber = new SearchedNumber();
    private final ColorCustomization colorCustomization = new ColorCustomization();
    private final InteractionTracker interactionTracker = new InteractionTracker();

    private CalldoradoApplication(Context context) {
        this.context = context;
    }

    public static synchronized CalldoradoApplication getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new CalldoradoApplication(context.getApplicationContext());
        }
        return instance;
    }

    /** The priority store under its short name. */
    public ket ORK() {
        return ketStore;
    }

    /** The after-call card list. */
    public QT_ moD() {
        return cardList;
    }

    /** The number the call's search is for. */
    public SearchedNumber ket() {
        return searchedNumber;
    }

    public Configs getConfigs() {
        return configs;
    }

    public Targeting getTargeting() {
        return targeting;
    }

    public PriorityStore getPriorityStore() {
        return priorityStore;
    }

    public Initializer getInitializer() {
        return initializer;
    }

    /** The same store as getPriorityStore: the newest priority list. */
    public PriorityStore getPriorityProvider() {
        return priorityStore;
    }

    public ColorCustomization getColorCustomization() {
        return colorCustomization;
    }

    public InteractionTracker getInteractionTracker() {
        return interactionTracker;
    }

    public ThemeManager getThemeManager() {
        return new ThemeManager();
    }

    /** The number of the current call. */
    public CallInfo getCallInfo() {
        return new CallInfo(phoneStateData.getRawPhoneNumber());
    }

    public PhoneStateData getPhoneStateData() {
        return phoneStateData;
    }

    public WICController getWicController() {
        return wicController;
    }

    /** The SIM's country, else the locale's, in lower case. */
    public String getCountryCode(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = telephony != null ? telephony.getSimCountryIso() : null;
        return (country == null || country.isEmpty() ? Locale.getDefault().getCountry() : country).toLowerCase(Locale.US);
    }

    public boolean isOnboardingComplete() {
        return configs.getGeneralConfig().isSdkInitialized();
    }

    public void updateActiveState(boolean active, String from) {
    }

    /** Sends the action to the SDK's screens inside the app. */
    public static void sendAction(Context context, String action) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action));
    }

    /** Tracks the user's interactions with the SDK's screens. */
    public static class InteractionTracker {
        public void onInteraction() {
        }
    }

    public class ThemeManager {
        public int getDefaultTextColor() {
            return colorCustomization.getTextColor();
        }
    }

    public static class CallInfo {
        private final String phoneNumber;

        CallInfo(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }
    }

    /** The number a search is for, as it is given. */
    public static class SearchedNumber {
        private String number;

        public String qRX() {
            return number;
        }

        public void YpZ(String number) {
            this.number = number;
        }
    }

    /** Takes the SDK initialisations asked for. */
    public static class Initializer {
        public void initialize(Context context, String from) {
        }
    }
}
