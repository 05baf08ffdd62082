/*
 * Loads a medium-rectangle Google banner for one ad profile. requestAd either starts the load or
 * reports a forced no fill. loadAd builds the AdView, attaches an OpenBiddingAdListener and sends
 * the request. The base loader then reads the view through getAdView and isAdLoaded.
 */
package app.cards

import android.content.Context
import android.view.ViewGroup
import com.calldorado.ad.BaseAdLoader
import com.calldorado.ad.data_models.AdProfileModel
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

/*
 * Class that load an Open Bidding Banner Ad
 */
class BiddingBannerAdLoader(context: Context, adProfileModel: AdProfileModel) : BaseAdLoader(context, adProfileModel) {

    companion object {
        private const val TAG = "BiddingBannerAdLoader"
    }

    private var adView: AdView? = null

    override fun requestAd(context: Context) {
        Logger.log(TAG, "requestAd: Started")
        // When the profile disables fill, no view is created and the callback fails at once, so
        // isAdLoaded stays false.
        if (adProfileModel.isFillEnabled()) {
            loadAd()
        } else {
            loadCallback.onLoadFailed("Force no fill")
        }
    }

    fun loadAd() {
        Logger.log(TAG, "load: Start loading")
        adView = AdView(context).apply {
            setAdSize(AdSize.MEDIUM_RECTANGLE)
            // Google's public test banner unit is used when the profile is in test mode
            adUnitId = if (adProfileModel.isTestMode(context)) {
                "ca-app-pub-3940256099942544/6300978111"
            } else {
                adProfileModel.getAdUnitId()
            }
            // The listener reports load success or failure back through this loader's callback.
            adListener = OpenBiddingAdListener(context, this@BiddingBannerAdLoader)
            Logger.log(TAG, "LOAD NOW/")
            loadAd(AdRequestHelper.buildRequest(context, adProfileModel))
        }

    }

    /**
     * True as soon as loadAd has created the view, whether or not the network load has finished.
     */
    override fun isAdLoaded(): Boolean {
        return adView != null
    }

    override fun getAdView(): ViewGroup? {
        return adView
    }

    /**
     * Does nothing when loadAd never created a view.
     */
    override fun destroy() {
        adView?.destroy()
    }
}
