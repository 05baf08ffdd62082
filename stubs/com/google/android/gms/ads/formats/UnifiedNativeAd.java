// Stand-in for the Google Mobile Ads SDK's native ad (not served here): only what the project calls.
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {
    public abstract String getHeadline();
}
