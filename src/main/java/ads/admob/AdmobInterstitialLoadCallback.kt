/*
 * Receives the load result of one interstitial request for a given adId and stores the ad, its ad
 * source and its price reading on the adapter. A positive bidPrice is treated as a floor. On
 * success the floor is reported to the dynamic floor manager, its level is stored in priceLevel,
 * and the higher of floor and response price is notified and passed to adSlot. On failure the
 * floor miss is recorded and the error is reported.
 */
package ads.admob

import debug.DebugFlags
import ads.floor.AdDynamicFloorManager
import ads.floor.FloorLevelCalculator
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.jalvator.ads.admanager.log.AdLog
import com.jalvator.ads.optUtils.AdmobEcpmUtil

internal class AdmobInterstitialLoadCallback(private val adapter: AdmobInterstitialAdapter, private val adId: String) :
    InterstitialAdLoadCallback() {
    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        // 更新动态底价逻辑
        if (adapter.bidPrice > 0) {
            AdDynamicFloorManager.getInstance().onLoadFailed(adId, adapter.bidPrice)
        }
        
        if (DebugFlags.enabled) {
            AdLog.d("third", "[${adapter.logTag}] [Admob] [插页] 加载失败，adId：$adId code：${loadAdError.code} message：${loadAdError.message}")
        }
        adapter.notifyShowError(loadAdError.code, loadAdError.message)
    }

    override fun onAdLoaded(ad: InterstitialAd) {
        if (DebugFlags.enabled) {
            AdLog.d("third", "[${adapter.logTag}] [Admob] [插页] 加载成功，adId：$adId, message：${ad.responseInfo}")
        }

        adapter.mInterstitialAd = ad

        adapter.adSourceId = ad.responseInfo?.loadedAdapterResponseInfo?.adSourceId ?: ""
        adapter.ecpmCache.readEcpm(adId, adapter.adSourceId, ad.responseInfo)
        val ecpmCustom = adapter.ecpmCache.ecpm
        // The ecpmCache value wins; AdmobEcpmUtil is used only when it is null.
        val ecpmGms = ecpmCustom ?: AdmobEcpmUtil.getInstance().getEcpm(adId)

        // Floor 2.5 with ecpmGms 1.0 reports 2.5; floor 2.5 with ecpmGms 4.0 reports 4.0; with no
        // floor and ecpmGms 0 the result is 0.0 and no price is notified.
        val ecpm = if (adapter.bidPrice > 0) {
            AdDynamicFloorManager.getInstance().onLoadSucceeded(adId, adapter.bidPrice)
            // The paid listener in show compares against this level to decide whether to call
            // onRevenuePaid.
            adapter.priceLevel = FloorLevelCalculator.levelOf(adapter.bidPrice)
            adapter.bidPrice.let {
                if (it > ecpmGms) {
                    adapter.notifyPriceReceived(it)
                    it
                } else {
                    adapter.notifyPriceReceived(ecpmGms)
                    ecpmGms
                }
            }
        } else if (ecpmGms > 0) {
            adapter.notifyPriceReceived(ecpmGms)
            ecpmGms
        } else {
            0.0
        }

        // adSlot receives the loaded ad, the log tag and the ecpm chosen above.
        adapter.adSlot.collectAndReport(adId, adapter.logTag, ad, adapter.adSourceId, adapter.extraInfo, ecpm, adapter)
    }
}
