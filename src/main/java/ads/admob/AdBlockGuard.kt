/*
 * Checks Admob ad loads against the block rules in AdBlockManager, both before a load and after an
 * ad arrives. shouldLoad is the gate before loading: an ad id over its block limit fails at once
 * with ERROR_LOAD_AD_BLOCKED. After a load, collectAndReport launches ShowPlatformAdAction on
 * GlobalScope and passes its AdResult to onBlockCheckResult. That method either fails the wrapper
 * as blocked or lets it finish, and sets the platform's block state in AdBlockManager to match.
 */
package ads.admob

import ad.load.AlgorithmLogger
import ads.logging.AdBlockManager
import ads.logging.LogHelper
import ads.util.AdCollectUtil
import ads.util.AdResult
import ads.util.AdType
import ads.wrapper.AdWrapperBase
import app.report.StatEvents
import com.jalvator.ads.admanager.log.AdLog
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum
import com.jalvator.ads.optAdApi.bean.OptAdPlatform
import debug.DebugFlags
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AdBlockGuard(
    val platformId: Int,
    val adTypeName: String,
    val cjAdType: AdType
) {
    /**
     * Set to true by onBlockCheckResult when a check passes while the platform's block state was
     * still on; nothing shown here resets it.
     */
    var blocked = false

    /**
     * Returns false when AdBlockManager reports this ad id over its block limit, after reporting
     * and failing the wrapper with ERROR_LOAD_AD_BLOCKED; callers should skip the load on false.
     */
    fun shouldLoad(adId: String, placementId: String, bean: AdWrapperBase): Boolean {
        if (AdBlockManager.instance.isOverLimit(adId)) {
            if (DebugFlags.enabled) {
                AlgorithmLogger.appendAndLog(
                    StringBuilder("[$placementId] [Admob] ["),
                    adTypeName,
                    "] 拦截次数超过10次拒绝加载，adId：",
                    adId,
                    "third"
                )
            }
            StatEvents.reportOnce(platformId)
            bean.notifyShowError(
                OptAdErrorEnum.ERROR_LOAD_AD_BLOCKED.code,
                OptAdErrorEnum.ERROR_LOAD_AD_BLOCKED.msg
            )
            return false
        }
        return true
    }

    /**
     * Decides who notifies the wrapper. When blocking is off or there is no ad, it is notified
     * here at once; otherwise notification waits for the block check that runs in the background.
     */
    fun collectAndReport(
        adId: String,
        placementId: String,
        ad: Any?,
        sourceId: String,
        requestId: String,
        floorEcpm: Double,
        bean: AdWrapperBase
    ) {
        val adSourceCode = AdmobHelper.getAdSourceCode(sourceId)
        val blockConfig = AdBlockManager.getBlockConfig()
        // Blocking counts as enabled only when a config exists and its blockMode is nonzero; a
        // null config turns it off.
        val blockEnabled = blockConfig != null && blockConfig.blockMode != 0

        if (!blockEnabled || ad == null) {
            bean.notifyStatusChanged(adSourceCode)
            bean.notifyAdFinished()
        }

        // With no ad object there is nothing to inspect, and the wrapper was already notified
        // above.
        if (ad == null) return

        StatEvents.reportIntTriple(platformId, OptAdPlatform.ADMOB, adSourceCode)
        runCatching {
            GlobalScope.launch {
                // The check runs off the caller's thread, so in the blocking case the wrapper's
                // final notification happens in this callback.
                ShowPlatformAdAction(ad, cjAdType, { result: AdResult? ->
                    onBlockCheckResult(blockEnabled, this@AdBlockGuard, adSourceCode, adId, placementId, bean, result)
                }, requestId, adSourceCode, floorEcpm).run()
            }
        }.onFailure {
            if (DebugFlags.enabled) {
                AdLog.e("VirtualUtil", "AdmobCLUtil collectAndReport error: ${it.message}")
            }
            // If launching fails, a null result is passed, so onBlockCheckResult still reaches its
            // else branch and finishes the wrapper.
            onBlockCheckResult(blockEnabled, this, adSourceCode, adId, placementId, bean, null)
        }
    }

    companion object {
        private fun onBlockCheckResult(
            blockEnabled: Boolean,
            guard: AdBlockGuard,
            adSourceCode: Int,
            adId: String,
            placementId: String,
            wrapper: AdWrapperBase,
            result: AdResult?
        ) {
            // When blocking is off, collectAndReport already notified the wrapper, so returning
            // here avoids a second notification.
            if (!blockEnabled) return

            val hasValidInfo = result != null && AdCollectUtil.hasValidInfo(result)
            val packageName = result?.packageName ?: ""

            // Reports whether a package name was found and, separately, whether the result also
            // passes hasValidInfo; without a package name, only a non-empty error message is
            // reported.
            if (packageName.isNotBlank()) {
                StatEvents.reportIntTripleB01(guard.platformId, OptAdPlatform.ADMOB, adSourceCode)
                if (hasValidInfo) {
                    StatEvents.reportIntTripleB1(guard.platformId, OptAdPlatform.ADMOB, adSourceCode)
                }
            } else {
                val error = result?.errorMessage
                if (!error.isNullOrEmpty()) {
                    StatEvents.reportIntTripleB02(guard.platformId, OptAdPlatform.ADMOB, adSourceCode)
                }
            }

            // Blocking needs valid info first, so a null result, a "null" package name or a result
            // with no ids always takes the else branch.
            val shouldBlock = hasValidInfo && AdBlockManager.instance.shouldBlock(packageName, adId)
            if (shouldBlock) {
                if (DebugFlags.enabled) {
                    LogHelper.appendAndLog(
                        StringBuilder("[$placementId] [Admob] [${guard.adTypeName}] 广告拦截，adId：$adId, pkgName:"),
                        packageName,
                        "third"
                    )
                }
                StatEvents.reportIntTripleB2(guard.platformId, OptAdPlatform.ADMOB, adSourceCode)
                AdBlockManager.instance.setBlockState(guard.platformId, OptAdPlatform.ADMOB, true)
                wrapper.notifyShowError(
                    OptAdErrorEnum.ERROR_LOAD_AD_BLOCKED.code,
                    OptAdErrorEnum.ERROR_LOAD_AD_BLOCKED.msg
                )
            } else {
                val adBlockManager = AdBlockManager.instance
                // A block state still on from an earlier check means this load cleared it; that is
                // reported and recorded in blocked before the state is reset to false.
                if (adBlockManager.getBlockState(guard.platformId, OptAdPlatform.ADMOB)) {
                    StatEvents.reportIntPair(guard.platformId, OptAdPlatform.ADMOB)
                    guard.blocked = true
                }
                adBlockManager.setBlockState(guard.platformId, OptAdPlatform.ADMOB, false)
                wrapper.notifyStatusChanged(adSourceCode)
                wrapper.notifyAdFinished()
            }
        }
    }
}
