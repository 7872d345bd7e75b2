/*
 * Keeps the TopOn network forbid list in step with whether AdSdk allows ads, the flag the logs
 * call the Meta platform switch. After init, it records the flag in ToponInitializer2.initialized
 * and forbids firm id "1" when the flag is off. On a later switch change, it compares the flag
 * with that stored value and rewrites the list only when they differ.
 */
package ads.topon

import ads.config.AdSdk
import debug.DebugFlags
import com.anythink.core.api.ATSDK
import com.jalvator.ads.admanager.log.AdLog

/**
 * Topon 广告 SDK 初始化器
 *
 * 负责处理平台初始化逻辑，包括初始化完成后和开关变化时的平台屏蔽名单更新。
 */
internal object ToponInitializer {

    /**
     * 处理平台初始化逻辑
     *
     * @param adId 广告位 ID
     * @param onInitComplete true=初始化完成后的处理，false=开关变化时的处理
     */
    fun initPlatform(adId: String, onInitComplete: Boolean) {
        if (onInitComplete) {
            // ═══════════════════════════════════════════════════════════════
            // 初始化完成后的处理
            // ═══════════════════════════════════════════════════════════════
            val metaAllowed = AdSdk.getInstance().isAdsAllowed
            ToponInitializer2.initialized = metaAllowed

            // When ads are allowed after init, the forbid list is left as the SDK already has it.
            if (!ToponInitializer2.initialized) {
                // ═══════════════════════════════════════════════════════════════
                // 初始化完成：Meta 平台未启用，注册屏蔽名单
                // ═══════════════════════════════════════════════════════════════
                if (DebugFlags.enabled) {
                    AdLog.e("third", "[Topon] 平台初始化 - Meta平台不启用")
                }
                ATSDK.setForbidNetworkFirmIdList(
                    listOf("1")
                )
            } else {
                if (DebugFlags.enabled) {
                    AdLog.e("third", "[Topon] 平台初始化 - Meta平台启用")
                }
            }
        } else {
            // ═══════════════════════════════════════════════════════════════
            // 开关变化时的处理
            // ═══════════════════════════════════════════════════════════════
            val metaAllowedAfter = AdSdk.getInstance().isAdsAllowed
            if (DebugFlags.enabled) {
                AdLog.e(
                    "third",
                    "[Topon] adId=$adId , Meta平台启用状态为 ${if (metaAllowedAfter) "启用" else "不启用"}"
                )
            }

            // 状态变化时才更新屏蔽名单
            if (ToponInitializer2.initialized != metaAllowedAfter) {
                // The new value is stored first, so later calls with the same state make no
                // further SDK calls.
                ToponInitializer2.initialized = metaAllowedAfter
                if (!metaAllowedAfter) {
                    ATSDK.setForbidNetworkFirmIdList(
                        listOf("1")
                    )
                } else {
                    // An empty list lifts the forbid on firm id "1" once ads become allowed again.
                    ATSDK.setForbidNetworkFirmIdList(emptyList())
                }
            }
        }
    }
}
