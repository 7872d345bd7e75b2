/*
 * Runs the block check that follows each TradPlus ad load, then tells the ad wrapper to go ahead
 * or to fail. checkAndReport turns the SDK info into a network code and reads the block config. It
 * then starts collecting the ad's info on GlobalScope, and that job feeds handleBlockCheck through
 * a callback. handleBlockCheck reports how much was collected. It then either blocks the ad,
 * clearing the SDK cache and sending an error, or lets it through and notifies the wrapper. The
 * blocked flag ties a load that passed after an earlier block to the impression that later calls
 * clearBlockState. checkBlockLimit is a separate gate that refuses loading once the manager says
 * an ad id is over its limit.
 */
package ads.tradplus

import debug.DebugFlags
import ads.logging.AdBlockManager
import ads.logging.LogHelper
import ad.load.AlgorithmLogger
import ad.report.AdEventUtil
import ads.util.AdCollectUtil
import ads.util.AdPlatform
import ads.util.AdResult
import ads.util.AdType
import ads.wrapper.AdWrapperBase
import app.report.StatEvents
import com.jalvator.ads.admanager.log.AdLog
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum
import com.jalvator.ads.optAdApi.bean.OptAdPlatform
import com.tradplus.ads.base.bean.TPAdInfo
import com.tradplus.ads.open.TradPlusSdk
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 封装TradPlus广告加载的通用逻辑
 */
class AdLoadGuard(
    /**
     * 上报与拦截状态使用的ID
     */
    val loadId: Int,

    /**
     * 广告类型名称，用于日志
     */
    val adTypeName: String,

    /**
     * 广告类型，用于调用收集接口
     */
    val cjAdType: AdType
) {

    companion object {
        /**
         * 处理广告拦截检查的核心逻辑
         */
        fun handleBlockCheck(
            canCheck: Boolean,
            loader: AdLoadGuard,
            networkFirmCode: Int,
            thirdAdId: String,
            adPos: String,
            adWrapperBase: AdWrapperBase,
            onBlockedCallback: () -> Unit,
            result: AdResult?
        ) {
            // When canCheck is false, checkAndReport has already sent notifyStatusChanged and
            // notifyAdFinished, so returning here keeps the wrapper from being notified twice.
            if (!canCheck) {
                //无需拦截检查，直接返回
                return
            }

            // A block decision needs a non-null result that passes hasValidInfo; without both, the
            // else branch below runs and the ad is let through.
            val canGetThirdAdId = result != null && AdCollectUtil.hasValidInfo(result)
            val pkgName = result?.packageName
            // With a blank package name, B02 is reported only if a source name was collected. A
            // present package name reports B01, plus B1 when the info is valid. For example, a
            // package name with valid info sends B01 then B1.
            if (pkgName.isNullOrBlank()) {
                //包名为空时，仅在返回数据不为空时上报
                if (result?.sourceName?.isNotEmpty() == true) {
                    StatEvents.reportIntTripleB02(
                        loader.loadId, OptAdPlatform.TRADPLUS,
                        networkFirmCode
                    )
                }
            } else {
                //记录获取到包名
                StatEvents.reportIntTripleB01(
                    loader.loadId, OptAdPlatform.TRADPLUS,
                    networkFirmCode
                )
                if (canGetThirdAdId) {
                    //包名不为空且信息有效时才上报
                    StatEvents.reportIntTripleB1(
                        loader.loadId, OptAdPlatform.TRADPLUS,
                        networkFirmCode
                    )
                }
            }

            val blockManager = AdBlockManager.instance
            var canLoad = true
            // Blocking path: drop the SDK's cached ad for this id, report B2, store the blocked
            // state for loadId, send a blocked-load error and run the caller's callback.
            // notifyAdFinished is not sent here.
            if (canGetThirdAdId && blockManager.shouldBlock(pkgName, thirdAdId)) {
                canLoad = false
                //拦截
                if (DebugFlags.enabled) {
                    LogHelper.appendAndLog(
                        StringBuilder("[$adPos] [Tradplus] [${loader.adTypeName}] 广告拦截，adId：$thirdAdId, pkgName:"),
                        pkgName,
                        "third"
                    )
                }
                TradPlusSdk.clearCache(thirdAdId)
                StatEvents.reportIntTripleB2(
                    loader.loadId, OptAdPlatform.TRADPLUS,
                    networkFirmCode
                )
                blockManager.setBlockState(
                    loader.loadId, OptAdPlatform.TRADPLUS,
                    true
                )
                adWrapperBase.notifyShowError(
                    OptAdErrorEnum.ERROR_LOAD_AD_BLOCKED.code,
                    OptAdErrorEnum.ERROR_LOAD_AD_BLOCKED.msg
                )
                onBlockedCallback()
            } else {
                //不拦截，走正常流程

                if (blockManager.getBlockState(
                        loader.loadId,
                        OptAdPlatform.TRADPLUS
                    )
                ) {
                    //之前拦截过，现在不拦截了
                    StatEvents.reportIntPair(
                        loader.loadId, OptAdPlatform.TRADPLUS
                    )
                    // A load that passes after an earlier block under the same loadId is
                    // remembered here; clearBlockState reports it once the ad is shown.
                    loader.blocked = true
                }
                // Resetting the stored state means only a new block will mark the next passing
                // load as coming after a block.
                blockManager.setBlockState(
                    loader.loadId,
                    OptAdPlatform.TRADPLUS, false
                )
                // These are the same notifications the no-check path sends; here they wait until
                // collection has come back without a block.
                adWrapperBase.notifyStatusChanged(networkFirmCode)
                adWrapperBase.notifyAdFinished()
            }
        }
    }

    /**
     * Called on impression; it reports B4 only when the shown load came after a block, then clears
     * the flag, so one such load reports once.
     */
    fun clearBlockState() {
        if (blocked) {
            blocked = false
            StatEvents.reportIntPairB4(
                loadId,
                OptAdPlatform.TRADPLUS
            )
        }
    }

    /**
     * Set by handleBlockCheck in its pass-through branch; read and reset by clearBlockState.
     */
    var blocked = false

    /**
     * 检查拦截并上报结果
     */
    fun checkAndReport(
        adId: String,
        placementId: String,
        info: TPAdInfo?,
        requestId: String,
        ecpm: Double,
        bean: AdWrapperBase,
        onBlock: () -> Unit
    ) {
        // 取 adNetworkId 并换成广告源code
        val adNetworkId = info?.adNetworkId ?: ""
        // When info is null, a blank id still goes through networkFirmIdToCode.
        val networkFirmCode: Int = AdUtils.networkFirmIdToCode(adNetworkId)

        // Checking is on only when a config exists and its blockMode is nonzero; a null config
        // disables checks.
        val config = AdBlockManager.getBlockConfig()

        // 判断是否需要进行拦截检查
        val canCheck = (config != null && config.blockMode != 0)

        // 不需要检查的立即回调
        if (!canCheck) {
            // Without checks the wrapper hears right away. With checks, these calls wait for
            // handleBlockCheck's pass-through branch. Collection and reporting below run in both
            // cases.
            bean.notifyStatusChanged(networkFirmCode)
            bean.notifyAdFinished()
        }
        // 需要检查的等待信息收集完成后回调

        val isBidding = info?.isBiddingNetwork == true

        StatEvents.reportIntTriple(loadId, OptAdPlatform.TRADPLUS, networkFirmCode)

        // The callback captures canCheck, so handleBlockCheck returns at once when checking is
        // off.
        val finalCanCheck = canCheck
        val finalAdType = cjAdType
        val callback: (AdResult?) -> Unit = { result ->
            handleBlockCheck(
                finalCanCheck,
                this,
                networkFirmCode,
                adId,
                placementId,
                bean,
                onBlock,
                result
            )
        }

        try {
            // Collection runs in a coroutine, so the block decision reaches the wrapper
            // asynchronously.
            GlobalScope.launch {
                collectAndReport(
                    adId,
                    finalAdType,
                    callback,
                    requestId,
                    networkFirmCode,
                    ecpm,
                    isBidding
                )
            }
        } catch (t: Throwable) {
            if (DebugFlags.enabled) {
                AdLog.e("VirtualUtil", "TradplusCLUtil collectAndReport error: ${t.message}")
            }
            // If launching throws, the callback still runs with null, so handleBlockCheck lets the
            // ad through rather than leaving the wrapper waiting.
            callback(null)
        }
    }

    /**
     * Collects the ad's info for platform 22, hands it to the callback (null when nothing was
     * collected) and reports the pick; the twin of ToponClReporter.collectAndReport.
     */
    private fun collectAndReport(
        adId: String,
        adType: AdType,
        callback: (AdResult?) -> Unit,
        requestId: String,
        networkCode: Int,
        ecpm: Double,
        isBid: Boolean
    ) {
        val result = AdCollectUtil.collectInfo(adId, AdPlatform.PLATFORM_TRADPLUS, adType)
        // The callback runs before the data-pick report; a null result skips the report but still
        // reaches the callback.
        callback(result)
        if (result != null) {
            AdEventUtil.reportAdDataPick(result, requestId, adType.typeId, OptAdPlatform.TRADPLUS, networkCode, ecpm, isBid)
        }
    }

    /**
     * 检查是否超过拦截次数限制
     */
    fun checkBlockLimit(
        adId: String,
        placementId: String,
        bean: AdWrapperBase
    ): Boolean {
        val blockManager = AdBlockManager.instance
        // Returning false tells the caller not to load; by then the wrapper has a blocked-load
        // error and loadId has been reported.
        if (blockManager.isOverLimit(adId)) {
            if (DebugFlags.enabled) {
                AlgorithmLogger.appendAndLog(
                    StringBuilder("[$placementId] [Tradplus] ["), adTypeName,
                    "] 拦截次数超过10次拒绝加载，adId：", adId, "third"
                )
            }
            StatEvents.reportOnce(loadId)
            bean.notifyShowError(
                OptAdErrorEnum.ERROR_LOAD_AD_BLOCKED.code,
                OptAdErrorEnum.ERROR_LOAD_AD_BLOCKED.msg
            )
            return false
        }

        return true
    }
}
