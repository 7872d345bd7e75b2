/*
 * Receives Pangle banner load results for PangleBannerAd. The price in a loaded ad's
 * mediaExtraInfo decides whether the ad counts as a bidding unit. At 1e-10 or more, the price is
 * reported to the adapter and, when adInfo is present, stored on it as a USD BidInfo. Every loaded
 * ad is then stored in bannerAd before the status and finish notifications. A failure is passed on
 * through notifyShowError.
 */
package ads.pangle

import ads.logging.LogHelper
import ads.bidding.BidInfo
import debug.DebugFlags
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdLoadListener
import com.jalvator.ads.ad.data.OptAdInfoInner
import com.jalvator.ads.admanager.log.AdLog
import com.jalvator.ads.optAdApi.bean.OptAdPlatform

internal class PangleBannerLoadListener(
    private val adId: String,
    private val bannerAdapter: PangleBannerAd,
    private val adInfo: OptAdInfoInner?
) :
    PAGBannerAdLoadListener {
    override fun onAdLoaded(bannerAd: PAGBannerAd) {
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(StringBuilder("[Pangle] [Banner] 加载成功，adId："), adId, "third")
        }
        // 价格过小时视为非 Bidding 广告单元
        if (bannerAd.mediaExtraInfo != null) {
            val defaultPrice = 0.0
            var price: Double? = 0.0
            try {
                // A missing key gives a null price, which becomes 0.0. A value that is not a
                // Double makes the cast throw, so price keeps its starting 0.0.
                price = bannerAd.mediaExtraInfo["price"] as Double?
            } catch (e: Exception) {
            }
            val bidPrice = price ?: defaultPrice
            // Anything below 1e-10 skips notifyPriceReceived and setBidInfo.
            if (bidPrice < 1e-10) {
                if (DebugFlags.enabled) {
                    AdLog.d("third", "[Pangle] [Banner] 非Bidding广告单元 ===========================")
                }
            } else {
                bannerAdapter.notifyPriceReceived(bidPrice)
                // Example: a price of 0.25 gives BidInfo(0.25, "USD", "",
                // BannerBidding(bannerAd)).
                adInfo?.setBidInfo(BidInfo(bidPrice, "USD", "", BannerBidding(bannerAd)))
            }
        } else if (DebugFlags.enabled) {
            AdLog.d("third", "[Pangle] [Banner] 非Bidding广告单元 ===========================")
        }
        bannerAdapter.bannerAd = bannerAd
        bannerAdapter.notifyStatusChanged(OptAdPlatform.PANGLE)
        bannerAdapter.notifyAdFinished()
    }

    override fun onError(code: Int, message: String) {
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(
                StringBuilder("[Pangle] [Banner] 加载失败，adId：").append(adId)
                    .append(" code：").append(code).append(" message："),
                message,
                "third"
            )
        }
        bannerAdapter.notifyShowError(code, message)
    }
}
