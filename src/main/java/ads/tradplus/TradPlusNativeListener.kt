/*
 * Forwards TradPlus native ad callbacks for one adId to its NativeAdAdapter. onAdLoaded rejects an
 * id already in TradPlusProvider.loadedAdIds and records new ones. It then estimates the price
 * with AdUtils.calcEcpm, stores it as the adapter's mBidFloor and hands the ad to mPerQueue with
 * releaseAd as the release step. onAdImpression removes the ad from cache, clears the queue's
 * block state and reports revenue through AdUtils.buildEcpmResult. That call reuses mBidFloor as a
 * fallback price, so the load-time estimate feeds the impression price.
 */
package ads.tradplus

import com.jalvator.ads.admanager.log.AdLog
import com.jalvator.ads.optAdApi.bean.OptAdPlatform
import com.tradplus.ads.base.bean.TPAdError
import com.tradplus.ads.base.bean.TPAdInfo
import com.tradplus.ads.base.bean.TPBaseAd
import com.tradplus.ads.open.nativead.NativeAdListener
import debug.DebugFlags
import ads.platform.AdCacheRegistry

internal class TradPlusNativeListener(
    val adId: String,
    val adWrapper: NativeAdAdapter
) : NativeAdListener() {

    override fun onAdLoaded(adInfo: TPAdInfo?, tpBaseAd: TPBaseAd?) {
        // 同一个 adId 已经加载过时不允许重复加载
        val provider = AdCacheRegistry.get(OptAdPlatform.TRADPLUS)
        // The provider is looked up from AdCacheRegistry. If it is not a TradPlusProvider, both
        // the duplicate check and the record below are skipped.
        if (provider is TradPlusProvider && adId in provider.loadedAdIds) {
            if (DebugFlags.enabled) {
                AdLog.d("third", "[${adWrapper.networkName}] [Tradplus] [原生] 已经调用加载，不允许重复加载，adId：${adId}, ${hashCode()}")
            }
            adWrapper.notifyShowError(-2009, "load twice")
            return
        }
        (AdCacheRegistry.get(OptAdPlatform.TRADPLUS) as? TradPlusProvider)?.loadedAdIds?.add(adWrapper.mAdId)
        if (DebugFlags.enabled) {
            AdLog.d("third", "[${adWrapper.networkName}] [Tradplus] [原生] 加载成功，adId：${adId}, networkFirmId：${adInfo?.adNetworkId}")
        }
        var ecpm = 0.0
        if (adInfo != null) {
            // mBidFloor is set before notifyPriceReceived and ecpm after it. A throw there leaves
            // mBidFloor updated but reports the load with ecpm 0.0.
            runCatching {
                val calcEcpm = AdUtils.calcEcpm(adInfo)
                adWrapper.mBidFloor = calcEcpm
                adWrapper.notifyPriceReceived(calcEcpm)
                ecpm = calcEcpm
            }.onFailure {
                it.printStackTrace()
            }
        }
        adWrapper.listenerHolder.reportLoad(3, adInfo, ecpm)
        // The queue receives releaseAd as a callback that removes the adapter from cache.
        adWrapper.mPerQueue.checkAndReport(adId, adWrapper.networkName, adInfo, adWrapper.mMsg, ecpm, adWrapper) { releaseAd(adWrapper) }
    }

    override fun onAdLoadFailed(tpAdError: TPAdError?) {
        if (DebugFlags.enabled) {
            AdLog.d("third", "[Tradplus] [原生] 加载失败，adId：${adId} " + "code：${tpAdError?.errorCode} message：${tpAdError?.errorMsg}")
        }
        adWrapper.notifyShowError(tpAdError?.errorCode ?: 0, tpAdError?.errorMsg)
    }

    /** 广告点击回调时回调接口 */
    override fun onAdClicked(adInfo: TPAdInfo?) {
        if (DebugFlags.enabled) {
            AdLog.d("third", "[${adWrapper.networkName}] [Tradplus] [原生] 点击，adId：${adId}")
        }
        adWrapper.notifyAdClicked()
    }

    /** 广告关闭回调接口 */
    override fun onAdClosed(adInfo: TPAdInfo?) {
        if (DebugFlags.enabled) {
            AdLog.d("third", "[${adWrapper.networkName}] [Tradplus] [原生] 关闭，adId：${adId}")
        }
        adWrapper.notifyAdClosed()
    }

    /** 广告展示成功回调接口 */
    override fun onAdImpression(adInfo: TPAdInfo?) {
        adWrapper.removeFromCache()
        if (DebugFlags.enabled) {
            AdLog.d("third", "[${adWrapper.networkName}] [Tradplus] [原生] show成功，adId：${adId}")
        }
        adWrapper.mPerQueue.clearBlockState()
        // An empty network id is passed when adInfo is null, and networkFirmIdToCode maps it
        // through its else branch.
        adWrapper.notifyShowResult(OptAdPlatform.TRADPLUS, AdUtils.networkFirmIdToCode(adInfo?.adNetworkId ?: ""))
        // With a zero reported price on a non-AdMob network, the load-time estimate in mBidFloor
        // becomes the price: an estimate of 2.3 gives 2.3.
        val ecpmResult = AdUtils.buildEcpmResult(adInfo, adWrapper.mBidFloor)
        adWrapper.listenerHolder.reportImpression(adInfo, ecpmResult.ecpm)
        adWrapper.notifyTokenReady(ecpmResult)
        if (DebugFlags.enabled) {
            AdLog.d("third", "[${adWrapper.networkName}] [Tradplus] [原生] 收益回调，adId：${adId}")
        }
    }

    /** 广告展示失败回调接口 */
    override fun onAdShowFailed(tpAdError: TPAdError?, adInfo: TPAdInfo?) {
        adWrapper.removeFromCache()
        if (DebugFlags.enabled) {
            AdLog.d("third", "[${adWrapper.networkName}] [Tradplus] [原生] show失败，adId：${adId} " + "code：${tpAdError?.errorCode} message：${tpAdError?.errorMsg}")
        }
        adWrapper.notifyLoadError(tpAdError?.errorCode ?: 0, tpAdError?.errorMsg ?: "")
    }

    companion object {
        /** 释放广告时从缓存中移除 */
        fun releaseAd(ad: NativeAdAdapter) { ad.removeFromCache() }
    }
}
