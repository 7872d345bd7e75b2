/*
 * Wraps a Pangle app-open ad. load starts an SDK request, and a load listener stores the returned
 * ad in appOpenAd; show then attaches an interaction listener and displays that ad. The
 * "x9Kp2mQ7wN" exMap entry decides which request setup and listener class load uses, and only the
 * second path passes ad_info on for bid reporting. destroy clears the stored ad.
 */
package ads.pangle

import app.report.LogHelper as ReportLogHelper
import debug.DebugFlags
import ads.logging.LogHelper
import ads.mediation.SplashAdEventForwarder
import ads.wrapper.InterstitialWrapper
import android.app.Activity
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenRequest
import com.jalvator.ads.ad.data.OptAdInfoInner

internal class PangleAppOpenAd(iAdsAction: SplashAdEventForwarder) : InterstitialWrapper(iAdsAction) {
    /**
     * Set by load and read by the log lines and the listeners.
     */
    @JvmField
    var adId = ""
    @JvmField
    var appOpenAd: PAGAppOpenAd? = null

    override fun load(adId: String, exMap: HashMap<String, Any>) {
        this.adId = adId
        // 有广告字符串时直接按其加载
        val adStringValue = exMap["x9Kp2mQ7wN"]
        if (adStringValue != null && adStringValue.toString().isNotEmpty()) {
            val request = PAGAppOpenRequest()
            val adString = if (exMap["x9Kp2mQ7wN"] != null) exMap["x9Kp2mQ7wN"].toString() else ""
            request.setAdString(adString as String?)
            if (DebugFlags.enabled) {
                ReportLogHelper.log("[Pangle] [开屏] 开始加载，adId：", adId, "third")
            }
            PAGAppOpenAd.loadAd(adId, request, AppOpenAdLoadListener(adId, this))
        } else {
            // Null when the entry is missing or is not an OptAdInfoInner, and the listener then
            // skips setBidInfo.
            val adInfo = exMap["ad_info"] as? OptAdInfoInner
            val request = PAGAppOpenRequest()
            // Only this path sets a timeout; the ad-string request keeps the SDK default.
            request.setTimeout(25000)
            if (DebugFlags.enabled) {
                ReportLogHelper.log("[Pangle] [开屏] 开始加载，adId：", adId, "third")
            }
            PAGAppOpenAd.loadAd(adId, request, PangleAppOpenLoadListener(adId, this, adInfo))
        }
    }

    override fun canShow(curActivity: Activity): Boolean {
        return false
    }

    override fun show(activity: Activity): Boolean {
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(StringBuilder("[Pangle] [开屏] 开始调用show，adId："), adId, "third")
        }
        // appOpenAd stays null until a load listener stores an ad, so show returns false before a
        // load and after destroy.
        if (null != appOpenAd) {
            appOpenAd?.setAdInteractionListener(AppOpenAdInteractionListener(this))
            if (DebugFlags.enabled) {
                LogHelper.appendAndLog(StringBuilder("[Pangle] [开屏] 开始show，adId："), adId, "third")
            }
            appOpenAd?.show(activity)
            return true
        }
        return false
    }

    override fun destroy() {
        appOpenAd = null
    }

}
