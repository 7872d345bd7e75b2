/*
 * Turns TradPlus interstitial callbacks for one ad id into calls on the owning
 * TradPlusInterstitialAd. A load is accepted once per id. The TradPlus provider in AdCacheRegistry
 * keeps a set of loaded ids, and onAdLoaded refuses an id already in it and adds the owner's
 * current id otherwise. An impression or a show failure takes the id out again through
 * removeLoadedAdId. After an accepted load, price extraction, load stats and the owner's loadGuard
 * run in that order. Logging happens only while DebugFlags.enabled is set.
 */
package ads.tradplus

import com.jalvator.ads.admanager.log.AdLog
import com.jalvator.ads.optAdApi.bean.OptAdPlatform
import com.tradplus.ads.base.bean.TPAdError
import com.tradplus.ads.base.bean.TPAdInfo
import com.tradplus.ads.open.interstitial.InterstitialAdListener
import ad.load.SimpleLogger
import ads.platform.AdCacheRegistry
import debug.DebugFlags
import ads.logging.LogHelper

class InterstitialAdCallback(
    val adId: String,
    val owner: TradPlusInterstitialAd,
) : InterstitialAdListener {

    override fun onAdLoaded(info: TPAdInfo?) {
        // The provider is looked up by platform on each call. If the registry holds no
        // TradPlusProvider, the duplicate check passes and nothing is recorded.
        val provider = AdCacheRegistry.get(OptAdPlatform.TRADPLUS) as? TradPlusProvider
        if (provider?.loadedAdIds?.contains(adId) == true) {
            if (DebugFlags.enabled) {
                AdLog.d("third", "[Tradplus] [插页] 已经调用加载，不允许重复加载，adId：" + adId + ", " + hashCode())
            }
            // A repeated load is reported with code -2009 and returns before any stats or guard
            // work, so the same id is not counted twice.
            owner.notifyShowError(-2009, "load twice")
            return
        }
        // A load whose info is null or has an empty adSourceId is not treated as a success. It
        // falls through to the forced failure below.
        if (!info?.adSourceId.isNullOrEmpty()) {
            val provider1 = AdCacheRegistry.get(OptAdPlatform.TRADPLUS) as? TradPlusProvider
            provider1?.loadedAdIds?.add(owner.currentAdId)
            if (DebugFlags.enabled) {
                LogHelper.appendAndLog(
                    StringBuilder("[").append(owner.sourceTag)
                        .append("] [Tradplus] [插页] 加载成功，adId：").append(adId)
                        .append(", networkFirmId："),
                    info?.adNetworkId,
                    "third"
                )
            }
            // The value returned by extractPrice is passed as the network id argument to both
            // reportLoad and checkAndReport.
            val networkId = TradPlusInterstitialAd.extractPrice(owner, info)
            owner.adStats.reportLoad(
                2,
                info,
                networkId,
            )
            // The lambda gives the guard a way to take this id out of the provider's loaded set.
            // When it runs is up to the guard.
            owner.loadGuard.checkAndReport(adId, owner.sourceTag, info, owner.extraPayload, networkId, owner) {
                owner.removeLoadedAdId()
            }
            return
        }
        // With no ad source, the listener first hears of an init failure, and then the owner gets
        // error code 3.
        owner.listener?.onAdInitFailed(owner.extraPayload)
        if (DebugFlags.enabled) {
            SimpleLogger.appendAndLog(
                StringBuilder("[").append(owner.sourceTag)
                    .append("] [Tradplus] [插页] 加载到自定义Adapter，强制失败，adId："),
                adId,
                " code：3 message：load failed custom",
                "third"
            )
        }
        owner.notifyShowError(3, "load failed custom")
    }

    override fun onAdImpression(info: TPAdInfo?) {
        // The loaded id is released as soon as the ad is shown, so a later load of the same id can
        // pass the duplicate check in onAdLoaded.
        owner.removeLoadedAdId()
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(
                StringBuilder("[").append(owner.sourceTag)
                    .append("] [Tradplus] [插页] show成功，adId："),
                adId,
                "third"
            )
        }
        // Clearing the guard's block state on a real impression comes before the show result and
        // revenue are reported.
        owner.loadGuard.clearBlockState()
        // A missing adNetworkId becomes an empty string before it is converted to a platform code.
        owner.notifyShowResult(OptAdPlatform.TRADPLUS, AdUtils.networkFirmIdToCode(info?.adNetworkId ?: ""))
        val tradplusHb = AdUtils.buildEcpmResult(info, owner.price)
        // The show stats use the ecpm built from info and owner.price, the same value sent to
        // notifyTokenReady.
        owner.adStats.reportImpression(info, tradplusHb.ecpm)
        owner.notifyTokenReady(tradplusHb)
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(
                StringBuilder("[").append(owner.sourceTag)
                    .append("] [Tradplus] [插页] 收益回调，adId："),
                adId,
                "third"
            )
        }
    }

    override fun onAdVideoStart(info: TPAdInfo?) {}

    override fun onAdVideoEnd(info: TPAdInfo?) {}

    override fun onAdClicked(info: TPAdInfo?) {
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(
                StringBuilder("[").append(owner.sourceTag)
                    .append("] [Tradplus] [插页] 点击："),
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
                    .append("] [Tradplus] [插页] 关闭，adId："),
                adId,
                "third"
            )
        }
        owner.notifyAdClosed()
    }

    override fun onAdFailed(error: TPAdError?) {
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(
                StringBuilder("[").append(owner.sourceTag)
                    .append("] [Tradplus] [插页] 加载失败，adId：").append(adId)
                    .append(" code：").append(error?.errorCode)
                    .append(" message："),
                error?.errorMsg,
                "third"
            )
        }
        // A null error is reported as code 0 with a null message.
        owner.notifyShowError(error?.errorCode ?: 0, error?.errorMsg)
    }

    override fun onAdVideoError(info: TPAdInfo?, error: TPAdError?) {
        // A show failure clears the load record and is reported through notifyLoadError, not
        // notifyShowError.
        owner.removeLoadedAdId()
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(
                StringBuilder("[").append(owner.sourceTag)
                    .append("] [Tradplus] [插页] show失败，adId：").append(adId)
                    .append(" code：").append(error?.errorCode)
                    .append(" message："),
                error?.errorMsg,
                "third"
            )
        }
        // A null code and message become 0 and an empty string here.
        owner.notifyLoadError(error?.errorCode ?: 0, error?.errorMsg ?: "")
    }
}
