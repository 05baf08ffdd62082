/*
 * Builds Google ad requests and sends ad-event broadcasts for the ad loaders. buildRequest passes
 * a fresh builder to applyTargeting, which may add an npa extra, a location and keywords from the
 * SDK's state. broadcastAdEvent limits its intent to a package returned by a reflective call,
 * whose class and method names decode rebuilds from encodedBytes.
 */
package app.cards

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.calldorado.CalldoradoApplication
import com.calldorado.ad.ErS
import com.calldorado.ad.data_models.AdProfileModel
import com.calldorado.stats.StatsReceiver
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest

object AdRequestHelper {
    /**
     * Read by decode to rebuild the reflective names, and also read directly for decode's key
     * arguments.
     */
    @JvmField
    val encodedBytes = byteArrayOf(
        111, -35, -96, -99, 21, -2, 22, 5, 2, 3, -46, 61, 20, 7, 14, -7, 17, 14, -62, 29,
        52, 7, 14, -7, 27, 4, 6, 23, -28, 25, 10, 16, -2, 14, 6, -15, 27, 20, 0
    )

    const val ENCODED_CONSTANT = 114

    @JvmStatic
    fun buildRequest(context: Context, profileModel: AdProfileModel): AdRequest {
        val builder = AdRequest.Builder()
        applyTargeting(context, builder, profileModel)
        return builder.build()
    }

    @JvmStatic
    fun applyTargeting(context: Context, builder: AdRequest.Builder, profileModel: AdProfileModel) {
        // Any exception skips the remaining steps without notice and keeps what was already added,
        // so buildRequest still returns a request.
        try {
            val application = CalldoradoApplication.ugy(context)
            val configs = application.p2B()
            if (!configs.ORK().cMn()) {
                StatsReceiver.broadCastWaterfallEventProvider(context, profileModel, "ad_dfp_npa_requested", profileModel.Sih())
            }
            if (CalldoradoApplication.ugy(context).ugy()) {
                if (!configs.qRX().Wp()) {
                    // Ask AdMob for non-personalized ads
                    val extras = Bundle()
                    extras.putString("npa", "1")
                    builder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
                }
            }

            // Location and keywords are added only when ErS returns non-null. Keywords arrive as
            // one comma-separated string, and an empty one adds none.
            ErS.O(context)?.let { builder.setLocation(it) }

            ErS.QT_(context)?.let {
                if (it.isNotEmpty()) {
                    for (keyword in it.split(",".toRegex()).toTypedArray()) {
                        builder.addKeyword(keyword)
                    }
                }
            }
        } catch (ignored: Exception) {
        }
    }

    @JvmStatic
    fun broadcastAdEvent(context: Context, adEvent: String) {
        val intent = Intent()
        // The rebuilt method is invoked on context with no arguments, and its String result
        // becomes the only package that receives the broadcast.
        val packageName = try {
            val seed = encodedBytes[38]
            val nextSeed = (seed + 1).toByte()
            Class.forName(decode(seed.toShort(), nextSeed.toShort(), (-nextSeed).toByte()))
                .getMethod(decode((encodedBytes[8] - 1).toByte().toShort(), encodedBytes[38].toShort(), encodedBytes[4]))
                .invoke(context) as String?
        } catch (e: Throwable) {
            // Unwraps the reflective wrapper so callers see the underlying exception, and no
            // broadcast is sent.
            throw e.cause ?: e
        }
        intent.setPackage(packageName)
        intent.action = "com.sdk.event.ad"
        intent.putExtra("adEvent", adEvent)
        context.sendBroadcast(intent)
    }

    private fun decode(lengthKey: Short, valueKey: Short, offsetKey: Byte): String {
        val table = encodedBytes
        // Length, start index and first char value come from the three keys; for example,
        // lengthKey 2 gives 23 - 18 = 5 chars.
        val length = 23 - lengthKey * 9
        var index = offsetKey + 4
        var value = 103 - valueKey * 6
        val result = ByteArray(length)
        val last = length - 1
        var position = 0
        while (true) {
            index++
            result[position] = value.toByte()
            if (position == last) {
                // Each byte becomes one char with a zero high byte
                return String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
            }
            // Each next value is the previous one plus table[index] minus 8. Because index grows
            // before the first read, reading starts at offsetKey + 5.
            value = value + table[index] - 8
            position++
        }
    }
}
