/*
 * Handles TradPlus interstitial callbacks for a TradPlusInterstitialAd loaded with a payload. Like
 * the plain callback, it refuses an ad id already in the TradPlus provider's loaded set and
 * records the owner's current id otherwise. Here, however, every non-duplicate load is accepted,
 * whatever its source. It also unregisters the ad id from AdIdRegistry at each end of the ad's
 * life: impression, close, load failure and show failure. Stats and the loadGuard run after a load
 * in the same order as in the plain callback.
 */
package ads.tradplus

import com.jalvator.ads.admanager.log.AdLog
import com.jalvator.ads.optAdApi.bean.OptAdPlatform
import com.tradplus.ads.base.bean.TPAdError
import com.tradplus.ads.base.bean.TPAdInfo
import com.tradplus.ads.open.interstitial.InterstitialAdListener
import ads.platform.AdCacheRegistry
import debug.DebugFlags
import ads.logging.LogHelper

class PayloadInterstitialAdCallback(
    val adId: String,
    val owner: TradPlusInterstitialAd,
) : InterstitialAdListener {

    override fun onAdLoaded(info: TPAdInfo?) {
        val provider = AdCacheRegistry.get(OptAdPlatform.TRADPLUS) as? TradPlusProvider
        // A repeated load gets code -2009 and returns before the id is recorded again or any stats
        // are sent.
        if (provider?.loadedAdIds?.contains(adId) == true) {
            if (DebugFlags.enabled) {
                AdLog.d("third", "[Tradplus_Payload] [插页] 已经调用加载，不允许重复加载，adId：$adId, ${hashCode()}")
            }
            owner.notifyShowError(-2009, "load twice")
            return
        }
        // Every load that passes the duplicate check is recorded and counted as a success, even
        // when info is null or has no ad source.
        val provider1 = AdCacheRegistry.get(OptAdPlatform.TRADPLUS) as? TradPlusProvider
        provider1?.loadedAdIds?.add(owner.currentAdId)
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(
                StringBuilder("[").append(owner.sourceTag)
                    .append("] [Tradplus_Payload] [插页] 加载成功，adId：").append(adId)
                    .append(", networkFirmId："),
                info?.adNetworkId,
                "third"
            )
        }
        // extractPrice's result is the network id given to both reportLoad and checkAndReport.
        val networkId = TradPlusInterstitialAd.extractPrice(owner, info)
        owner.adStats.reportLoad(
            2,
            info,
            networkId,
        )
        // The lambda lets the guard remove this id from the provider's loaded set. The guard
        // decides when it runs.
        owner.loadGuard.checkAndReport(adId, owner.sourceTag, info, owner.extraPayload, networkId, owner) {
            owner.removeLoadedAdId()
        }
    }

    override fun onAdImpression(info: TPAdInfo?) {
        // The loaded id is freed on impression, so the same id can load again later.
        owner.removeLoadedAdId()
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(
                StringBuilder("[").append(owner.sourceTag)
                    .append("] [Tradplus_Payload] [插页] show成功，adId："),
                adId,
                "third"
            )
        }
        // The id leaves AdIdRegistry as soon as the ad is shown. The close, failure and show-error
        // paths below do the same, so an id is unregistered whichever way the ad ends.
        AdIdRegistry.unregister(adId)
        owner.loadGuard.clearBlockState()
        // A missing network id is converted as an empty string.
        owner.notifyShowResult(OptAdPlatform.TRADPLUS, AdUtils.networkFirmIdToCode(info?.adNetworkId ?: ""))
        val tradplusHb = AdUtils.buildEcpmResult(info, owner.price)
        owner.adStats.reportImpression(info, tradplusHb.ecpm)
        owner.notifyTokenReady(tradplusHb)
    }

    override fun onAdVideoStart(info: TPAdInfo?) {}

    override fun onAdVideoEnd(info: TPAdInfo?) {}

    override fun onAdClicked(info: TPAdInfo?) {
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(
                StringBuilder("[").append(owner.sourceTag)
                    .append("] [Tradplus_Payload] [插页] 点击："),
                adId,
                "third"
            )
        }
        owner.notifyAdClicked()
    }

    override fun onAdClosed(info: TPAdInfo?) {
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(
                StringBuilder("[").append(owner.sourceTag)
                    .append("] [Tradplus_Payload] [插页] 关闭，adId："),
                adId,
                "third"
            )
        }
        AdIdRegistry.unregister(adId)
        owner.notifyAdClosed()
    }

    override fun onAdFailed(error: TPAdError?) {
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(
                StringBuilder("[").append(owner.sourceTag)
                    .append("] [Tradplus_Payload] [插页] 加载失败，adId：").append(adId)
                    .append(" code：").append(error?.errorCode)
                    .append(" message："),
                error?.errorMsg,
                "third"
            )
        }
        AdIdRegistry.unregister(adId)
        // A null error is passed on as code 0 with a null message.
        owner.notifyShowError(error?.errorCode ?: 0, error?.errorMsg)
    }

    override fun onAdVideoError(info: TPAdInfo?, error: TPAdError?) {
        owner.removeLoadedAdId()
        AdIdRegistry.unregister(adId)
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(
                StringBuilder("[").append(owner.sourceTag)
                    .append("] [Tradplus_Payload] [插页] show失败，adId：").append(adId)
                    .append(" code：").append(error?.errorCode)
                    .append(" message："),
                error?.errorMsg,
                "third"
            )
        }
        // Show failures are reported through notifyLoadError. A null code or message becomes 0 or
        // an empty string.
        owner.notifyLoadError(error?.errorCode ?: 0, error?.errorMsg ?: "")
    }
}
