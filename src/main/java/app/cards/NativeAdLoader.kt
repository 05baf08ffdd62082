/*
 * Loads a Google native ad and renders it into a LinearLayout that the ad framework gets from YpZ.
 * ugy starts loadAd only when O_2.qRX() is true. loadAd builds an AdLoader whose callback stores
 * the ad and calls displayNativeAd, and load events go to OpenBiddingAdListener. displayNativeAd
 * inflates the layout, colors it from the app's configured background and registers each asset
 * view before attaching the ad. ORK marks the loader destroyed, so an ad arriving later is
 * destroyed instead of shown.
 */
package app.cards

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.StateListDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.graphics.ColorUtils
import androidx.databinding.DataBindingUtil
import com.calldorado.CalldoradoApplication
import com.calldorado.ad.data_models.AdProfileModel
import com.calldorado.android.R
import com.calldorado.android.databinding.CdoNativeAdLayout2Binding
import com.calldorado.util.CustomizationUtil
import com.calldorado.util.ViewUtil
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions

class NativeAdLoader(context: Context, profileModel: AdProfileModel) : com.calldorado.ad.O(context, profileModel) {
    @JvmField
    var container: LinearLayout = LinearLayout(context)
    private var destroyed = false
    private var nativeAd: NativeAd? = null

    override fun YpZ(): ViewGroup? {
        return container
    }

    override fun xkk(): Boolean {
        return true
    }

    public override fun ugy(context: Context?) {
        if (O_2.qRX()) {
            loadAd()
        } else {
            qRX.QT_("Force no fill")
        }
    }

    fun loadAd() {
        Logger.log("BiddingAdLoader", "load: started")
        val adUnitId: String
        adUnitId = if (O_2.ugy(YpZ_3)) {
            // Use test ad unit ID
            "ca-app-pub-3940256099942544/2247696110"
        } else {
            O_2.ORK()
        }
        val adLoader = AdLoader.Builder(YpZ_3, adUnitId)
            .forNativeAd { ad ->
                if (isDestroyed()) {
                    // An ad delivered after ORK is destroyed at once and never stored or shown.
                    ad.destroy()
                } else {
                    setNativeAd(ad)
                    displayNativeAd()
                }
            }
            .withAdListener(OpenBiddingAdListener(YpZ_3, this))
            .withNativeAdOptions(
                NativeAdOptions.Builder()
                    .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_LEFT)
                    .build()
            )
            .build()
        // A throw from buildRequest or loadAd is only logged, and nothing in this method reports
        // the failure.
        try {
            Logger.log("BiddingAdLoader", "LOADE NOW")
            adLoader.loadAd(AdRequestHelper.buildRequest(YpZ_3, O_2))
        } catch (e: Exception) {
            Logger.log("BiddingAdLoader", "load: Error occurred while trying to load")
        }
    }

    private fun displayNativeAd() {
        Logger.log("BiddingAdLoader", "displayNativeAd: parent = $container, native = $nativeAd, provider = ${nativeAd?.responseInfo?.mediationAdapterClassName}")
        val inflater = container.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val binding = DataBindingUtil.inflate<CdoNativeAdLayout2Binding>(
            inflater,
            R.layout.cdo_native_ad_layout_2,
            null,
            false
        )
        // Falls back to black when the app or its color lookup in the chain is null.
        val bgColor = CalldoradoApplication.ugy(YpZ_3)
            ?.rfk()
            ?.ugy(YpZ_3) ?: Color.BLACK
        var textColor = Color.BLACK
        var contrast = ColorUtils.calculateContrast(Color.WHITE, bgColor)
        // White text is used when white contrasts with the background by more than 1.5:1. A black
        // background gives 21:1 and white text, while a white background gives 1:1 and keeps black
        // text.
        if (contrast > 1.5f) {
            textColor = Color.WHITE
        }

        // Set the required ad view fields
        binding.YpZ
            .text = nativeAd?.headline
        binding.p2B
            .setHeadlineView(binding.YpZ)
        // With no advertiser, the view is hidden and never registered, so the ad view has no
        // advertiser asset.
        if (!nativeAd?.advertiser.isNullOrEmpty()) {
            binding.xkk.text = nativeAd?.advertiser
            binding.p2B
                .setAdvertiserView(binding.xkk)
        } else {
            binding.xkk.visibility = View.GONE
        }
        binding.O
            .text = nativeAd?.body
        binding.p2B
            .setBodyView(binding.O)
        binding.ugy
            .text = nativeAd?.callToAction
        binding.ugy
            .setTextColor(textColor)
        // The pressed state uses the color manipulateColor derives from the background with factor
        // 0.7.
        binding.ugy
            .background = createButtonBackground(bgColor, CustomizationUtil.manipulateColor(bgColor, 0.7f))
        binding.p2B
            .setCallToActionView(binding.ugy)
        binding.QT_
            .setMediaContent(nativeAd?.mediaContent)
        binding.p2B
            .setMediaView(binding.QT_)
        ViewUtil.changeDrawableColor(binding.RU0.background, bgColor)
        binding.RU0
            .setTextColor(textColor)
        // The qRX view is hidden only when the ad came through the AdMob adapter itself; other
        // mediated providers keep it.
        if (nativeAd?.responseInfo?.mediationAdapterClassName == "com.google.ads.mediation.admob.AdMobAdapter") {
            Logger.log("BiddingAdLoader", "buildNativeLayout: DFP layout")
            binding.qRX
                .visibility = View.GONE
        }

        binding.p2B.setNativeAd(nativeAd)

        // Add the new view to the container
        container.removeAllViews()
        // Earlier views are removed first, so a repeated display leaves only the newest ad in the
        // container.
        container.addView(binding.root)
    }

    override fun ORK() {
        // Set before destroying, so the forNativeAd callback discards any ad that arrives
        // afterwards.
        destroyed = true
        if (nativeAd != null) {
            nativeAd!!.destroy()
        }
    }

    private fun createButtonBackground(buttonColor: Int, pressedColor: Int): StateListDrawable {
        val buttonBackground = StateListDrawable()
        // The pressed state is added first because StateListDrawable uses the first matching entry
        // and the empty state set matches every state. In the reverse order, the pressed color
        // would never show.
        buttonBackground.addState(intArrayOf(android.R.attr.state_pressed), ColorDrawable(pressedColor))
        buttonBackground.addState(intArrayOf(), ColorDrawable(buttonColor))
        return buttonBackground
    }

    fun isDestroyed(): Boolean {
        return destroyed
    }

    fun setNativeAd(nativeAd: NativeAd?) {
        this.nativeAd = nativeAd
    }

    companion object
}
