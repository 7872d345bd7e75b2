/*
 * Receives TradPlus splash callbacks for one adId and turns them into TradPlusSplashAdapter
 * notifications, keeping AdIdRegistry and the TradPlusProvider's loadedAdIds in step. A load is
 * accepted once: onAdLoaded rejects it with -2009 if the adId is already in loadedAdIds. Otherwise
 * it records the ID, prices the ad through applyAdPrice, reports the load and passes the result to
 * loadController.checkAndReport, whose block callback clears the record. Close, load failure,
 * impression and show failure each unregister the adId; impression and show failure also clear the
 * loaded record.
 */
package ads.tradplus

import ads.platform.AdCacheRegistry
import debug.DebugFlags
import com.jalvator.ads.admanager.log.AdLog
import com.jalvator.ads.optAdApi.bean.OptAdPlatform
import com.tradplus.ads.base.bean.TPAdError
import com.tradplus.ads.base.bean.TPAdInfo
import com.tradplus.ads.base.bean.TPBaseAd
import com.tradplus.ads.open.splash.SplashAdListener

/**
 * TradPlus 开屏回调监听器。
 *
 * @param splashAd  对应的 [TradPlusSplashAdapter] 实例
 * @param adId      广告 ID
 */
class TradPlusSplashListener(
    private val splashAd: TradPlusSplashAdapter,
    private val adId: String
) : SplashAdListener() {

    /**
     * 重置开屏广告。
     * 委托给 [TradPlusSplashAdapter.clearLoadedAdId]，清除已加载的 adId 记录。
     */
    private fun resetSplash(splashAd: TradPlusSplashAdapter) {
        // This is used as the onBlock callback, so a blocked load frees its loadedAdIds entry.
        splashAd.clearLoadedAdId()
    }

    /** 开屏广告closed: 清理View -> 上报事件(onAdClosed) */
    override fun onAdClosed(info: TPAdInfo?) {
        if (DebugFlags.enabled) AdLog.d("third", "[${splashAd.networkName}] [Tradplus_Payload] [开屏] 关闭，adId：$adId")
        // Unregistering lets a later payload request for this adId pass the registry check.
        AdIdRegistry.unregister(adId)
        val activity = splashAd.contentContainer
        // Views are detached only when both containers are present, but notifyAdClosed is sent in
        // every case.
        if (activity != null) {
            val adContainer = splashAd.adContainer
            if (adContainer != null) {
                adContainer.removeAllViews()
                val contentContainer = splashAd.contentContainer
                contentContainer?.removeView(splashAd.adContainer)
                // Both references are cleared after removal so the adapter no longer holds the
                // detached views.
                splashAd.contentContainer = null
                splashAd.adContainer = null
            }
        }
        splashAd.notifyAdClosed()
    }

    override fun onAdLoadFailed(error: TPAdError?) {
        if (DebugFlags.enabled) AdLog.d("third", "[${splashAd.networkName}] [Tradplus_Payload] [开屏] 加载失败，adId：${adId} code：${error?.errorCode} message：${error?.errorMsg}")
        AdIdRegistry.unregister(adId)
        // A null error is reported with code 0 and a null message.
        splashAd.notifyShowError(error?.errorCode ?: 0, error?.errorMsg)
    }

    override fun onAdImpression(info: TPAdInfo?) {
        // The loaded record is cleared on impression, so the same adId can load again after it has
        // been shown.
        splashAd.clearLoadedAdId()
        if (DebugFlags.enabled) AdLog.d("third", "[${splashAd.networkName}] [Tradplus_Payload] [开屏] show成功，adId：${adId}")
        AdIdRegistry.unregister(adId)

        // Clearing the block state on a successful impression resets the controller before the
        // show result and ecpm are reported.
        splashAd.loadController.clearBlockState()
        splashAd.notifyShowResult(OptAdPlatform.TRADPLUS , AdUtils.networkFirmIdToCode(info?.adNetworkId ?: ""))

        // The ecpm used for both the impression report and the token comes from buildEcpmResult,
        // which receives the adapter's bidPrice along with info.
        val ecpmResult = AdUtils.buildEcpmResult(info, splashAd.bidPrice)
        splashAd.reporter.reportImpression(info, ecpmResult.ecpm)
        splashAd.notifyTokenReady(ecpmResult)
    }

    /** 开屏广告clicked -> 上报事件(onAdClicked) */
    override fun onAdClicked(info: TPAdInfo?) {
        if (DebugFlags.enabled) AdLog.d("third", "[${splashAd.networkName}] [Tradplus_Payload] [开屏] 点击：${adId}")
        // Handle user interaction with the ad.
        splashAd.notifyAdClicked()
    }

    override fun onAdLoaded(info: TPAdInfo?, p1: TPBaseAd?) {
        // A second onAdLoaded for an adId already in loadedAdIds is answered with error -2009 and
        // is neither priced nor reported.
        if ((AdCacheRegistry.get(OptAdPlatform.TRADPLUS) as? TradPlusProvider)?.loadedAdIds?.contains(adId) == true) {
            // 开屏只支持单次加载
            if (DebugFlags.enabled) AdLog.d("third", "[${splashAd.networkName}] [Tradplus_Payload] [开屏] 已经调用加载，不允许重复加载，adId：$adId, ${this.hashCode()}")
            splashAd.notifyShowError(-2009, "load twice")
            return
        }
        (AdCacheRegistry.get(OptAdPlatform.TRADPLUS) as? TradPlusProvider)?.loadedAdIds?.add(
            splashAd.adId
        )
        if (DebugFlags.enabled) AdLog.d("third", "[${splashAd.networkName}] [Tradplus_Payload] [开屏] 加载成功，adId：${adId}, networkFirmId：${info?.adNetworkId}")
        // The price returned here feeds both the load report and checkAndReport.
        val price = TradPlusSplashAdapter.applyAdPrice(splashAd, info)
        splashAd.reporter.reportLoad(5, info, price)

        splashAd.loadController.checkAndReport(
            adId,
            splashAd.networkName,
            info,
            splashAd.scene,
            price,
            splashAd,
            onBlock = { resetSplash(splashAd) }
        )
    }

    /**
     * 开屏广告展示失败时调用
     */
    override fun onAdShowFailed(info: TPAdInfo?, error: TPAdError?) {
        // Both records are cleared so the adId can be requested again; a null error is reported as
        // code 0 with an empty message.
        splashAd.clearLoadedAdId()
        AdIdRegistry.unregister(adId)
        if (DebugFlags.enabled) AdLog.d("third", "[${splashAd.networkName}] [Tradplus_Payload] [开屏] show失败，adId：${adId} code：${error?.errorCode} message：${error?.errorMsg}")
        splashAd.notifyLoadError(error?.errorCode ?: 0, error?.errorMsg ?: "")
    }
}
