/*
 * Wraps a Pangle interstitial ad behind RewardedWrapper. load sends a PAGInterstitialRequest in
 * one of two forms. With a non-empty "x9Kp2mQ7wN" exMap entry, the request carries that text.
 * Otherwise the request is plain and ad_info goes to InterstitialAdLoadListener. show sets
 * showing, attaches InterstitialAdInteractionListener and displays interstitialAd once that field
 * holds an ad. canShow always answers false, and destroy drops the ad.
 */
package ads.pangle

import app.report.LogHelper as ReportLogHelper
import debug.DebugFlags
import ads.logging.LogHelper
import ads.mediation.AltAdEventForwarder
import ads.wrapper.RewardedWrapper
import android.app.Activity
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest
import com.jalvator.ads.ad.data.OptAdInfoInner

internal class PangleInterstitialAd(iAdsAction: AltAdEventForwarder) :
    RewardedWrapper(iAdsAction) {
    @JvmField
    var adId = ""
    @JvmField
    var interstitialAd: PAGInterstitialAd? = null
    @JvmField
    var showing = false

    override fun load(adId: String, exMap: HashMap<String, Any?>) {
        this.adId = adId
        // 有广告字符串时直接按其加载
        var request: PAGInterstitialRequest?
        val adStringValue = exMap.get("x9Kp2mQ7wN")
        if (adStringValue != null && adStringValue.toString().isNotEmpty()) {
            request = PAGInterstitialRequest()
            val adString = if (exMap.get("x9Kp2mQ7wN") != null) {
                exMap.get("x9Kp2mQ7wN").toString()
            } else {
                ""
            }
            request?.setAdString(adString)
            if (DebugFlags.enabled) {
                ReportLogHelper.log("[Pangle] [插页] 开始加载，adId：", adId, "third")
            }
            PAGInterstitialAd.loadAd(
                adId,
                request ?: return,
                InterstitialAdLoadListener2(adId, this)
            )
        } else {
            // Missing or wrongly typed ad_info becomes null and is passed on as null.
            val adInfo = exMap["ad_info"] as? OptAdInfoInner?
            request = PAGInterstitialRequest()
            if (DebugFlags.enabled) {
                ReportLogHelper.log("[Pangle] [插页] 开始加载，adId：", adId, "third")
            }
            PAGInterstitialAd.loadAd(adId, request, InterstitialAdLoadListener(adId, this, adInfo))
        }
    }

    override fun canShow(curActivity: Activity): Boolean {
        return false
    }

    override fun show(activity: Activity, exMap: HashMap<String, Any?>): Boolean {
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(StringBuilder("[Pangle] [插页] 开始调用show，adId："), adId, "third")
        }
        // While no ad is held, this returns false and leaves showing unchanged.
        if (null != interstitialAd) {
            // showing becomes true before the SDK show call and is not reset in this class.
            showing = true
            interstitialAd?.setAdInteractionListener(InterstitialAdInteractionListener(this))
            if (DebugFlags.enabled) {
                LogHelper.appendAndLog(StringBuilder("[Pangle] [插页] 开始show，adId："), adId, "third")
            }
            // true means the SDK show call was made, not that the ad has appeared.
            interstitialAd?.show(activity)
            return true
        }
        return false
    }

    /**
     * After destroy, show returns false until interstitialAd is set again.
     */
    override fun destroy() {
        interstitialAd = null
    }

}
