/*
 * Forwards AdMob native ad events to the owning AdmobNativeAd and logs each one when debug flags
 * are on. The clicked flag records whether onAdClicked already reported a click, so onAdOpened
 * reports a fallback click only when none was seen. Close, impression and open each clear the
 * flag. A load failure also goes to the dynamic floor manager, but only when the callback's ecpm
 * is positive, before the error code and message reach the callback.
 */
package ads.admob

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import com.jalvator.ads.admanager.log.AdLog
import com.jalvator.ads.optAdApi.bean.OptAdPlatform
import ads.floor.AdDynamicFloorManager
import app.report.StatEvents
import debug.DebugFlags
import ads.logging.LogHelper

class AdmobAdListener(val adId: String, val callback: AdmobNativeAd) : AdListener() {

    /**
     * Set only by onAdClicked and cleared on close, impression and open, so a click followed by
     * onAdOpened yields one click notification, not two.
     */
    var clicked = false

    override fun onAdClicked() {
        super.onAdClicked()
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(StringBuilder("[Admob] [原生] 点击："), adId, "third")
        }
        clicked = true
        callback.notifyAdClicked()
    }

    override fun onAdClosed() {
        super.onAdClosed()
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(StringBuilder("[Admob] [原生] 关闭，adId："), adId, "third")
        }
        clicked = false
        callback.notifyAdClosed()
    }

    override fun onAdFailedToLoad(loadError: LoadAdError) {
        super.onAdFailedToLoad(loadError)
        // An ecpm of zero or below is not reported to the floor manager; the load error is still
        // forwarded.
        if (callback.ecpm > 0) {
            AdDynamicFloorManager.getInstance().onLoadFailed(adId, callback.ecpm)
        }
        if (DebugFlags.enabled) {
            AdLog.d("third", "[Admob] [原生] 加载失败，adId：" + adId + " code：" + loadError.code + " message：" + loadError.message)
        }
        callback.notifyShowError(loadError.code, loadError.message)
    }

    override fun onAdImpression() {
        super.onAdImpression()
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(StringBuilder("[Admob] [原生] show成功，adId："), adId, "third")
        }
        clicked = false
        val adConfig = callback.adConfig
        // The flag is cleared before reporting, so the StatEvents pair is sent once per blocked
        // config, not on every later impression.
        if (adConfig.blocked) {
            adConfig.blocked = false
            StatEvents.reportIntPair(adConfig.platformId, OptAdPlatform.ADMOB)
        }
        callback.notifyShowResult(OptAdPlatform.ADMOB, AdmobHelper.getAdSourceCode(callback.adSourceId))
    }

    override fun onAdOpened() {
        super.onAdOpened()
        // Some flows call onAdOpened without onAdClicked; this path still reports a click, and
        // clearing the flag afterwards readies it for the next ad.
        if (!clicked) {
            if (DebugFlags.enabled) {
                LogHelper.appendAndLog(StringBuilder("[Admob] [原生] 兼容的点击："), adId, "third")
            }
            callback.notifyAdClicked()
        }
        clicked = false
    }
}
