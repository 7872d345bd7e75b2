/*
 * Passes Meta native ad SDK callbacks to the owning NativeAdWrapper, with debug-only logging keyed
 * by its ad id.
 */
package app.ads.meta

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.NativeAdListener
import com.jalvator.ads.admanager.log.AdLog
import com.jalvator.ads.optAdApi.bean.OptAdPlatform
import ads.logging.LogHelper
import debug.DebugFlags

class NativeListener2(val adapter: NativeAdWrapper) : NativeAdListener {
    /**
     * Media download completion gets no handling.
     */
    override fun onMediaDownloaded(ad: Ad) {

    }

    override fun onError(ad: Ad, adError: AdError) {
        if (DebugFlags.enabled) {
            AdLog.d("third", "[Meta] [原生] 加载失败，adId：${adapter.adId} code：${adError.errorCode} message：${adError.errorMessage}")
        }
        // An SDK error is passed on as a show error with the SDK's code and message.
        adapter.notifyShowError(adError.errorCode, adError.errorMessage)
    }

    override fun onAdClicked(ad: Ad) {
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(StringBuilder("[Meta] [原生] 点击，adId："), adapter.adId, "third")
        }
        adapter.notifyAdClicked()
    }

    override fun onLoggingImpression(ad: Ad) {
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(StringBuilder("[Meta] [原生] show成功，adId："), adapter.adId, "third")
        }
        // The impression, not the load, is where a successful show is reported.
        adapter.notifyShowResult(OptAdPlatform.META, OptAdPlatform.META)
    }

    override fun onAdLoaded(ad: Ad) {
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(StringBuilder("[Meta] [原生] 加载成功，adId："), adapter.adId, "third")
        }
        // A load first reports the platform status and then the finished notice.
        adapter.notifyStatusChanged(OptAdPlatform.META)
        adapter.notifyAdFinished()
    }

}
