/*
 * Bridges TradPlus rewarded-video callbacks to a TradPlusRewardAd controller, logging each event
 * when debugging is on and forwarding it to the matching notify method. On load it checks the
 * TRADPLUS provider's loadedAdIds set for duplicates, reads the price and hands off to the
 * controller's AdLoadGuard. The guard's block path removes the loaded id again. Impression clears
 * the id and block state and reports revenue. Playback errors also clear the id, so a later load
 * is not taken for a repeat.
 */
package ads.tradplus

import ads.platform.AdCacheRegistry
import debug.DebugFlags
import ads.logging.LogHelper
import com.jalvator.ads.admanager.log.AdLog
import com.jalvator.ads.optAdApi.bean.OptAdPlatform
import com.tradplus.ads.base.bean.TPAdError
import com.tradplus.ads.base.bean.TPAdInfo
import com.tradplus.ads.open.reward.RewardAdListener

/**
 * TradPlus 激励视频广告监听器
 */
class TradPlusRewardListener(
    val adId: String,
    val adController: TradPlusRewardAd
) : RewardAdListener {

    override fun onAdLoaded(info: TPAdInfo?) {
        // 防止重复加载
        val provider = AdCacheRegistry.get(OptAdPlatform.TRADPLUS)
        // A repeat onAdLoaded for an id still in loadedAdIds is rejected with error -2009 and goes
        // no further: no price, stats or block check.
        if (provider is TradPlusProvider && adId in provider.loadedAdIds) {
            if (DebugFlags.enabled) {
                AdLog.d(
                    "third",
                    "[${adController.slotName}] [Tradplus] [激励] 已经调用加载，不允许重复加载，adId：$adId, ${hashCode()}"
                )
            }
            adController.notifyShowError(-2009, "load twice")
            return
        }
        val loadedProvider = AdCacheRegistry.get(OptAdPlatform.TRADPLUS)
        if (loadedProvider is TradPlusProvider) {
            // Registers the id so a repeat load is caught above until removeLoadedAdId runs.
            loadedProvider.loadedAdIds.add(adController.adId)
        }

        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(
                StringBuilder("[${adController.slotName}] [Tradplus] [激励] 加载成功，adId：$adId, networkFirmId："),
                info?.adNetworkId,
                "third"
            )
        }

        // 提取价格
        val price = if (info != null) {
            // Price falls back to 0.0 when info is null or calcEcpm throws; only a successful
            // calculation is stored on the controller and sent through notifyPriceReceived.
            try {
                val ecpm = AdUtils.calcEcpm(info)
                adController.price = ecpm
                adController.notifyPriceReceived(ecpm)
                ecpm
            } catch (t: Throwable) {
                t.printStackTrace()
                0.0
            }
        } else {
            0.0
        }

        adController.stats.reportLoad(4, info, price)

        // extraInfo goes in as the request id; the trailing lambda runs only when the guard blocks
        // the ad.
        adController.loader.checkAndReport(
            adId,
            adController.slotName,
            info,
            adController.extraInfo,
            price,
            adController
        ) {
            refreshAd(adController)
        }
    }

    companion object {
        /**
         * On a block the id is dropped from the loaded set, so a fresh load is not rejected as a
         * duplicate.
         */
        private fun refreshAd(adController: TradPlusRewardAd) {
            adController.removeLoadedAdId()
        }
    }

    override fun onAdImpression(info: TPAdInfo?) {
        // Removes the id first, so the ad can be loaded again after it has been shown.
        adController.removeLoadedAdId()
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(
                StringBuilder("[${adController.slotName}] [Tradplus] [激励] show成功，adId："),
                adId,
                "third"
            )
        }
        adController.loader.clearBlockState()
        val networkFirmCode = AdUtils.networkFirmIdToCode(info?.adNetworkId ?: "")
        adController.notifyShowResult(OptAdPlatform.TRADPLUS, networkFirmCode)

        // Built from info and the price stored at load time; that price was not updated if ecpm
        // calculation failed then.
        val ecpmResult = AdUtils.buildEcpmResult(info, adController.price)
        adController.stats.reportImpression(info, ecpmResult.ecpm)

        adController.notifyTokenReady(ecpmResult)
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(
                StringBuilder("[${adController.slotName}] [Tradplus] [激励] 收益回调，adId："),
                adId,
                "third"
            )
        }
    }

    override fun onAdReward(info: TPAdInfo?) {
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(
                StringBuilder("[${adController.slotName}] [Tradplus] [激励] 获奖，adId："),
                adId,
                "third"
            )
        }
        // Reports a reward amount of 1 for every reward event.
        adController.notifyRewardEarned(1)
    }

    override fun onAdFailed(error: TPAdError?) {
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(
                StringBuilder("[${adController.slotName}] [Tradplus] [激励] 加载失败，adId：$adId code：${error?.errorCode} message："),
                error?.errorMsg,
                "third"
            )
        }
        // A missing error reports code 0 and a null message.
        adController.notifyShowError(error?.errorCode ?: 0, error?.errorMsg)
    }

    override fun onAdClicked(info: TPAdInfo?) {
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(
                StringBuilder("[${adController.slotName}] [Tradplus] [激励] 点击："),
                adId,
                "third"
            )
        }
        adController.notifyAdClicked()
    }

    override fun onAdVideoEnd(info: TPAdInfo?) {
//        NOP
    }

    override fun onAdVideoStart(info: TPAdInfo?) {
//        NOP
    }

    override fun onAdVideoError(info: TPAdInfo?, error: TPAdError?) {
        // A failed playback frees the id for reloading; a null error reports code 0 and an empty
        // message.
        adController.removeLoadedAdId()
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(
                StringBuilder("[${adController.slotName}] [Tradplus] [激励] show失败，adId：$adId code：${error?.errorCode} message："),
                error?.errorMsg,
                "third"
            )
        }
        adController.notifyLoadError(error?.errorCode ?: 0, error?.errorMsg ?: "")
    }

    override fun onAdClosed(info: TPAdInfo?) {
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(
                StringBuilder("[${adController.slotName}]" + " [Tradplus] [激励] 关闭，adId："),
                adId,
                "third"
            )
        }
        adController.notifyAdClosed()
    }
}
