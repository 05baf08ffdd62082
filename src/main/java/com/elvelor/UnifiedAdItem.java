/*
 * Holds one loaded native ad for a list of mixed items, together with flags for whether its click
 * views were registered and whether it is in error, plus an error message.
 */
package com.elvelor;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class UnifiedAdItem {
    private UnifiedNativeAd unifiedNativeAd;
    private boolean clickViewsRegistered;
    private boolean error;
    private String errorMessage;

    /**
     * Both constructors start with error set to true and click views unregistered. The handler
     * only sets the ad afterwards, so error stays true unless setError is called.
     */
    public UnifiedAdItem() {
        this.clickViewsRegistered = false;
        this.error = true;


    }

    public UnifiedAdItem(UnifiedNativeAd unifiedNativeAd) {
        this.clickViewsRegistered = false;
        this.error = true;
        this.unifiedNativeAd = unifiedNativeAd;
    }

    public UnifiedNativeAd getUnifiedNativeAd() {
        return unifiedNativeAd;
    }

    public void setUnifiedNativeAd(UnifiedNativeAd unifiedNativeAd) {
        this.unifiedNativeAd = unifiedNativeAd;
    }

    public boolean isClickViewsRegistered() {
        return clickViewsRegistered;
    }

    public void setClickViewsRegistered(boolean clickViewsRegistered) {
        this.clickViewsRegistered = clickViewsRegistered;
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "NativeBannerAdItem{" +
                "nativeBannerAd=" + unifiedNativeAd +
                ", clickViewsRegistered=" + clickViewsRegistered +
                ", error=" + error +
                ", errorMessage='" + errorMessage + '\'' +
                '}';
    }
}
