/*
 * A base class of no-op hooks for opt-in events, with two enums that name the permission outcomes
 * and the pages having a call-to-action button.
 */
package com.calldorado.optin;

/**
 * Told what the user does in the opt-in flow. Every method does nothing here; override the ones
 * you need.
 */
public class OptinCallback {

    /**
     * Ordinals are the status codes the pages report: 0 granted, 1 denied, 2 never ask again.
     */
    public enum Status {
        GRANTED,
        DENIED,
        NEVER_ASK_AGAIN
    }

    /**
     * The value passed to onCtaClicked, naming the page whose button was pressed.
     */
    public enum Screens {
        LOCATION_SCREEN,
        OVERLAY_SCREEN,
        CHINESE_SCREEN
    }

    public void onPermissionResult(String permission, Status status) {
    }

    public void onCtaClicked(Screens screen) {
    }

    public void onConsentGiven() {
    }

    public void onUpdateConsentGiven() {
    }

    public void onOptinFinished() {
    }
}
