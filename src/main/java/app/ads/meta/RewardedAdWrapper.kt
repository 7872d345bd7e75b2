/*
 * Loads a Meta rewarded video and plays it, with RewardedListener passing SDK events back. The
 * load config also enables the SDK's fail-on-cache-failure option. Playback is started by canShow
 * rather than by a separate show method, so load must come first, and destroy releases the ad.
 */
package app.ads.meta

import android.app.Activity
import com.facebook.ads.RewardedVideoAd
import ads.wrapper.SplashWrapper
import ads.mediation.RewardedAdEventForwarder
import ads.logging.LogHelper
import app.report.LogHelper as PrefixLogHelper
import app.context.AppContextProvider
import debug.DebugFlags

class RewardedAdWrapper(iAdsAction: RewardedAdEventForwarder) : SplashWrapper(iAdsAction) {
    var rewardedAd: RewardedVideoAd? = null
    var adId = ""
    override fun load(adId: String, exMap: HashMap<String, Any?>) {
        this.adId = adId
        val context = AppContextProvider.getInstance().context
        if (DebugFlags.enabled) {
            PrefixLogHelper.log("[Meta] [激励] 开始加载，adId：", adId, "third")
        }
        rewardedAd = RewardedVideoAd(context, adId)
        try {
            val buildLoadAdConfig = rewardedAd!!.buildLoadAdConfig()
            val loadAdConfig = buildLoadAdConfig
                .withBid(exMap["x9Kp2mQ7wN"].toString())
                .withAdListener(RewardedListener(this))
                .withFailOnCacheFailureEnabled(true)
                .build()
            rewardedAd!!.loadAd(loadAdConfig)
        } catch (t: Throwable) {
            // Exceptions while building or starting the load become a show error with code -2006.
            notifyShowError(-2006, "load exception")
        }
    }


    override fun canShow(activity: Activity?): Boolean {
        // A null activity returns false before any logging or show attempt.
        if (activity == null) return false
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(StringBuilder("[Meta] [激励] 开始调用show，adId："), adId, "third")
        }
        if (rewardedAd != null) {
            if (DebugFlags.enabled) {
                LogHelper.appendAndLog(StringBuilder("[Meta] [激励] 开始show，adId："), adId, "third")
            }
            // True only when the SDK accepted show(); a missing ad object gives false.
            return rewardedAd?.show() == true
        }
        return false
    }

    override fun destroy() {
        rewardedAd?.destroy()
        rewardedAd = null
    }
}
