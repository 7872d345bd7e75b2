/*
 * Receives the interstitial load result from the ad SDK and relays it to the PangleInterstitialAd
 * holder. On success it reads an optional price from the ad's extra info, and reports it and
 * attaches bid info when it is positive. It then stores the ad on the holder and notifies status
 * change and completion. On error it forwards the code and message to the holder.
 */
package ads.pangle

import ads.logging.LogHelper
import debug.DebugFlags
import ads.bidding.BidInfo
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener
import com.jalvator.ads.ad.data.OptAdInfoInner
import com.jalvator.ads.admanager.log.AdLog
import com.jalvator.ads.optAdApi.bean.OptAdPlatform

internal class InterstitialAdLoadListener(
    private val adId: String?,
    private val holder: PangleInterstitialAd,
    private val adInfo: OptAdInfoInner?
) : PAGInterstitialAdLoadListener {
    override fun onAdLoaded(interstitialAd: PAGInterstitialAd) {
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(StringBuilder("[Pangle] [插页] 加载成功，adId："), adId, "third")
        }
        if (interstitialAd.mediaExtraInfo != null) {
            var extraPrice: Double? = 0.0
            try {
                // A missing key gives null and a non-Double value throws and is caught, so both
                // cases end as price 0.0.
                extraPrice = interstitialAd.mediaExtraInfo["price"] as Double?
            } catch (e: Exception) {
                // price missing or of another type: keep the default
            }
            val price = extraPrice ?: 0.0
            // Prices below 1e-10, such as 0.0, are logged as a non-bidding unit. A price of 1.25
            // is reported and wrapped as BidInfo(1.25, "USD", ...).
            if (price < 1e-10) {
                if (DebugFlags.enabled) {
                    AdLog.d("third", "[Pangle] [插页] 非Bidding广告单元 ===========================")
                }
            } else {
                holder.notifyPriceReceived(price)
                adInfo?.setBidInfo(BidInfo(price, "USD", "", InterstitialBidding(interstitialAd)))
            }
        } else if (DebugFlags.enabled) {
            AdLog.d("third", "[Pangle] [插页] 非Bidding广告单元 ===========================")
        }
        // The ad is stored before the two notifications, so code they trigger can read it from the
        // holder.
        holder.interstitialAd = interstitialAd
        holder.notifyStatusChanged(OptAdPlatform.PANGLE)
        holder.notifyAdFinished()
    }


    override fun onError(code: Int, message: String) {
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(
                StringBuilder("[Pangle] [插页] 加载失败，adId：").append(adId).append(" code：").append(code)
                    .append(" message："), message, "third"
            )
        }
        holder.notifyShowError(code, message)
    }
}
