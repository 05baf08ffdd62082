/*
 * Turns Google AdListener events for a loader into tracking calls, AdRequestHelper broadcasts and
 * the loader's load callback. A load ends in onLoadSucceeded or onLoadFailed. Click, open and
 * close events are reported only while the closed flag is false. onAdClosed sets that flag and
 * onAdImpression clears it, so these events are dropped after a close until the next impression.
 */
package app.cards

import android.content.Context
import com.calldorado.ad.AdErrorKind
import com.calldorado.ad.BaseAdLoader
import com.calldorado.util.IntentUtil
import com.facebook.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

class OpenBiddingAdListener(var context: Context, var loader: BaseAdLoader) : AdListener() {
    /**
     * Set by onAdClosed and cleared by onAdImpression. While it is true, click, open and close
     * reporting is skipped.
     */
    private var closed = false
    /**
     * Source label passed to the trackEvent and trackClick calls.
     */
    val sourceName = "dfp_open_bidding"
    override fun onAdLoaded() {
        val tag: String
        // The mediation adapter name is logged only for a BiddingBannerAdLoader, and the cast
        // assumes its getAdView returns an AdView.
        if (loader is BiddingBannerAdLoader) {
            tag = loader.javaClass.simpleName
            val adView = (loader as BiddingBannerAdLoader).getAdView() as AdView
            Logger.log(
                tag, "onAdLoded: " +
                        adView.responseInfo?.mediationAdapterClassName
            )
        }
        val TAG = loader.javaClass.simpleName
        Logger.log(TAG, "onAdLoaded: ")
        loader.trackEvent(
            context,
            loader.adProfileModel,
            "ad_loaded",
            sourceName,
            if (loader.adProfileModel == null) "" else loader.adProfileModel.getAdUnitId(),
            loader.adProfileModel.getPlacement()
        )
        AdRequestHelper.broadcastAdEvent(context, "onAdLoaded")
        // The success callback runs last, after tracking and the broadcast.
        loader.getCallback().onLoadSucceeded()
    }

    override fun onAdFailedToLoad(adError: LoadAdError) {
        val TAG = loader.javaClass.simpleName
        Logger.log(TAG, "onAdFailedToLoad: " + adError.message)
        val responseInfo = adError.responseInfo
        // Logs each mediation adapter's own error, so the failing adapter can be identified. This
        // is skipped when the response info or the adapter list is null.
        if (responseInfo != null) {
            val adapterResponses = responseInfo.adapterResponses
            if (adapterResponses != null) for (adapterResponse in adapterResponses) {
                Logger.log(
                    loader.javaClass.simpleName,
                    "onAdFailedToLoad: Adapter = " + adapterResponse.adapterClassName + ", error = " + adapterResponse.adError?.message
                )
            }
        }
        // A code equal to the NO_FILL code of the Facebook AdError class sets a no-fill reason.
        // Any other code sets a generic reason and also sends waterfall_nofill_error to tracking
        // and, through IntentUtil, as a crashlytics broadcast.
        if (AdError.NO_FILL.errorCode == adError.code) {
            loader.setError(AdErrorKind.Reason.ERROR_NO_FILL)
        } else {
            loader.setError(AdErrorKind.Reason.ERROR_GENERIC)
            loader.trackErrorEvent(
                context, loader.adProfileModel,
                "waterfall_nofill_error", loader.adProfileModel.getPlacement()
            )
            IntentUtil.sendFirebaseEventIfPossible(
                context, "waterfall_nofill_error",
                IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics,
                if (loader.adProfileModel == null) "" else loader.adProfileModel.getAdUnitId()
            )
        }
        loader.trackEvent(
            context,
            loader.adProfileModel,
            "ad_failed",
            sourceName,
            if (loader.adProfileModel == null) "" else loader.adProfileModel.getAdUnitId(),
            loader.adProfileModel.getPlacement()
        )
        // Joins the event name, error code and response info with '#', so code 3 gives
        // "onAdFailedToLoad#3#" followed by the response info text.
        AdRequestHelper.broadcastAdEvent(
            context,
            "onAdFailedToLoad#" + adError.code + "#" + adError.responseInfo.toString()
        )
        // Failure is passed on with the error message after all tracking and broadcasting.
        loader.getCallback().onLoadFailed(adError.message)
    }

    override fun onAdClicked() {
        val TAG = loader.javaClass.simpleName
        if (!closed) {
            Logger.log(TAG, "onAdClicked  " + Thread.currentThread())
            // Each click runs two trackClick calls: one with the profile, unit id and placement,
            // and one with only the source name.
            loader.trackClick(
                context,
                loader.adProfileModel,
                sourceName,
                if (loader.adProfileModel == null) "" else loader.adProfileModel.getAdUnitId(),
                loader.adProfileModel.getPlacement()
            )
            loader.trackClick(context, sourceName)
            AdRequestHelper.broadcastAdEvent(context, "onAdClicked")
        }
    }

    override fun onAdOpened() {
        val TAG = loader.javaClass.simpleName
        if (!closed) {
            Logger.log(TAG, "onAdOpened  " + Thread.currentThread())
            AdRequestHelper.broadcastAdEvent(context, "onAdOpened")
            // Opening also runs onAdClicked, so every reported open is tracked as a click as well.
            onAdClicked()
        }
    }

    override fun onAdClosed() {
        val TAG = loader.javaClass.simpleName
        if (!closed) {
            Logger.log(TAG, "onAdClosed  " + Thread.currentThread())
            loader.trackEvent(
                context,
                loader.adProfileModel,
                "ad_closed",
                sourceName,
                if (loader.adProfileModel == null) "" else loader.adProfileModel.getAdUnitId(),
                loader.adProfileModel.getPlacement()
            )
            AdRequestHelper.broadcastAdEvent(context, "onAdClosed")
        }
        // Set even when already closed, so a second close sends nothing.
        closed = true
    }

    override fun onAdImpression() {
        val TAG = loader.javaClass.simpleName
        Logger.log(TAG, "onAdImpression  " + Thread.currentThread() + loader.adProfileModel.getDebugInfo())
        AdRequestHelper.broadcastAdEvent(context, "onAdImpression")
        // A new impression turns click, open and close reporting back on.
        closed = false
    }
}
