/*
 * Pangle native-ad load callbacks are passed back to the wrapper that started the load. On
 * success, any bidding price in the ad's media extra info is reported and stored with the ad info
 * first. The loaded ad is then attached to the wrapper, followed by the status and finish
 * notifications. On failure, the error code and message are forwarded to the wrapper.
 */
package ads.pangle

import ads.logging.LogHelper
import ads.bidding.BidInfo
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdLoadListener
import com.jalvator.ads.ad.data.OptAdInfoInner
import com.jalvator.ads.optAdApi.bean.OptAdPlatform
import debug.DebugFlags

/**
 * adSession receives every outcome. adInfo may be null, in which case bid info is simply not
 * stored.
 */
internal class PangleNativeLoadListener(
    private val adId: String,
    private val adSession: PangleNativeAdWrapper,
    private val adInfo: OptAdInfoInner?
) : PAGNativeAdLoadListener {

    override fun onAdLoaded(ad: PAGNativeAd) {
        val extraInfo = ad.mediaExtraInfo
        if (extraInfo != null) {
            // A missing or unreadable price counts as 0, i.e. no bidding price
            val price = try {
                // A price stored under another boxed type, such as Integer, fails this cast. The
                // catch turns it into 0.0, the same as a missing key.
                extraInfo["price"] as Double?
            } catch (e: Exception) {
                0.0
            } ?: 0.0
            // Prices below 1e-10, including 0.0 and negatives, are treated as non-bidding. A price
            // of 0.5, for example, is reported and wrapped in USD bid info.
            if (!(price < 1e-10)) {
                adSession.notifyPriceReceived(price)
                adInfo?.setBidInfo(BidInfo(price, "USD", "", NativeAdBidding(ad)))
            }
        }
        // The ad is attached before the status and finish notifications, so listeners reacting to
        // them can already find it on the wrapper.
        adSession.nativeAd = ad
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(StringBuilder("[Pangle] [原生] 加载成功，adId："), adId, "third")
        }
        adSession.notifyStatusChanged(OptAdPlatform.PANGLE)
        adSession.notifyAdFinished()
    }

    override fun onError(code: Int, message: String) {
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(
                StringBuilder("[Pangle] [原生] 加载失败，adId：").append(adId)
                    .append(" code：").append(code).append(" message："),
                message,
                "third"
            )
        }
        // A load failure is reported through the show-error path, with the SDK's code and message
        // passed on unchanged.
        adSession.notifyShowError(code, message)
    }
}
