/*
 * Narrows a placement's ad candidate list in place when low-end optimization applies, meaning the
 * SDK's isLowEndOptimized setting is on and the device check reports low-end. It then keeps META
 * candidates plus one other platform, chosen by priority: ADMOB if any ADMOB candidate exists,
 * otherwise TOPON if present, otherwise TRADPLUS. Debug logging is gated by DebugFlags.enabled.
 */
package ads.bidding

import com.jalvator.ads.admanager.log.AdLog
import com.jalvator.ads.optAdApi.bean.OptAdPlatform
import ads.config.AdSdk
import debug.DebugFlags
import device.LowEndDevice

object AdPlatformFilter {
    fun applyLowEndOptimization(placementId: String, adInfoCandidateList: ArrayList<AdCandidate>) {
        val isLowEnd = LowEndDevice.check()
        // Both conditions must hold, so on a normal device or with the setting off the list is
        // left untouched.
        val bool = AdSdk.getInstance().isLowEndOptimized && isLowEnd
        if (DebugFlags.enabled) {
            AdLog.d(
                "mediationSdk",
                "[${placementId}] [配置] 是否低端设备:$isLowEnd, 是否开启低端设备优化开关:${AdSdk.getInstance().isLowEndOptimized}"
            )
        }
        if (bool) {
            if (DebugFlags.enabled) {
                AdLog.d(
                    "mediationSdk",
                    "[$placementId] [配置] 开启低端设备优化(如果是真实applovin买量渠道 且 有配置Max平台，那么只保留Max)",
                )
            }
            if (DebugFlags.enabled) {
                AdLog.d(
                    "mediationSdk",
                    "[$placementId] [配置] 开启低端设备优化(只请求admob 和 meta, 如果admob为空, 用topon代替, 如果topon为空用tradplus代替)",
                )
            }
            // 平台id: 4=Admob, 26=Topon, 22=Tradplus, 11=Meta
            if (adInfoCandidateList.firstOrNull { it.adInfo.platformId == OptAdPlatform.ADMOB } != null) {
                // For example, [ADMOB, TOPON, META, TRADPLUS] becomes [ADMOB, META].
                adInfoCandidateList.removeAll { it.adInfo.platformId != OptAdPlatform.ADMOB && it.adInfo.platformId != OptAdPlatform.META }
                if (DebugFlags.enabled) {
                    AdLog.d(
                        "mediationSdk",
                        "[$placementId] [配置] 低端设备优化, Admob实例存在, 保留Admob和Meta实例",
                    )
                }
                // Returning here stops the TOPON and TRADPLUS branches from filtering the already
                // narrowed list again.
                return
            }
            if (adInfoCandidateList.firstOrNull { it.adInfo.platformId == OptAdPlatform.TOPON } != null) {
                adInfoCandidateList.removeAll { it.adInfo.platformId != OptAdPlatform.TOPON && it.adInfo.platformId != OptAdPlatform.META }
                if (DebugFlags.enabled) {
                    AdLog.d(
                        "mediationSdk",
                        "[$placementId] [配置] 低端设备优化, Admob实例不存在, Topon实例存在, 保留Topon和Meta实例",
                    )
                }
                return
            }
            // This is the fallback when neither ADMOB nor TOPON is present, so [META, TRADPLUS,
            // other] becomes [META, TRADPLUS]. With no TRADPLUS or META entries the list ends up
            // empty.
            adInfoCandidateList.removeAll { it.adInfo.platformId != OptAdPlatform.TRADPLUS && it.adInfo.platformId != OptAdPlatform.META }
            if (DebugFlags.enabled) {
                AdLog.d(
                    "mediationSdk",
                    "[$placementId] [配置] 低端设备优化, Admob实例不存在, Topon实例不存在, 保留Tradplus和Meta实例",
                )
            }
        }
    }
}
