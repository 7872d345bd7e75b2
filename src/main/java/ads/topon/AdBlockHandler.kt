/*
 * Checks TopOn ad loads against a block limit. After a load, it collects info about the loaded ad,
 * decides whether to block it, and reports statistics at each step. checkBlockLimit runs before a
 * load and fails the wrapper with ERROR_LOAD_AD_BLOCKED when AdBlockManager says the ad id is over
 * its limit. reportAdLoad maps the SDK network firm id to a report code. It then either finishes
 * the wrapper at once or passes the bid ad to ToponClReporter, whose callback drives
 * handleBlockCheck. Block state is kept per handler networkFirmId in AdBlockManager, so a block on
 * one load shows up as a recovery on the next non-blocked load.
 */
package ads.topon

import ads.logging.AdBlockManager
import ads.logging.LogHelper
import ads.util.AdResult
import ads.util.AdType
import ads.util.AdCollectUtil
import ad.load.AlgorithmLogger
import ads.wrapper.AdWrapperBase
import debug.DebugFlags
import app.report.StatEvents
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.ATSDKGlobalSetting
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum
import com.jalvator.ads.optAdApi.bean.OptAdPlatform

/**
 * 广告拦截检测处理器
 *
 * 负责广告拦截检测、拦截上报以及拦截结果回调。
 *
 * @param networkFirmId 统计上报使用的标识
 * @param adTypeName 广告类型名称
 * @param cjAdType 广告类型信息
 */
class AdBlockHandler(
    val networkFirmId: Int,
    val adTypeName: String,
    val cjAdType: AdType
) {
    /**
     * Set to true only by handleBlockCheck, when a non-blocked load follows a stored block state;
     * nothing in this class resets it.
     */
    var blocked = false

    /**
     * Returns false and sends the blocked error to bean when the ad id is over its limit, so the
     * caller should not load; returns true otherwise.
     */
    fun checkBlockLimit(
        adId: String,
        placementId: String,
        bean: AdWrapperBase
    ): Boolean {
        // 检查拦截次数上限
        if (AdBlockManager.instance.isOverLimit(adId)) {
            if (DebugFlags.enabled) {
                AlgorithmLogger.appendAndLog(
                    StringBuilder("[$placementId] [Topon] ["),
                    adTypeName,
                    "] 拦截次数超过10次拒绝加载，adId：",
                    adId,
                    "third"
                )
            }
            StatEvents.reportOnce(networkFirmId)
            bean.notifyShowError(
                OptAdErrorEnum.ERROR_LOAD_AD_BLOCKED.code,
                OptAdErrorEnum.ERROR_LOAD_AD_BLOCKED.msg
            )
            return false
        }
        return true
    }

    /**
     * 上报广告加载并在需要时启动拦截检测。
     */
    fun reportAdLoad(
        adId: String,
        placementId: String,
        atBidAd: Any?,
        atInfo: ATAdInfo,
        requestId: String,
        cpm: Double,
        bean: AdWrapperBase,
        onBlock: () -> Unit
    ) {
        val firmId = atInfo.networkFirmId
        // Ids above 100 pass through unchanged, listed ids get a fixed code, and any other id
        // (including 0 or negatives) falls back to OptAdPlatform.TOPON; e.g. 2 becomes
        // OptAdPlatform.ADMOB and 150 stays 150.
        val reportInt = if (firmId > 100) firmId else when (firmId) {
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

        val blockConfig = AdBlockManager.getBlockConfig()
        // Checking is on only when a block config exists with a non-zero blockMode, and a bid ad
        // object must also be present to inspect.
        val isLogMode = blockConfig != null && blockConfig.blockMode != 0
        val shouldCheckBlocking = isLogMode && atBidAd != null

        // 无需拦截检测时直接通知完成
        if (!shouldCheckBlocking) {
            // When no check will run, the wrapper is finished here, before the reports below;
            // handleBlockCheck then returns early, so the finish is not sent twice.
            bean.notifyStatusChanged(reportInt)
            bean.notifyAdFinished()
        }

        // Without a bid ad, nothing is collected or reported beyond the finish above.
        atBidAd ?: return

        val isHeaderBidding = atInfo.isHeaderBiddingAdsource() == 1
        StatEvents.reportIntTriple(
            networkFirmId,
            OptAdPlatform.TOPON,
            reportInt
        )

        // The callback runs from a coroutine launched by ToponClReporter, or with null if the
        // launch fails, so handleBlockCheck may run on another thread after this method has
        // returned.
        ToponClReporter.collectAndReport(
            atBidAd,
            reportInt,
            cjAdType,
            requestId,
            cpm,
            isHeaderBidding
        ) { localInfo ->
            handleBlockCheck(
                shouldCheckBlocking, this, reportInt, adId, placementId, atInfo, bean, onBlock, localInfo
            )
        }
    }

    companion object {
        /**
         * 处理拦截上报和拦截状态通知。
         */
        fun handleBlockCheck(
            checkBlocking: Boolean,
            handler: AdBlockHandler,
            reportInt: Int,
            adId: String,
            placementId: String,
            info: ATAdInfo,
            bean: AdWrapperBase,
            function: () -> Unit,
            result: AdResult?
        ) {
            // This early return matches the unchecked path in reportAdLoad, which has already
            // finished the wrapper.
            if (!checkBlocking) {
                return
            }
            val hasLocalInfo = AdCollectUtil.hasValidInfo(result)
            val pkgName = result?.packageName

            // 包名有效时上报
            if (pkgName != null && !pkgName.isBlank()) {
                StatEvents.reportIntTripleB01(
                    handler.networkFirmId,
                    OptAdPlatform.TOPON, reportInt
                )

                // 有有效信息时额外上报
                if (hasLocalInfo) {
                    StatEvents.reportIntTripleB1(
                        handler.networkFirmId,
                        OptAdPlatform.TOPON, reportInt
                    )
                }
            } else {
                val adSourceId = result?.sourceName
                if (adSourceId != null && adSourceId.isNotEmpty()) {
                    StatEvents.reportIntTripleB02(
                        handler.networkFirmId,
                        OptAdPlatform.TOPON, reportInt
                    )
                }
            }

            // 命中拦截规则
            val blockManager = AdBlockManager.instance
            // Blocking needs both valid collected info and a positive shouldBlock verdict for the
            // package and ad id; a null result never blocks.
            if ((hasLocalInfo && blockManager.shouldBlock(
                    pkgName,
                    adId
                ))
            ) {
                if (DebugFlags.enabled) {
                    LogHelper.appendAndLog(
                        StringBuilder(
                            "[${placementId}] [Topon] [${handler.adTypeName}] 广告拦截，adId："
                        ).append(adId).append(", pkgName:"), pkgName, "third"
                    )
                }

                // Drops the cached ad for this ad id and info from the SDK before the block is
                // reported and stored.
                ATSDKGlobalSetting.clearCache(
                    adId,
                    listOf(info)
                )

                // 上报拦截
                StatEvents.reportIntTripleB2(
                    handler.networkFirmId,
                    OptAdPlatform.TOPON, reportInt
                )

                // 标记拦截状态
                blockManager.setBlockState(
                    handler.networkFirmId,
                    OptAdPlatform.TOPON,
                    true
                )
                // On a block, the wrapper gets ERROR_LOAD_AD_BLOCKED instead of a finish, and the
                // caller's onBlock callback runs last.
                bean.notifyShowError(
                    OptAdErrorEnum.ERROR_LOAD_AD_BLOCKED.code,
                    OptAdErrorEnum.ERROR_LOAD_AD_BLOCKED.msg
                )
                function()
            } else {
                // 之前处于拦截状态时上报恢复
                if (AdBlockManager.instance.getBlockState(
                        handler.networkFirmId,
                        OptAdPlatform.TOPON
                    )
                ) {
                    // Reports a recovery when the stored state says the previous check for this
                    // firm id was blocked, and records it in handler.blocked.
                    StatEvents.reportIntPair(
                        handler.networkFirmId,
                        OptAdPlatform.TOPON
                    )
                    handler.blocked = true
                }
                // 清空拦截状态
                AdBlockManager.instance.setBlockState(
                    handler.networkFirmId,
                    OptAdPlatform.TOPON,
                    false
                )
                // A checked load that is not blocked finishes the wrapper with the mapped report
                // code, the same way as the unchecked path in reportAdLoad.
                bean.notifyStatusChanged(reportInt)
                bean.notifyAdFinished()
            }
        }
    }
}
