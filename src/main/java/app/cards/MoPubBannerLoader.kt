/*
 * Loads one MoPub banner for the SDK's ad framework and reports its lifecycle. ugy gates the load
 * on O_2 and the Android version, then waits for CalldoradoApplication's callback before
 * requestBannerAd builds and loads the view, with this class as its listener. Each listener
 * callback sends stats through the base class, broadcasts an event via AdRequestHelper and, for
 * load results, notifies qRX. ORK tears the view down later, after which xkk reports it unusable.
 */
package app.cards

import android.content.Context
import android.os.Build
import android.view.ViewGroup
import com.calldorado.CalldoradoApplication
import com.calldorado.ad.data_models.AdProfileModel
import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MoPubBannerLoader(context: Context, profileModel: AdProfileModel?) : com.calldorado.ad.O(context, profileModel), MoPubView.BannerAdListener {
    private var bannerView: MoPubView? = null
    /**
     * Never reset, so one loader reports at most one click.
     */
    private var clicked = false
    private var expired = false
    override fun ugy(context: Context) {
        // A null O_2 and a false qRX() both end in the same "Force no fill" failure, while SDK
        // levels below 19 fail with their own message.
        if (O_2 != null && O_2.qRX()) {
            if (Build.VERSION.SDK_INT >= 19) {
                CalldoradoApplication.ugy(context).QT_(object : CalldoradoApplication.QT_ {
                    override fun onDone() {
                        requestBannerAd()
                    }
                })
            } else {
                qRX.QT_("Unsupported Android version.")
            }
        } else {
            qRX.QT_("Force no fill")
        }
    }

    private fun requestBannerAd() {
        Logger.log("MoPubBiddingBannerLoader", "requestAd: ")
        val bannerView = MoPubView(YpZ_3)
        bannerView.setAdSize(MoPubView.MoPubAdSize.HEIGHT_250)
        val adUnitId = if (O_2.ugy(bannerView.context)) {
            // Use test ad unit
            "252412d5e9364a05ab77d9396346d73d"
        } else {
            O_2.ORK()
        }
        bannerView.setAdUnitId(adUnitId)
        bannerView.bannerAdListener = this
        // With autorefresh off, the view keeps the ad it loaded, and a new ad needs a new load
        // call.
        bannerView.setAutorefreshEnabled(false)
        bannerView.loadAd()
        // Stored only after loadAd is called, so xkk already returns true while loading is under
        // way, before onBannerLoaded.
        this.bannerView = bannerView
    }

    override fun xkk(): Boolean {
        return bannerView != null && !expired
    }

    override fun YpZ(): ViewGroup? {
        return bannerView
    }

    override fun onBannerLoaded(banner: MoPubView) {
        Logger.log("MoPubBiddingBannerLoader", "onBannerLoaded: ")
        xkk(YpZ_3, O_2, "ad_loaded", "mopub_open_bidding", O_2?.ORK() ?: "", O_2?.Sih() ?: "")
        AdRequestHelper.broadcastAdEvent(YpZ_3, "onAdLoaded")
        qRX.YpZ()
    }

    override fun onBannerFailed(banner: MoPubView?, errorCode: MoPubErrorCode?) {
        Logger.log("MoPubBiddingBannerLoader", "onBannerFailed: " + errorCode?.name)
        xkk(YpZ_3, O_2, "ad_failed", "mopub_open_bidding", O_2?.ORK() ?: "", O_2.Sih())
        // The event text joins ordinal and name with '#'. With a null errorCode both parts print
        // as null: "onAdFailedToLoad#null#null".
        AdRequestHelper.broadcastAdEvent(YpZ_3, "onAdFailedToLoad#" + errorCode?.ordinal + "#" + errorCode?.name)
        qRX.QT_(errorCode?.name)
    }

    override fun onBannerClicked(banner: MoPubView?) {
        // Report a click only once, also when the banner is expanded after being clicked
        if (clicked) return
        clicked = true
        Logger.log("MoPubBiddingBannerLoader", "onBannerClicked: ")
        O(YpZ_3, O_2, "mopub_open_bidding", O_2?.ORK() ?: "", O_2?.Sih())
        O(YpZ_3, "mopub_open_bidding")
        AdRequestHelper.broadcastAdEvent(YpZ_3, "onAdClicked")
    }

    override fun onBannerExpanded(banner: MoPubView?) {
        onBannerClicked(banner)
        Logger.log("MoPubBiddingBannerLoader", "onBannerExpanded: ")
    }

    override fun onBannerCollapsed(banner: MoPubView?) {
        Logger.log("MoPubBiddingBannerLoader", "onBannerCollapsed: ")
    }

    override fun ORK() {
        // Runs on the main thread after a one-second delay, and xkk keeps returning true until the
        // coroutine sets expired.
        GlobalScope.launch(Dispatchers.Main) {
            delay(1000)
            bannerView?.destroy()
            expired = true
        }
    }

}
