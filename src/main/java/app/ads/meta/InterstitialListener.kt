/*
 * Relays Meta interstitial SDK callbacks to the owning InterstitialAdWrapper. Each one is logged
 * when debug logging is on, using the wrapper's tag and ad id in the message.
 */
package app.ads.meta

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAdListener
import com.jalvator.ads.admanager.log.AdLog
import com.jalvator.ads.optAdApi.bean.OptAdPlatform
import ads.logging.LogHelper
import debug.DebugFlags

class InterstitialListener(val adapter: InterstitialAdWrapper) : InterstitialAdListener{
    /**
     * Display gets no handling here; the impression callback below is where the show is reported.
     */
    override fun onInterstitialDisplayed(ad: Ad) {

    }

    override fun onInterstitialDismissed(ad: Ad) {
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(StringBuilder("[${adapter.tag}] [Meta] [插页] 关闭，adId："), adapter.adId, "third")
        }
        adapter.notifyAdClosed()
    }

    override fun onError(ad: Ad, adError: AdError) {
        if (DebugFlags.enabled) {
            AdLog.d("third", "[${adapter.tag}] [Meta] [插页] 加载失败，adId：${adapter.adId} code：${adError.errorCode} message：${adError.errorMessage}")
        }
        // Load failures are passed on as show errors carrying the SDK's own code and message.
        adapter.notifyShowError(adError.errorCode, adError.errorMessage)
    }

    override fun onAdLoaded(ad: Ad) {
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(StringBuilder("[${adapter.tag}] [Meta] [插页] 加载成功，adId："), adapter.adId, "third")
        }
        // On load, the platform status change is reported before the finished notice.
        adapter.notifyStatusChanged(OptAdPlatform.META)
        adapter.notifyAdFinished()
    }

    override fun onAdClicked(ad: Ad) {
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(StringBuilder("[${adapter.tag}] [Meta] [插页] 点击："), adapter.adId, "third")
        }
        adapter.notifyAdClicked()
    }

    override fun onLoggingImpression(ad: Ad) {
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(StringBuilder("[${adapter.tag}] [Meta] [插页] show成功，adId："), adapter.adId, "third")
        }
        // The impression callback is where a successful show is reported, with META given as both
        // arguments.
        adapter.notifyShowResult(OptAdPlatform.META, OptAdPlatform.META)
    }

}
