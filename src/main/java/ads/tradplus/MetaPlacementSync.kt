/*
 * Keeps TradPlus's per-placement custom segment map in step with whether Meta ads are allowed,
 * adding or clearing a custom_nometa marker for one ad id.
 */
package ads.tradplus

import ads.config.AdSdk
import debug.DebugFlags
import com.tradplus.ads.base.util.SegmentUtils
import com.jalvator.ads.admanager.log.AdLog

/**
 * Meta 平台启用状态同步（TradPlus SDK 版）。
 *
 * 根据 [AdSdk.isAdsAllowed] 设置 / 清除各 adId 的 `custom_nometa` 标记。
 */
object MetaPlacementSync {
    /**
     * 同步单个 adId 的 Meta 可用性标记。仅在状态变化时更新 SDK 缓存。
     */
    @JvmStatic
    fun syncMetaPlacement(adId: String) {
        val metaEnabled = AdSdk.getInstance().isAdsAllowed
        if (DebugFlags.enabled) {
            AdLog.e(
                "third",
                "[Tradplus] adId=" + adId + " , Meta平台启用状态为 " +
                        if (metaEnabled) "启用" else "不启用"
            )
        }

        val currentSegment = SegmentUtils.customPlacementMap[adId]

        // Acts only when the marker's absence disagrees with metaEnabled. Disabled with no marker
        // sets custom_nometa to 1. Enabled with the marker present passes an empty map. Matching
        // states change nothing.
        if ((currentSegment == null ||
                    !currentSegment.containsKey("custom_nometa")) != metaEnabled
        ) {
            if (!metaEnabled) {
                SegmentUtils.initPlacementCustomMap(
                    adId, mapOf("custom_nometa" to "1")
                )
            } else {
                SegmentUtils.initPlacementCustomMap(adId, emptyMap())
            }
        }
    }
}
