/*
 * Passes a Meta banner AdView's callbacks to its BannerAdWrapper. Each is logged with the
 * wrapper's adId when DebugFlags is on, and each triggers one or two wrapper notifications.
 */
package app.ads.meta

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.jalvator.ads.admanager.log.AdLog
import com.jalvator.ads.optAdApi.bean.OptAdPlatform
import ads.logging.LogHelper
import debug.DebugFlags

/**
 * The banner AdView's listener, as NativeListener2 is the native ad's: load failures are
 * forwarded as show errors with Meta's code and message.
 */
class BannerListener(val adapter: BannerAdWrapper) : AdListener {
    override fun onError(ad: Ad, adError: AdError) {
        if (DebugFlags.enabled) {
            AdLog.d("third", "[Meta] [Banner] 加载失败，adId：${adapter.adId} code：${adError.errorCode} message：${adError.errorMessage}")
        }
        adapter.notifyShowError(adError.errorCode, adError.errorMessage)
    }

    /**
     * A load is signalled in two steps, in this order: notifyStatusChanged with the Meta platform
     * id, then notifyAdFinished.
     */
    override fun onAdLoaded(ad: Ad) {
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(StringBuilder("[Meta] [Banner] 加载成功，adId："), adapter.adId, "third")
        }
        adapter.notifyStatusChanged(OptAdPlatform.META)
        adapter.notifyAdFinished()
    }

    /**
     * A click goes straight to notifyAdClicked with no platform argument.
     */
    override fun onAdClicked(ad: Ad) {
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(StringBuilder("[Meta] [Banner] 点击，adId："), adapter.adId, "third")
        }
        adapter.notifyAdClicked()
    }

    /**
     * An impression reports a show result with META as both platform arguments.
     */
    override fun onLoggingImpression(ad: Ad) {
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(StringBuilder("[Meta] [Banner] show成功，adId："), adapter.adId, "third")
        }
        adapter.notifyShowResult(OptAdPlatform.META, OptAdPlatform.META)
    }
}
