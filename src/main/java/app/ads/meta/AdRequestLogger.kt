/*
 * Listens to a Meta native banner and passes each callback to its BannerAdWrapper: an error
 * becomes a show error, a load becomes a status change and then a finish, and clicks and
 * impressions map one to one. Each is logged only when DebugFlags is on.
 */
package app.ads.meta

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.NativeAdListener
import com.jalvator.ads.admanager.log.AdLog
import com.jalvator.ads.optAdApi.bean.OptAdPlatform
import ads.logging.LogHelper
import debug.DebugFlags

/**
 * The native banner's listener: the same events as BannerListener, logged for the unit it loads.
 * Media download produces no event.
 */
class AdRequestLogger(val adId: String, val adapter: BannerAdWrapper) : NativeAdListener {
    override fun onMediaDownloaded(ad: Ad) {
    }

    /**
     * Meta's own error code and message are passed through unchanged as the show error.
     */
    override fun onError(ad: Ad, adError: AdError) {
        if (DebugFlags.enabled) {
            // Logs the adId given at construction rather than the adapter's own adId.
            AdLog.d("third", "[Meta] [NativeBanner] 加载失败，adId：$adId code：${adError.errorCode} message：${adError.errorMessage}")
        }
        adapter.notifyShowError(adError.errorCode, adError.errorMessage)
    }

    override fun onAdLoaded(ad: Ad) {
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(StringBuilder("[Meta] [NativeBanner] 加载成功，adId："), adId, "third")
        }
        // notifyStatusChanged runs before notifyAdFinished, the same order BannerListener uses.
        adapter.notifyStatusChanged(OptAdPlatform.META)
        adapter.notifyAdFinished()
    }

    override fun onAdClicked(ad: Ad) {
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(StringBuilder("[Meta] [NativeBanner] 点击，adId："), adId, "third")
        }
        adapter.notifyAdClicked()
    }

    override fun onLoggingImpression(ad: Ad) {
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(StringBuilder("[Meta] [NativeBanner] show成功，adId："), adId, "third")
        }
        // META is passed as both platform arguments of the show result.
        adapter.notifyShowResult(OptAdPlatform.META, OptAdPlatform.META)
    }
}
