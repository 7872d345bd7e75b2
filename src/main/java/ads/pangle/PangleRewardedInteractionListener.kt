/*
 * Turns Pangle rewarded-ad callbacks into PangleRewardedAd notify calls for clicks, dismissals,
 * shows and earned rewards, logging each under the ad's adId when debugging is on.
 */
package ads.pangle

import ads.logging.LogHelper
import debug.DebugFlags
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener
import com.jalvator.ads.optAdApi.bean.OptAdPlatform

internal class PangleRewardedInteractionListener(val rewardedAd : PangleRewardedAd)
    : PAGRewardedAdInteractionListener {
    override fun onAdClicked() {
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(StringBuilder("[Pangle] [激励] 点击，adId："), rewardedAd.adId, "third")
        }
        rewardedAd.notifyAdClicked()
    }

    override fun onAdDismissed() {
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(StringBuilder("[Pangle] [激励] 关闭："), rewardedAd.adId, "third")
        }
        rewardedAd.notifyAdClosed()
    }

    override fun onAdShowed() {
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(StringBuilder("[Pangle] [激励] show成功，adId："), rewardedAd.adId, "third")
        }
        // canShow sets showing, so only the first onAdShowed after each canShow call reports a
        // show result; later callbacks only log.
        if (rewardedAd.showing) {
            rewardedAd.showing = false
            rewardedAd.notifyShowResult(OptAdPlatform.PANGLE, OptAdPlatform.PANGLE)
        }
    }

    override fun onUserEarnedReward(pagRewardItem: PAGRewardItem) {
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(StringBuilder("[Pangle] [激励] 获奖，adId："), rewardedAd.adId, "third")
        }
        // Passes on the SDK's reward amount unchanged.
        rewardedAd.notifyRewardEarned(pagRewardItem.rewardAmount)
    }

    /**
     * Reward failures are dropped, with no notify call and no log.
     */
    override fun onUserEarnedRewardFail(code: Int, errorMsg: String) {
    }

}
