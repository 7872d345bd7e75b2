/*
 * Handles TopOn native load callbacks for one TopOnNativeAdAdapter and ad ID, turning them into
 * the adapter's revenue, price, status and error notifications. On success it first reports
 * revenue. It then rejects an ID already in ToponInitializer2's loadingAdIds and rejects ads whose
 * extra info marks them custom "admob". Otherwise it adds the ID to loadingAdIds, reports price,
 * show and status, and finishes. The adapter removes IDs from the same set when it shows an ad or
 * finds the SDK not ready.
 */
package ads.topon

import ad.load.SimpleLogger
import ads.platform.AdCacheRegistry
import debug.DebugFlags
import ads.logging.LogHelper
import com.anythink.core.api.AdError
import com.anythink.nativead.api.ATNativeNetworkListener
import com.jalvator.ads.admanager.log.AdLog
import com.jalvator.ads.optAdApi.bean.OptAdPlatform

class NativeLoadListener(
    val owner: TopOnNativeAdAdapter,
    val adId: String
) : ATNativeNetworkListener {

    override fun onNativeAdLoaded() {
        val adInfo = owner.atNative?.checkAdStatus()?.atTopAdInfo
        // For AdMob-mapped networks, the owner's ecpm replaces the SDK value; it is estimated from
        // placementId only while it is not above 0.0, so later loads reuse the first estimate.
        var ecpmValue = adInfo?.ecpm ?: 0.0
        if (adInfo != null) {
            val netId = EcpmUtils.mapNetworkFirmId(adInfo.networkFirmId)
            if (netId == OptAdPlatform.ADMOB) {
                if (!(owner.ecpm > 0.0)) owner.ecpm =
                    EcpmUtils.estimateEcpm(2.5, 20.5, adInfo.placementId)
                ecpmValue = owner.ecpm
            }
        }
        owner.notifyRevenue(ecpmValue)
        val initializer = AdCacheRegistry.get(OptAdPlatform.TOPON)
        // Revenue has already been reported above even when this duplicate check ends the callback
        // with error -2009.
        if ((initializer is ToponInitializer2) && initializer.loadingAdIds.contains(adId)) {
            if (DebugFlags.enabled) AdLog.d(
                "third",
                "[Topon] [原生] 已经调用加载，不允许重复加载，adId：$adId, ${hashCode()}"
            )
            owner.notifyShowError(-2009, "load twice")
            return
        }
        // A null adInfo falls through to the run block and reports error 2.
        adInfo?.let {
            val custom = it.extInfoMap?.get("custom").toString()
            if (custom == "admob") {
                owner.notifyLoadFailed("")
                val newInfo =
                    owner.atNative?.checkAdStatus()?.atTopAdInfo?.extInfoMap?.get("custom")
                        .toString()
                if (newInfo == "admob") owner.atNative?.nativeAd
                if (DebugFlags.enabled) SimpleLogger.appendAndLog(
                    StringBuilder("[Topon] [原生] 加载到自定义Adapter，强制失败，adId："),
                    adId,
                    " code：3 message：load failed custom",
                    "third"
                )
                owner.notifyShowError(3, "load failed custom")
                return
            }
            val cached = AdCacheRegistry.get(OptAdPlatform.TOPON)
            if (cached is ToponInitializer2) {
                cached.loadingAdIds.add(owner.adId)
            }
            if (DebugFlags.enabled) LogHelper.appendAndLog(
                StringBuilder("[Topon] [原生] 加载成功，adId："),
                adId,
                "third"
            )
            // Network firm ID 2 reports the adapter's stored ecpm rather than the SDK's; any other
            // network reports the SDK value, and the chosen value is also passed to reportShow.
            val result = if (it.networkFirmId == 2) {
                if (DebugFlags.enabled) AdLog.d("third", "[Topon] [原生] 计算ecpm2：${owner.ecpm} ***")
                owner.notifyPriceReceived(owner.ecpm)
                owner.ecpm
            } else {
                owner.notifyPriceReceived(it.ecpm)
                it.ecpm
            }
            owner.reporter.reportShow(3, it, result)
            owner.notifyStatusChanged(EcpmUtils.mapNetworkFirmId(it.networkFirmId))
            owner.notifyAdFinished()
        } ?: run {
            if (DebugFlags.enabled) SimpleLogger.appendAndLog(
                StringBuilder("[Topon] [原生] 加载失败，adId："),
                adId,
                " code：2 message：load failed",
                "third"
            )
            owner.notifyShowError(2, "load failed")
        }
    }

    override fun onNativeAdLoadFail(adError: AdError?) {
        // Revenue 0.0 is reported before the error, matching the success path's
        // report-revenue-first order.
        owner.notifyRevenue(0.0)
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(
                StringBuilder("[Topon] [原生] 加载失败，adId：").append(adId)
                    .append(" code：").append(adError?.code).append(" message："),
                adError?.desc,
                "third"
            )
        }
        // A missing or non-numeric code becomes 100; for example "4001" gives 4001 and "abc" gives
        // 100.
        val code = adError?.code?.toIntOrNull() ?: 100
        owner.notifyShowError(code, adError?.desc)
    }
}
