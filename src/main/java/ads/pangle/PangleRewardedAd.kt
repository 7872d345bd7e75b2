/*
 * Wraps a Pangle rewarded ad behind SplashWrapper. load sends a PAGRewardedRequest that either
 * carries the "x9Kp2mQ7wN" exMap text or is plain, with ad_info passed to
 * PangleRewardLoadListener. The ad is displayed by canShow, which sets showing, attaches
 * PangleRewardedInteractionListener and shows the held ad. That listener clears showing on the
 * first onAdShowed.
 */
package ads.pangle

import app.report.LogHelper as ReportLogHelper
import debug.DebugFlags
import ads.logging.LogHelper
import ads.mediation.RewardedAdEventForwarder
import ads.wrapper.SplashWrapper
import android.app.Activity
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest
import com.jalvator.ads.ad.data.OptAdInfoInner

internal class PangleRewardedAd(iAdsAction: RewardedAdEventForwarder) :
    SplashWrapper(iAdsAction) {
    var adId = ""
    @JvmField
    var rewardedAd: PAGRewardedAd? = null
    var showing = false

    override fun load(adId: String, exMap: HashMap<String, Any?>) {
        this.adId = adId
        // 有广告字符串时直接按其加载
        val request: PAGRewardedRequest
        val adStringValue = exMap.get("x9Kp2mQ7wN")
        if (adStringValue != null && adStringValue.toString().isNotEmpty()) {
            request = PAGRewardedRequest()
            val adString = if (exMap.get("x9Kp2mQ7wN") != null) {
                exMap.get("x9Kp2mQ7wN").toString()
            } else {
                ""
            }
            request.setAdString(adString)
            if (DebugFlags.enabled) {
                ReportLogHelper.log("[Pangle] [激励] 开始加载，adId：", adId, "third")
            }
            PAGRewardedAd.loadAd(adId, request, RewardedAdLoadListener(adId, this))
        } else {
            // Null when missing or of another type.
            val adInfo = exMap["ad_info"] as? OptAdInfoInner?
            if (DebugFlags.enabled) {
                ReportLogHelper.log("[Pangle] [激励] 开始加载，adId：", adId, "third")
            }
            PAGRewardedAd.loadAd(
                adId,
                PAGRewardedRequest(),
                PangleRewardLoadListener(adId, this, adInfo)
            )
        }
    }

    override fun canShow(activity: Activity?): Boolean {
        // A null activity returns false before any logging or change to showing.
        if (null == activity) {
            return false
        }
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(StringBuilder("[Pangle] [激励] 开始调用show，adId："), adId, "third")
        }
        // rewardedAd stays null until something stores a loaded ad, and destroy sets it back to
        // null; while it is null this returns false.
        if (null != rewardedAd) {
            // The interaction listener reads this flag, so the show result is reported once per
            // call.
            showing = true
            rewardedAd?.setAdInteractionListener(PangleRewardedInteractionListener(this))
            if (DebugFlags.enabled) {
                LogHelper.appendAndLog(StringBuilder("[Pangle] [激励] 开始show，adId："), adId, "third")
            }
            // Returning true only means the SDK show call was made.
            rewardedAd?.show(activity)
            return true
        }
        return false
    }

    override fun destroy() {
        rewardedAd = null
    }

}
