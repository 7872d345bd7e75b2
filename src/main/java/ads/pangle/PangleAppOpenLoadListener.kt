/*
 * Handles Pangle's app-open load callbacks for PangleAppOpenAd. On success it reads a price from
 * the ad's mediaExtraInfo. If the price is not near zero, it reports the price and records a
 * BidInfo. It then stores the ad in the adapter and sends the status and finish notifications. On
 * failure it passes on the SDK code and message.
 */
package ads.pangle

import ads.logging.LogHelper
import ads.bidding.BidInfo
import debug.DebugFlags
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdLoadListener
import com.jalvator.ads.ad.data.OptAdInfoInner
import com.jalvator.ads.admanager.log.AdLog
import com.jalvator.ads.optAdApi.bean.OptAdPlatform

internal class PangleAppOpenLoadListener(
    private val adId: String,
    private val appOpenAdapter: PangleAppOpenAd,
    private val adInfo: OptAdInfoInner?
) : PAGAppOpenAdLoadListener {
    override fun onAdLoaded(appOpenAd: PAGAppOpenAd) {
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(StringBuilder("[Pangle] [开屏] 加载成功，adId："), adId, "third")
        }
        // 价格过小时视为非 Bidding 广告单元
        if (appOpenAd.mediaExtraInfo != null) {
            val defaultPrice = 0.0
            var price: Double? = 0.0
            try {
                // A missing key leaves price null, and a non-Double value such as an Integer makes
                // the cast throw, so price keeps 0.0; both cases end as bidPrice 0.0 in the
                // non-bidding branch.
                price = appOpenAd.mediaExtraInfo["price"] as Double?
            } catch (e: Exception) {
            }
            val bidPrice = price ?: defaultPrice
            // For example, a price of 0.5 passes this check, goes to notifyPriceReceived(0.5) and
            // is saved as a USD BidInfo.
            if (bidPrice < 1e-10) {
                if (DebugFlags.enabled) {
                    AdLog.d("third", "[Pangle] [开屏] 非Bidding广告单元 ===========================")
                }
            } else {
                appOpenAdapter.notifyPriceReceived(bidPrice)
                adInfo?.setBidInfo(BidInfo(bidPrice, "USD", "", AppOpenBidding(appOpenAd)))
            }
        } else if (DebugFlags.enabled) {
            AdLog.d("third", "[Pangle] [开屏] 非Bidding广告单元 ===========================")
        }
        // The ad is stored before the status and finish notifications, so appOpenAd is already set
        // when they fire.
        appOpenAdapter.appOpenAd = appOpenAd
        appOpenAdapter.notifyStatusChanged(OptAdPlatform.PANGLE)
        appOpenAdapter.notifyAdFinished()
    }

    override fun onError(code: Int, message: String) {
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(
                StringBuilder("[Pangle] [开屏] 加载失败，adId：").append(adId)
                    .append(" code：").append(code).append(" message："),
                message,
                "third"
            )
        }
        appOpenAdapter.notifyShowError(code, message)
    }
}
