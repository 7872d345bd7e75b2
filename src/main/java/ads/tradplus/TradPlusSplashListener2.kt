/*
 * Receives TradPlus splash callbacks for one adId and forwards them to the owning
 * TradPlusSplashAdapter. onAdLoaded turns two cases into errors: an adId already present in the
 * provider's shared loadedAdIds set, or an ad without an adSourceId. Otherwise it records
 * owner.adId in that set, prices the ad, reports the load and hands it to the owner's
 * loadController. An impression clears the recorded id and the block state, then reports the
 * network code and ecpm. A close detaches the ad views, and failures forward TradPlus error codes
 * with 0 as the default.
 */
package ads.tradplus

import com.jalvator.ads.admanager.log.AdLog
import com.jalvator.ads.optAdApi.bean.OptAdPlatform
import com.tradplus.ads.base.bean.TPAdError
import com.tradplus.ads.base.bean.TPAdInfo
import com.tradplus.ads.base.bean.TPBaseAd
import com.tradplus.ads.open.splash.SplashAdListener
import debug.DebugFlags
import ad.load.SimpleLogger
import ads.logging.LogHelper
import ads.platform.AdCacheRegistry

class TradPlusSplashListener2(
    val owner: TradPlusSplashAdapter,
    val adId: String
) : SplashAdListener() {

    override fun onAdClicked(tpAdInfo: TPAdInfo?) {
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(
                StringBuilder("[").append(owner.networkName).append("] [Tradplus] [开屏] 点击："),
                adId, "third"
            )
        }
        owner.notifyAdClicked()
    }

    override fun onAdClosed(tpAdInfo: TPAdInfo?) {
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(
                StringBuilder("[").append(owner.networkName).append("] [Tradplus] [开屏] 关闭，adId："),
                adId, "third"
            )
        }
        // Containers are only released when both are present
        if (owner.contentContainer != null) {
            // Removing the views and then nulling both fields means a second close skips this
            // block and only notifies the owner.
            owner.adContainer?.let {
                it.removeAllViews()
                owner.contentContainer?.removeView(owner.adContainer)
                owner.contentContainer = null
                owner.adContainer = null
            }
        }
        owner.notifyAdClosed()
    }

    override fun onAdImpression(tpAdInfo: TPAdInfo?) {
        // The loaded id is cleared first on impression, and onAdShowFailed clears it too.
        owner.clearLoadedAdId()
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(
                StringBuilder("[").append(owner.networkName).append("] [Tradplus] [开屏] show成功，adId："),
                adId, "third"
            )
        }
        // Block state is cleared only on impression, not on load.
        owner.loadController.clearBlockState()

        // A null adNetworkId is looked up as an empty string.
        val networkCode = AdUtils.networkFirmIdToCode(tpAdInfo?.adNetworkId ?: "")
        owner.notifyShowResult(OptAdPlatform.TRADPLUS, networkCode)

        // The ecpm comes from the ad info together with owner.bidPrice. The same result feeds the
        // impression report and notifyTokenReady.
        val result = AdUtils.buildEcpmResult(tpAdInfo, owner.bidPrice)
        owner.reporter.reportImpression(tpAdInfo, result.ecpm)
        owner.notifyTokenReady(result)

        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(
                StringBuilder("[").append(owner.networkName).append("] [Tradplus] [开屏] 收益回调，adId："),
                adId, "third"
            )
        }
    }

    override fun onAdLoadFailed(tpAdError: TPAdError?) {
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(
                StringBuilder("[").append(owner.networkName).append("] [Tradplus] [开屏] 加载失败，adId：").append(adId)
                    .append(" code：").append(tpAdError?.errorCode)
                    .append(" message："),
                tpAdError?.errorMsg, "third"
            )
        }
        // A null error is forwarded as code 0 with a null message.
        owner.notifyShowError(tpAdError?.errorCode ?: 0, tpAdError?.errorMsg)
    }

    override fun onAdLoaded(tpAdInfo: TPAdInfo?, tpBaseAd: TPBaseAd?) {
        val cache = AdCacheRegistry.get(OptAdPlatform.TRADPLUS)
        // An adId still in the shared set is rejected with -2009 before anything else happens, and
        // the set is left unchanged.
        if (cache is TradPlusProvider && cache.loadedAdIds.contains(adId)) {
            if (DebugFlags.enabled) {
                AdLog.d("third",
                    "[${owner.networkName}] [Tradplus] [开屏] 已经调用加载，不允许重复加载，adId：$adId, ${hashCode()}")
            }
            owner.notifyShowError(-2009, "load twice")
            return
        }
        // A null tpAdInfo also counts as empty here. Such an ad calls onAdInitFailed on the
        // owner's listener and then fails with code 3.
        if (tpAdInfo?.adSourceId.isNullOrEmpty()) {
            //加载到自定义Adapter，强制失败
            owner.listener?.onAdInitFailed(owner.scene)
            if (DebugFlags.enabled) {
                SimpleLogger.appendAndLog(
                    StringBuilder("[").append(owner.networkName)
                        .append("] [Tradplus] [开屏] 加载到自定义Adapter，强制失败，adId："),
                    adId, " code：3 message：load failed custom", "third"
                )
            }
            owner.notifyShowError(3, "load failed custom")
            return
        }
        val providerCache = AdCacheRegistry.get(OptAdPlatform.TRADPLUS)
        if (providerCache is TradPlusProvider) {
            // This marks the ad as loaded in the set that the duplicate check at the top of
            // onAdLoaded reads.
            providerCache.loadedAdIds.add(owner.adId)
        }
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(
                StringBuilder("[").append(owner.networkName).append("] [Tradplus] [开屏] 加载成功，adId：").append(adId)
                    .append(", networkFirmId："),
                tpAdInfo?.adNetworkId, "third"
            )
        }
        // The single price result is reused for the load report and for checkAndReport.
        val priceResult = TradPlusSplashAdapter.applyAdPrice(owner, tpAdInfo)
        owner.reporter.reportLoad(5, tpAdInfo, priceResult)
        // The trailing lambda calls clearLoadedAdId; whether and when it runs is decided inside
        // loadController.
        owner.loadController.checkAndReport(adId, owner.networkName, tpAdInfo, owner.scene, priceResult, owner) {
            owner.clearLoadedAdId()
        }
    }

    override fun onAdShowFailed(tpAdInfo: TPAdInfo?, tpAdError: TPAdError?) {
        owner.clearLoadedAdId()
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(
                StringBuilder("[").append(owner.networkName).append("] [Tradplus] [开屏] show失败，adId：").append(adId)
                    .append(" code：").append(tpAdError?.errorCode)
                    .append(" message："),
                tpAdError?.errorMsg, "third"
            )
        }
        // A missing error is forwarded as code 0 with an empty message.
        owner.notifyLoadError(tpAdError?.errorCode ?: 0, tpAdError?.errorMsg ?: "")
    }
}
