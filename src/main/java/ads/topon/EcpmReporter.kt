/*
 * Tracks a shown TopOn ad's eCPM and later reports how far a refreshed eCPM drifted from it.
 * reportShow must run first: it stores the format, the mapped firm code and, when positive, the
 * price that reportPriceDiff compares against. reportPriceDiff reports nothing while lastPrice is
 * still null.
 */
package ads.topon

import app.report.StatEvents
import com.anythink.core.api.ATAdInfo
import kotlin.math.abs
import com.jalvator.ads.optAdApi.bean.OptAdPlatform

/**
 * eCPM 上报器
 *
 * 负责 TopOn eCPM 展示上报和价格偏差上报。
 */
class EcpmReporter {

    var adFormat: Int = 0
    var networkFirmId: Int = 0
    /**
     * Holds the last positive eCPM from reportShow; a zero or negative show leaves the earlier
     * value in place.
     */
    var lastPrice: Double? = null

    /**
     * 上报 TopOn eCPM 展示数据
     *
     * @param adFormat 广告类型整数
     * @param atInfo 广告信息
     * @param ecpm 本地 eCPM 值
     */
    fun reportShow(adFormat: Int, atInfo: ATAdInfo, ecpm: Double) {
        this.adFormat = adFormat
        val firmId = atInfo.networkFirmId
        this.networkFirmId = if (firmId > 100) firmId else when (firmId) {
            1 -> OptAdPlatform.META
            2 -> OptAdPlatform.ADMOB
            3 -> 13
            6 -> OptAdPlatform.MINTEGRAL
            13 -> 12
            28 -> 30
            33 -> 29
            48 -> 28
            50 -> OptAdPlatform.PANGLE
            57 -> 32
            59 -> 19
            else -> OptAdPlatform.TOPON
        }

        // Status 1 means a positive eCPM was read; 2 means it was zero or negative.
        if (ecpm > 0) {
            lastPrice = ecpm
            StatEvents.reportIntTripleA10(
                adFormat,
                this.networkFirmId,
                1
            )
        } else {
            StatEvents.reportIntTripleA10(
                adFormat, networkFirmId, 2
            )
        }
    }

    /**
     * 上报刷新后 eCPM 价格偏差
     *
     * @param atInfo 刷新后的广告信息
     * @param ecpm 刷新后的本地 eCPM 值
     */
    fun reportPriceDiff(
        atInfo: ATAdInfo,
        ecpm: Double
    ) {
        val firmId = atInfo.networkFirmId
        val thirdFirmId = if (firmId > 100) firmId else when (firmId) {
            1 -> OptAdPlatform.META
            2 -> OptAdPlatform.ADMOB
            3 -> 13
            6 -> OptAdPlatform.MINTEGRAL
            13 -> 12
            28 -> 30
            33 -> 29
            48 -> 28
            50 -> OptAdPlatform.PANGLE
            57 -> 32
            59 -> 19
            else -> OptAdPlatform.TOPON
        }

        lastPrice?.let { first ->
            val priceA20Type = getPriceA20Type(first * 1000, ecpm * 1000)
            // Sends the format and firm code saved by reportShow, together with the newly mapped
            // firm code and the drift bucket.
            StatEvents.reportIntQuad(
                adFormat,
                thirdFirmId,
                this.networkFirmId,
                priceA20Type
            )
        }
    }

    /**
     * 获取价格偏差上报类型
     *
     * 输入为乘以 1000 后的首次 eCPM 与展示时的 eCPM
     */
    private fun getPriceA20Type(cpm1: Double, cpm2: Double): Int {
        // Buckets the absolute difference: equal values give 1, differences below 10, 100, 1000,
        // 10000 and 20000 give 2 to 6, and 20000 or more gives 0. For example, lastPrice 0.5 and
        // ecpm 0.512 become 500 and 512, a difference of 12, so the result is 3.
        var cpm = 0
        val diff = abs(cpm1 - cpm2)
        if (cpm1 == cpm2) {
            cpm = 1
        } else if (diff < 10) {
            cpm = 2
        } else if (diff < 100) {
            cpm = 3
        } else if (diff < 1000) {
            cpm = 4
        } else if (diff < 10000) {
            cpm = 5
        } else if (diff < 20000) {
            cpm = 6
        }
        return cpm
    }
}
