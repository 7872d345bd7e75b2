package ads.tradplus

import app.report.StatEvents
import com.tradplus.ads.base.bean.TPAdInfo
import kotlin.math.abs

/**
 * The TradPlus twin of ads.topon.EcpmReporter: reports a load's price (type 1 when positive,
 * 2 otherwise) and, at the impression, how far the shown price lies from the loaded one.
 */
class ListenerHolder {
    private var adFormat: Int = 0
    private var networkCode: Int = 0
    private var lastPrice: Double? = null

    fun reportLoad(adFormat: Int, info: TPAdInfo?, ecpm: Double) {
        this.adFormat = adFormat
        networkCode = AdUtils.networkFirmIdToCode(info?.adNetworkId ?: "")
        if (ecpm > 0) {
            lastPrice = ecpm
            StatEvents.reportIntTripleA10(adFormat, networkCode, 1)
        } else {
            StatEvents.reportIntTripleA10(adFormat, networkCode, 2)
        }
    }

    fun reportImpression(info: TPAdInfo?, ecpm: Double) {
        val shownCode = AdUtils.networkFirmIdToCode(info?.adNetworkId ?: "")
        lastPrice?.let { first ->
            StatEvents.reportIntQuad(adFormat, shownCode, networkCode, priceDiffType(first * 1000, ecpm * 1000))
        }
    }

    // The same buckets as EcpmReporter: 1 equal, then 2..6 for diffs below 10, 100, 1000, 10000, 20000; else 0.
    private fun priceDiffType(cpm1: Double, cpm2: Double): Int {
        val diff = abs(cpm1 - cpm2)
        return when {
            cpm1 == cpm2 -> 1
            diff < 10 -> 2
            diff < 100 -> 3
            diff < 1000 -> 4
            diff < 10000 -> 5
            diff < 20000 -> 6
            else -> 0
        }
    }
}
