/*
 * Turns AdMob banner AdListener events into notifications on an AdmobBannerAdapter for one adId. A
 * successful load reads the ad source and price from the adapter's adView, picks the price to
 * report against the floor, and passes the view to blockGuard. A failed load records a floor miss.
 * An impression that arrives before the adapter is shown only sets impressionPending. A shown
 * impression reports the show result the first time and a plain impression after that. The clicked
 * flag pairs onAdClicked with onAdOpened, so an open without a click callback is still counted
 * once.
 */
package ads.admob

import debug.DebugFlags
import ads.floor.AdDynamicFloorManager
import ads.floor.FloorLevelCalculator
import app.report.StatEvents
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import com.jalvator.ads.admanager.log.AdLog
import com.jalvator.ads.optAdApi.bean.OptAdPlatform
import com.jalvator.ads.optUtils.AdmobEcpmUtil

internal class AdmobBannerListener(private val adId: String, private val adapter: AdmobBannerAdapter) :
    AdListener() {
    /**
     * Set by onAdClicked and cleared by close, impression and open, so onAdOpened can tell whether
     * the click was already reported.
     */
    var clicked = false

    override fun onAdClicked() {
        super.onAdClicked()
        if (DebugFlags.enabled) {
            AdLog.d("third", "[Admob] [Banner] 点击：$adId")
        }
        clicked = true
        adapter.notifyAdClicked()
    }

    override fun onAdClosed() {
        super.onAdClosed()
        if (DebugFlags.enabled) {
            AdLog.d("third", "[Admob] [Banner] 关闭，adId：$adId")
        }
        // Reset so that an open after a close is judged on its own.
        clicked = false
        adapter.notifyAdClosed()
    }

    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        super.onAdFailedToLoad(loadAdError)
        // 更新动态底价逻辑
        if (adapter.ecpm > 0) {
            AdDynamicFloorManager.getInstance().onLoadFailed(adId, adapter.ecpm)
        }
        
        if (DebugFlags.enabled) {
            AdLog.d("third", "[Admob] [Banner] 加载失败，adId：$adId code：${loadAdError.code} message：${loadAdError.message}")
        }
        adapter.notifyShowError(loadAdError.code, loadAdError.message.orEmpty())
    }

    override fun onAdImpression() {
        super.onAdImpression()
        // Cleared on every impression so that a click from an earlier showing cannot suppress the
        // compensating click on the next open.
        clicked = false

        // When the banner is not shown yet, nothing is reported here and only impressionPending
        // records that an impression happened.
        if (adapter.isShown) {
            if (DebugFlags.enabled) {
                AdLog.d("third", "[Admob] [Banner] show成功，adId：$adId")
            }

            adapter.blockGuard.let {
                // Clearing blocked first limits the pair report to one per guard until something
                // sets blocked again.
                if (it.blocked) {
                    it.blocked = false
                    StatEvents.reportIntPair(it.platformId, OptAdPlatform.ADMOB)
                }
            }

            // The first impression is reported with the ad source code. Later ones on the same
            // adapter go through notifyAdImpression.
            if (adapter.impressionReported) {
                adapter.notifyAdImpression()
            } else {
                adapter.impressionReported = true
                adapter.notifyShowResult(OptAdPlatform.ADMOB, AdmobHelper.getAdSourceCode(adapter.adSourceId))
            }
        } else {
            adapter.impressionPending = true
        }
    }

    override fun onAdLoaded() {
        super.onAdLoaded()
        if (DebugFlags.enabled) {
            AdLog.d("third", "[Admob] [Banner] 加载成功，adId：$adId, message：${adapter.adView?.responseInfo}")
        }

        // adView may be null here; adSourceId then becomes empty and readEcpm gets a null
        // response.
        adapter.adSourceId = adapter.adView?.responseInfo?.loadedAdapterResponseInfo?.adSourceId ?: ""

        adapter.ecpmReader.readEcpm(adId, adapter.adSourceId, adapter.adView?.responseInfo)
        val ecpmCustom = adapter.ecpmReader.ecpm
        // The reader's own value wins; AdmobEcpmUtil is used only when that value is null.
        val ecpmGms = ecpmCustom ?: AdmobEcpmUtil.getInstance().getEcpm(adId)

        // With no floor and ecpmGms 1.2, the second branch notifies and returns 1.2; with floor
        // 3.0 and ecpmGms 1.2, the floor 3.0 is reported.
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

        // The view passed here is the possibly null adView, with the ecpm chosen above.
        adapter.blockGuard.collectAndReport(adId, adapter.sdkName, adapter.adView, adapter.adSourceId, adapter.extraInfo, ecpm, adapter)
    }

    override fun onAdOpened() {
        super.onAdOpened()
        if (!clicked) {
            // 未回调点击时，在此补报点击事件
            if (DebugFlags.enabled) {
                AdLog.d("third", "[Admob] [Banner] 兼容的点击：$adId")
            }
            adapter.notifyAdClicked()
        }
        // Reset after every open so that the next open is checked again.
        clicked = false
    }
}
