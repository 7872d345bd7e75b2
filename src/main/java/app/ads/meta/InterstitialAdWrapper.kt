/*
 * Loads a Meta interstitial and shows it full screen, with SDK events passed back through
 * InterstitialListener. load keeps the ad id and a log tag, which the listener reads for its
 * messages. The tag comes from the a7Gd1nM4qX entry when present and otherwise from the ad id.
 * show needs load to have created the ad, and destroy releases it.
 */
package app.ads.meta

import android.app.Activity
import com.facebook.ads.InterstitialAd
import ads.wrapper.RewardedWrapper
import ads.mediation.AltAdEventForwarder
import ads.logging.LogHelper
import ad.load.AlgorithmLogger
import app.context.AppContextProvider
import debug.DebugFlags

class InterstitialAdWrapper(iAdsAction: AltAdEventForwarder) : RewardedWrapper(iAdsAction) {

    var interstitialAd: InterstitialAd? = null
    var adId = ""
    var tag = ""
    override fun load(adId: String, exMap: HashMap<String, Any?>) {
        this.adId = adId
        val context = AppContextProvider.getInstance().context
        val adUnitBean = exMap["a7Gd1nM4qX"]
        tag = adUnitBean?.toString() ?: adId
        if (DebugFlags.enabled) {
            AlgorithmLogger.appendAndLog(StringBuilder("["), tag, "] [Meta] [插页] 开始加载，adId：", adId, "third")
        }
        interstitialAd = InterstitialAd(context, adId)
        // Exceptions while building or starting the load surface as a show error with code -2006
        // instead of escaping to the caller.
        try {
            val buildLoadAdConfig = interstitialAd!!.buildLoadAdConfig()
            val loadAdConfig = buildLoadAdConfig
                .withBid(exMap["x9Kp2mQ7wN"].toString())
                .withAdListener(InterstitialListener(this))
                .build()
            interstitialAd!!.loadAd(loadAdConfig)
        } catch (t: Throwable) {
            notifyShowError(-2006, "load exception")
        }
    }

    /**
     * Returns true only after closing a still-running activity whose class name starts with
     * com.facebook.ads. Any other activity gives false, and nothing is done to it.
     */
    override fun canShow(curActivity: Activity): Boolean {
        // A Meta ad activity still open is finished and reported as closed
        if (curActivity.javaClass.name.startsWith("com.facebook.ads") && !curActivity.isFinishing) {
            curActivity.finish()
            notifyAdClosed()
            return true
        }
        return false
    }

    override fun show(activity: Activity, exMap: HashMap<String, Any?>): Boolean {
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(StringBuilder("[$tag] [Meta] [插页] 开始调用show，adId："), adId, "third")
        }
        // true means the SDK accepted the show() call on an existing ad object.
        if (interstitialAd != null) {
            if (DebugFlags.enabled) {
                LogHelper.appendAndLog(StringBuilder("[$tag] [Meta] [插页] 开始show，adId："), adId, "third")
            }
            return interstitialAd?.show() == true
        }
        return false
    }

    /**
     * After destroy, show returns false until load is called again.
     */
    override fun destroy() {
        interstitialAd?.destroy()
        interstitialAd = null
    }
}
