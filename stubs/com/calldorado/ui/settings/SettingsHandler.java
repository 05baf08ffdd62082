// Stand-in for the Calldorado SDK's settings (the SDK is not served): each setting follows the
// toggle the app gave Calldorado.setCalldoradoSettings, and is on until turned off.
package com.calldorado.ui.settings;

import android.content.Context;

import com.calldorado.Calldorado;

public class SettingsHandler {
    private static final SettingsHandler INSTANCE = new SettingsHandler();
    private boolean activated = true;

    public static SettingsHandler getInstance(Context context) {
        return INSTANCE;
    }

    /** Reads the settings again. */
    public void L3() {
    }

    private static boolean on(Calldorado.SettingsToggle toggle) {
        Boolean value = Calldorado.getCalldoradoSettings().get(toggle);
        return value == null || value;
    }

    public boolean isDeactivated() {
        return !activated;
    }

    public boolean isDisabled() {
        return !activated;
    }

    public void setActivated(boolean activated) {
        this.activated = activated;
    }

    public void restoreDefaults() {
        Calldorado.getCalldoradoSettings().clear();
    }

    public boolean isShowContactsDisabled() {
        return !on(Calldorado.SettingsToggle.CALLER_ID_FOR_CONTACTS);
    }

    public boolean isInstallProtected() {
        return false;
    }

    public HandshakeState getHandshakeState() {
        return new HandshakeState();
    }

    public boolean isContactAftercallEnabled() {
        return on(Calldorado.SettingsToggle.CALLER_ID_FOR_CONTACTS);
    }

    public boolean isContactsEnabled() {
        return on(Calldorado.SettingsToggle.CALLER_ID_FOR_CONTACTS);
    }

    public boolean isWicEnabled() {
        return on(Calldorado.SettingsToggle.REAL_TIME_CALLER_ID);
    }

    public boolean isMissedCallEnabled() {
        return on(Calldorado.SettingsToggle.MISSED_CALL);
    }

    public boolean isUnknownCallerEnabled() {
        return on(Calldorado.SettingsToggle.UNKNOWN_CALL);
    }

    public boolean isCompletedCallEnabled() {
        return on(Calldorado.SettingsToggle.COMPLETED_CALL);
    }

    public boolean isNoAnswerEnabled() {
        return on(Calldorado.SettingsToggle.NO_ANSWER_CALL);
    }

    public static class HandshakeState {

        /** 4 would mean the handshake must be repeated. */
        public int getCode() {
            return 0;
        }
    }
}
