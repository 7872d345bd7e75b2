/*
 * Pangle rewarded-ad load callbacks are passed to the PangleRewardedAd session. A successful load
 * reads the bidding price from the ad's media extra info. A positive price is reported to the
 * session and stored as USD bid info, while a zero or absent price is only logged, when debugging,
 * as a non-bidding unit. The ad is then attached, and the status-changed and finished
 * notifications follow in that order. Errors are forwarded with their code and message.
 */
package ads.pangle

import ads.logging.LogHelper
import ads.bidding.BidInfo
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener
import com.jalvator.ads.ad.data.OptAdInfoInner
import com.jalvator.ads.admanager.log.AdLog
import com.jalvator.ads.optAdApi.bean.OptAdPlatform
import debug.DebugFlags

internal class PangleRewardLoadListener(
    private val adId: String,
    private val adSession: PangleRewardedAd,
    private val adInfo: OptAdInfoInner?
) : PAGRewardedAdLoadListener {

    override fun onAdLoaded(ad: PAGRewardedAd) {
        // The debug flag is read once here and reused for the no-extra-info branch below. The
        // inner branch re-reads it.
        val debug = DebugFlags.enabled
        if (debug) {
            LogHelper.appendAndLog(StringBuilder("[Pangle] [激励] 加载成功，adId："), adId, "third")
        }
        val extraInfo = ad.mediaExtraInfo
        if (extraInfo != null) {
            // A missing or unreadable price counts as 0, i.e. no bidding price
            val price = try {
                // A non-Double value throws ClassCastException, which is caught and counted as
                // 0.0. A null value falls through to the elvis default.
                extraInfo["price"] as Double?
            } catch (e: Exception) {
                0.0
            } ?: 0.0
            // Anything under 1e-10 counts as no price: zero, negatives, and a missing or
            // unreadable value. For example, 1.25 passes and becomes the bid price.
            if (price < 1e-10) {
                if (DebugFlags.enabled) {
                    AdLog.d("third", "[Pangle] [激励] 非Bidding广告单元 ===========================")
                }
            } else {
                adSession.notifyPriceReceived(price)
                // The bid info keeps a RewardedAdBidding around this ad, and is only set when
                // adInfo is non-null.
                adInfo?.setBidInfo(BidInfo(price, "USD", "", RewardedAdBidding(ad)))
            }
        } else if (debug) {
            AdLog.d("third", "[Pangle] [激励] 非Bidding广告单元 ===========================")
        }
        // The ad is stored before notifying, so the session already holds it when status and
        // finish listeners run.
        adSession.rewardedAd = ad
        adSession.notifyStatusChanged(OptAdPlatform.PANGLE)
        adSession.notifyAdFinished()
    }

    override fun onError(code: Int, message: String) {
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(
                StringBuilder("[Pangle] [激励] 加载失败，adId：").append(adId)
                    .append(" code：").append(code).append(" message："),
                message,
                "third"
            )
        }
        // Load failures go through notifyShowError with the original SDK code and message.
        adSession.notifyShowError(code, message)
    }
}
