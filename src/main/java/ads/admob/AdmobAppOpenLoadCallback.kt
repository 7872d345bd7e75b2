/*
 * Receives the load result of one app-open request for a given adId and stores the loaded
 * AppOpenAd and its ad source on the holder. On success it reads a price from the response,
 * falling back to AdmobEcpmUtil, then picks the price to report against the holder's floor ecpm.
 * It also feeds the dynamic floor manager and hands everything to showTracker. On failure it
 * records a floor miss when a floor was set and reports the error code and message.
 */
package ads.admob

import debug.DebugFlags
import ads.floor.AdDynamicFloorManager
import ads.floor.FloorLevelCalculator
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.jalvator.ads.admanager.log.AdLog
import com.jalvator.ads.optUtils.AdmobEcpmUtil

internal class AdmobAppOpenLoadCallback(private val adapter: AppOpenAdHolder, private val adId: String) :
    AppOpenAd.AppOpenAdLoadCallback() {
    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        // 更新动态底价逻辑
        if (adapter.ecpm > 0) {
            AdDynamicFloorManager.getInstance().onLoadFailed(adId, adapter.ecpm)
        }

        if (DebugFlags.enabled) {
            AdLog.d(
                "third",
                "[${adapter.sdkName}] [Admob] [开屏] 加载失败，adId：$adId code：${loadAdError.code} message：${loadAdError.message}"
            )
        }
        adapter.notifyShowError(loadAdError.code, loadAdError.message)
    }

    override fun onAdLoaded(ad: AppOpenAd) {
        if (DebugFlags.enabled) {
            AdLog.d("third", "[${adapter.sdkName}] [Admob] [开屏] 加载成功，adId：$adId, message：${ad.responseInfo}")
        }

        adapter.appOpenAd = ad

        adapter.adSourceId = ad.responseInfo?.loadedAdapterResponseInfo?.adSourceId ?: ""
        adapter.ecpmHelper.readEcpm(adId, adapter.adSourceId, ad.responseInfo)
        val ecpmCustom = adapter.ecpmHelper.ecpm
        // The ecpmHelper reading wins; AdmobEcpmUtil is asked only when that reading is null.
        val ecpmGms = ecpmCustom ?: AdmobEcpmUtil.getInstance().getEcpm(adId)
        // The higher of floor and response price is reported: floor 2.0 with ecpmGms 1.5 gives
        // 2.0, with 3.0 gives 3.0; with no floor and ecpmGms 0 the result is 0.0 and no price is
        // notified.
        val ecpm = if (adapter.ecpm > 0) {
            AdDynamicFloorManager.getInstance().onLoadSucceeded(adId, adapter.ecpm)
            adapter.lastEcpm = FloorLevelCalculator.levelOf(adapter.ecpm)
            adapter.ecpm.let {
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

        // Receives the chosen ecpm, which is 0.0 when neither price was positive.
        adapter.showTracker.collectAndReport(adId, adapter.sdkName, ad, adapter.adSourceId, adapter.extraInfo, ecpm, adapter)
    }
}
