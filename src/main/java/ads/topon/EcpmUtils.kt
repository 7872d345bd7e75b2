/*
 * Derives eCPM figures for TopOn ads in three ways: bisection probes against the SDK's
 * customContentReviewResult, an AdMob micros value in ATAdInfo's ext map, and a reflective walk of
 * private fields of a loaded ad to find the entry whose source id matches the ATAdInfo.
 * mapNetworkFirmId turns firm ids into OptAdPlatform codes for toEcpmInfo and the listener.
 * estimateEcpm and readEcpmFromAd catch every Throwable and return 0.0. readUnitEcpm lets
 * reflection errors reach its caller.
 */
package ads.topon

import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.ATCustomContentInfo
import com.anythink.core.api.ATSDKGlobalSetting
import com.jalvator.ads.admanager.log.AdLog
import com.jalvator.ads.optAdApi.bean.OptAdPlatform

import callback.EcpmResult
import debug.DebugFlags

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.concurrent.ConcurrentHashMap

object EcpmUtils {
    /**
     * 二分查找预估ecpm，出错时返回 0.0
     */
    fun estimateEcpm(low: Double, high: Double, adId: String): Double {
        return try {
            var low = low
            var high = high
            // Every query list holds the ad id entry first and the probed value second, and is
            // rebuilt in that order before each call.
            val customContentInfo = ATCustomContentInfo(adId, null)
            val list: MutableList<ATCustomContentInfo> = ArrayList()
            list.add(customContentInfo)
            var result: Double
            var bound = -1.0
            run {
                while (true) {
                    val contentInfo = ATCustomContentInfo(low, null)
                    list.clear()
                    list.add(customContentInfo)
                    list.add(contentInfo)
                    result = ATSDKGlobalSetting.customContentReviewResult(list).customContentDouble
                    // While the SDK echoes the probed low back, that value becomes the upper bound
                    // and low shrinks fivefold. For example, 10.5 echoed gives bound 10.5 and a
                    // next probe of 2.1, and a non-echo of 2.1 leaves the range 2.1 to 10.5.
                    if (result == low) {
                        bound = low
                        low /= 5.0
                    } else {
                        break
                    }
                }
            }
            // Runs only when the first probe was not echoed. high doubles while the reply is -1.0,
            // and each such high becomes the new low. For example, 100.5 replying -1.0 and then
            // 201.0 replying otherwise gives the range 100.5 to 201.0.
            if (bound == -1.0) {
                while (true) {
                    val contentInfo = ATCustomContentInfo(high, null)
                    list.clear()
                    list.add(customContentInfo)
                    list.add(contentInfo)
                    result = ATSDKGlobalSetting.customContentReviewResult(list).customContentDouble
                    if (result != -1.0) {
                        break
                    }
                    if (high > low) {
                        low = high
                    }
                    high *= 2.0
                }
                bound = high
            }
            // An empty or inverted range returns low itself, skipping the midpoint rule below.
            if (low >= bound) {
                if (DebugFlags.enabled) {
                    AdLog.d("third", "[Topon] [预估] 出现异常：$low")
                }
                return low
            }
            // Stop width follows the bound: 1.0 at 25 or more, 0.3 from 7 to 25, and 0.1 below 7.
            // Since bound only falls, the width only narrows.
            var step = if (bound < 25.0) 0.3 else 1.0
            if (bound < 7.0) {
                step = 0.1
            }
            while (bound - low >= step) {
                val mid = (bound + low) / 2.0
                val contentInfo = ATCustomContentInfo(mid, null)
                list.clear()
                list.add(customContentInfo)
                list.add(contentInfo)
                val midResult = ATSDKGlobalSetting.customContentReviewResult(list).customContentDouble
                // A -1.0 reply moves low up to mid and any other reply moves bound down to mid,
                // halving the range each pass.
                if (midResult == -1.0) {
                    low = mid
                } else {
                    bound = mid
                }
                if (bound < 25.0) {
                    step = 0.3
                }
                if (bound < 7.0) {
                    step = 0.1
                }
            }
            // Midpoint of the final range, e.g. 100.5 and 101.3 give 100.9; a zero or negative end
            // gives 0.0.
            val estimate: Double = if (low > 0.0 && bound > 0.0) {
                (low + bound) / 2.0
            } else {
                0.0
            }
            if (DebugFlags.enabled) {
                AdLog.d("third", "[Topon] [预估] ecpm：$estimate")
            }
            estimate
        } catch (e: Throwable) {
            0.0
        }
    }

    /**
     * Starts from the SDK ecpm and mapped platform. For AdMob-mapped sources, a Long
     * "value_micros" replaces it with micros divided by 1000, rounded half-up to six decimals,
     * e.g. 1234567 gives 1234.567.
     */
    fun toEcpmInfo(atAdInfo: ATAdInfo): EcpmResult {
        val source = mapNetworkFirmId(atAdInfo.networkFirmId)
        var ecpmD = atAdInfo.ecpm
        when (atAdInfo.ecpmPrecision) {
            "publisher_defined", "estimated", "exact", "ecpm_api" -> {}
        }
        if (source == OptAdPlatform.ADMOB) {
            val map = atAdInfo.getExtInfoMap()
            if (map != null) {
                try {
                    val precisionObj = map["precision_type"]
                    // as? Long ignores any other boxed type, so an Integer there leaves the SDK
                    // ecpm in place.
                    val valueMicrosObj = map["value_micros"] as? Long
                    when (precisionObj) {
                        1, 2, 3 -> {}
                    }
                    if (valueMicrosObj != null) {
                        ecpmD = (BigDecimal(valueMicrosObj)
                            .divide(BigDecimal(1000), 6, RoundingMode.HALF_UP))
                            .toDouble()
                    }
                } catch (e: Throwable) {
                    // A failure is only printed, and ecpm keeps the SDK value.
                    e.printStackTrace()
                }
            }
        }
        atAdInfo.currency
        return EcpmResult(ecpmD, source)
    }

    /**
     * 通过反射从广告的 mAdLoadManager 中读取与 adInfo 的 adsourceId 对应的 ecpm，读不到时返回 0.0
     */
    fun readEcpmFromAd(ad: Any, adInfo: ATAdInfo, fieldName: String): Double {
        try {
            // getDeclaredField searches only the runtime class itself, so a field declared on a
            // superclass or absent makes the whole call return 0.0.
            val adLoadManagerField = ad.javaClass.getDeclaredField("mAdLoadManager")
            adLoadManagerField.isAccessible = true
            val adLoadManager = adLoadManagerField.get(ad)
            if (adLoadManager != null) {
                val holderField = adLoadManager.javaClass.getDeclaredField(fieldName)
                holderField.isAccessible = true
                val holder = holderField.get(adLoadManager)
                if (holder != null) {
                    val field = holder.javaClass.getDeclaredField("c")
                    field.isAccessible = true
                    val obj = field.get(holder)
                    val concurrentHashMap =
                        if (obj is ConcurrentHashMap<*, *>) obj else null
                    // Only a non-empty ConcurrentHashMap is walked; another type or an empty map
                    // falls through to 0.0.
                    if (concurrentHashMap != null && !concurrentHashMap.isEmpty()) {
                        for (i in concurrentHashMap.values!!) {
                            // Field P is tried first for each value. A missing P, or an error
                            // thrown by readUnitEcpm here, is outside the inner try and ends the
                            // whole walk with 0.0.
                            val unitField = i!!.javaClass.getDeclaredField("P")
                            unitField.isAccessible = true
                            val unitEcpmMayBe = unitField.get(i)
                            if (unitEcpmMayBe != null) {
                                val ecpm2 = readUnitEcpm(unitEcpmMayBe, adInfo)
                                if (ecpm2 != null) {
                                    return ecpm2
                                }
                            }
                            // Fallback per value: list l of object I, then list g, taking the
                            // first element whose W matches. Errors here are only logged, so the
                            // loop moves on to the next map value.
                            try {
                                if (DebugFlags.enabled) {
                                    AdLog.d("third", "[Topon] [***] 计算ecpm 方案2 START ***")
                                }
                                val listNewField = i.javaClass.getDeclaredField("I")
                                listNewField.isAccessible = true
                                val listNew = listNewField.get(i)
                                if (listNew != null) {
                                    val conditionField = listNew.javaClass.getDeclaredField("l")
                                    conditionField.isAccessible = true
                                    val listObjNew = conditionField.get(listNew)
                                    if (listObjNew != null) {
                                        val it = (listObjNew as List<Any>).iterator()
                                        while (it.hasNext()) {
                                            val i2 = it.next()
                                            val ecpmFromField = readUnitEcpm(i2, adInfo)
                                            if (ecpmFromField != null) {
                                                return ecpmFromField
                                            }
                                        }
                                    }
                                    if (DebugFlags.enabled) {
                                        AdLog.d("third", "[Topon] [***] 计算ecpm 方案2.1 START ***")
                                    }
                                    val listOldField = listNew.javaClass.getDeclaredField("g")
                                    listOldField.isAccessible = true
                                    val listOld = listOldField.get(listNew)
                                    if (listOld != null) {
                                        val it = (listOld as List<Any>).iterator()
                                        while (it.hasNext()) {
                                            val i2 = it.next()
                                            val ecpmFromField = readUnitEcpm(i2, adInfo)
                                            if (ecpmFromField != null) {
                                                return ecpmFromField
                                            }
                                        }
                                    }
                                }
                            } catch (e: Throwable) {
                                if (DebugFlags.enabled) {
                                    AdLog.d(
                                        "third",
                                        "[Topon] [***] 计算ecpm 方案2 异常：" + e.message + " ***"
                                    )
                                }
                                e.printStackTrace()
                            }
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            if (DebugFlags.enabled) {
                AdLog.d("third", "[Topon] [***] 计算ecpm1异常：" + e.message + " ***")
            }
            e.printStackTrace()
        }
        // Reached when nothing matched or an uncaught step threw.
        return 0.0
    }

    /**
     * W 与 info 的 adsourceId 相同时返回 M 的值，否则返回 null
     */
    fun readUnitEcpm(unitEcpm: Any, info: ATAdInfo): Double? {
        // Only a String W equal to info.adsourceId selects the entry; a null or non-String W gives
        // null. Missing fields throw to the caller, and getDouble fails unless M is a primitive
        // that widens to double.
        val field = unitEcpm.javaClass.getDeclaredField("W") // adSourceId
        field.isAccessible = true
        val adsourceIdObj = field.get(unitEcpm)
        val wStr = if (adsourceIdObj is String) adsourceIdObj else null
        if (wStr != null && wStr == info.adsourceId) {
            val field2 = unitEcpm.javaClass.getDeclaredField("M") // ecpm
            field2.isAccessible = true
            return field2.getDouble(unitEcpm)
        }
        return null
    }

    fun mapNetworkFirmId(i: Int): Int {
        // Ids above 100 pass through unchanged. The listed ids map to fixed codes, and all others,
        // including 100 and 0, map to TOPON; e.g. 13 gives 12, 150 gives 150 and 7 gives TOPON.
        if (i > 100) {
            return i
        }
        return when (i) {
            1 -> OptAdPlatform.META
            2 -> OptAdPlatform.ADMOB
            6 -> OptAdPlatform.MINTEGRAL
            50 -> OptAdPlatform.PANGLE
            13 -> 12
            28 -> 30
            33 -> 29
            48 -> 28
            57 -> 32
            59 -> 19
            3 -> 13
            else -> OptAdPlatform.TOPON
        }
    }
}
