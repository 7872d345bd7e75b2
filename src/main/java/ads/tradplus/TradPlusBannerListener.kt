/*
 * Receives TradPlus banner SDK callbacks for one adId and turns them into adapter notifications.
 * On load success the adId is recorded in the shared TradPlusProvider's loadedAdIds set, and a
 * second load of the same id is rejected; the eCPM is then computed, stored on the adapter and
 * passed to the bid store and the loader. Impressions clear the load and block state, report the
 * first impression as a show result and later ones as plain impressions, and publish the eCPM
 * token. Load and show failures forward the SDK error code, which defaults to 0 when the error is
 * null.
 */
package ads.tradplus

import com.jalvator.ads.admanager.log.AdLog
import com.jalvator.ads.optAdApi.bean.OptAdPlatform
import com.tradplus.ads.base.bean.TPAdError
import com.tradplus.ads.base.bean.TPAdInfo
import com.tradplus.ads.open.banner.BannerAdListener
import debug.DebugFlags
import ads.platform.AdCacheRegistry

/**
 * TradPlus 横幅广告监听
 */
class TradPlusBannerListener(
    val adapter: TradplusBannerAd,
    val adId: String
) : BannerAdListener() {

    override fun onAdClicked(info: TPAdInfo?) {
        if (DebugFlags.enabled) {
            AdLog.d("third", "[${adapter.sourceTag}] [Tradplus] [Banner] 点击，adId：$adId")
        }
        adapter.notifyAdClicked()
    }

    override fun onAdClosed(info: TPAdInfo?) {
        if (DebugFlags.enabled) {
            AdLog.d("third", "[${adapter.sourceTag}] [Tradplus] [Banner] 关闭，adId：$adId")
        }
        adapter.notifyAdClosed()
    }

    override fun onAdImpression(info: TPAdInfo?) {
        adapter.clearLoadRecord()
        if (DebugFlags.enabled) {
            AdLog.d("third", "[${adapter.sourceTag}] [Tradplus] [Banner] show成功，adId：$adId")
        }
        adapter.loader.clearBlockState()
        // impressionReported is kept per adapter: the first impression reports the show result
        // with the network code, and every later one reports only a plain impression.
        if (adapter.impressionReported) {
            adapter.notifyAdImpression()
        } else {
            adapter.impressionReported = true
            adapter.notifyShowResult(
                OptAdPlatform.TRADPLUS,
                AdUtils.networkFirmIdToCode(info?.adNetworkId ?: "")
            )
        }
        // The revenue model is built from the SDK info and the eCPM stored at load time, and its
        // ecpm is the value reported to the bid store.
        val model = AdUtils.buildEcpmResult(info, adapter.ecpm)
        adapter.bidStore.reportImpression(info, model.ecpm)
        adapter.notifyTokenReady(model)
        if (DebugFlags.enabled) {
            AdLog.d("third", "[${adapter.sourceTag}] [Tradplus] [Banner] 收益回调，adId：$adId")
        }
    }

    override fun onAdLoadFailed(e: TPAdError?) {
        if (DebugFlags.enabled) {
            AdLog.d(
                "third",
                "[${adapter.sourceTag}] [Tradplus] [Banner] 加载失败，adId：$adId code：${e?.errorCode} message：${e?.errorMsg}"
            )
        }

        adapter.notifyShowError(e?.errorCode ?: 0, e?.errorMsg)
    }

    override fun onAdLoaded(info: TPAdInfo?) {
        val provider = AdCacheRegistry.get(OptAdPlatform.TRADPLUS)
        // loadedAdIds is shared by all TradPlus ads, so a second onAdLoaded for an id already
        // recorded is reported as error -2009 and goes no further.
        if (provider is TradPlusProvider && provider.loadedAdIds.contains(adId)) {
            if (DebugFlags.enabled) {
                AdLog.d(
                    "third",
                    "[${adapter.sourceTag}] [Tradplus] [Banner] 已经调用加载，不允许重复加载，adId：$adId, ${hashCode()}"
                )
            }
            adapter.notifyShowError(-2009, "load twice")
            return
        }

        val registry = AdCacheRegistry.get(OptAdPlatform.TRADPLUS)
        if (registry is TradPlusProvider) {
            registry.loadedAdIds.add(adapter.adId)
        }
        if (DebugFlags.enabled) {
            AdLog.d(
                "third",
                "[${adapter.sourceTag}] [Tradplus] [Banner] 加载成功，adId：$adId, networkFirmId：${info?.adNetworkId}"
            )
        }

        var ecpm = 0.0
        if (info != null) {
            // Any failure while pricing is printed and swallowed, so ecpm stays 0.0 and the load
            // is still reported.
            runCatching {
                val price = AdUtils.calcEcpm(info)
                adapter.ecpm = price
                adapter.notifyPriceReceived(price)
                ecpm = price
            }.exceptionOrNull()?.printStackTrace()
        }
        adapter.bidStore.reportLoad(1, info, ecpm)
        // The trailing lambda hands the loader a callback that clears this adapter's load record.
        adapter.loader.checkAndReport(adId, adapter.sourceTag, info, adapter.extraInfo, ecpm, adapter) {
            adapter.clearLoadRecord()
        }
    }

    override fun onAdShowFailed(e: TPAdError?, info: TPAdInfo?) {
        adapter.clearLoadRecord()
        if (DebugFlags.enabled) {
            AdLog.d(
                "third",
                "[${adapter.sourceTag}] [Tradplus] [Banner] show失败，adId：$adId code：${e?.errorCode} message：${e?.errorMsg}"
            )
        }
        adapter.notifyLoadError(e?.errorCode ?: 0, e?.errorMsg ?: "")
    }
}
