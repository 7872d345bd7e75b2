package ads.pangle

import ads.bidding.BidResult
import debug.DebugFlags
import ads.wrapper.InitListenerAdapter
import ads.wrapper.InitManager
import com.bytedance.sdk.openadsdk.api.init.PAGSdk
import com.jalvator.ads.admanager.log.AdLog
import km.b1_2
import km.o1_2

/**
 * Bidding adapter that supplies the SDK bidding token and fills auction macros in notice URLs.
 */
class PangleBiddingAdapter : InitManager() {
    var biddingStatus = 0


    /**
     * Returns null until the SDK reports a successful init, so callers must handle a missing
     * token.
     */
    override fun getBiddingToken(): String? {
        return if (PAGSdk.isInitSuccess()) {
            PAGSdk.getBiddingToken()
        } else {
            if (DebugFlags.enabled) {
                AdLog.d("third", "[Pangle] getBiddingToken Fail")
            }
            null
        }
    }

    /**
     * A null URL gives "" rather than null. Example: winPrice 1.5 turns
     * "p={{AUCTION_PRICE}}&l={{AUCTION_LOSS_CODE}}" into "p=1.5&l=1".
     */
    override fun buildBidToken(successUrl: String?, winPrice: Double): String? {
        successUrl ?: return ""
        val priceStr = winPrice.toString()
        return successUrl.replace("{{AUCTION_PRICE}}", priceStr)
            .replace("{{AUCTION_MIN_BID_TO_WIN}}", priceStr)
            .replace("{{AUCTION_LOSS_CODE}}", "1")
            .replace("{{AUCTION_BID_TO_WIN}}", priceStr)
    }

    override fun buildBidTokenForPrice(successUrl: String?, winPrice: Double): String? {
        successUrl ?: return ""
        return successUrl.replace("{{AUCTION_PRICE}}", winPrice.toString())
            .replace("{{AUCTION_MIN_BID_TO_WIN}}", winPrice.toString())
            .replace("{{AUCTION_LOSS_CODE}}", "1")
            .replace("{{AUCTION_BID_TO_WIN}}", winPrice.toString())
    }

    override fun buildBidTokenWithContext(
        successUrl: String?,
        winPrice: Double,
        bidResult: BidResult?
    ): String? {
        successUrl ?: return ""
        // A null bidResult maps to -1. Switch code 1 gives loss code 2, codes 2 or 3 give 3, and
        // anything else, including -1, gives 4.
        val code = if (bidResult == null) -1 else BidStateSwitchMap.bidResultSwitchMap[bidResult.ordinal]
        val value = when (code) {
            1 -> 2
            2, 3 -> 3
            else -> 4
        }
        val priceStr = winPrice.toString()
        return successUrl.replace("{{AUCTION_PRICE}}", priceStr)
            .replace("{{AUCTION_MIN_BID_TO_WIN}}", priceStr)
            .replace("{{AUCTION_LOSS_CODE}}", "$value")
            .replace("{{AUCTION_BID_TO_WIN}}", priceStr)
    }

    override fun startInit(listener: InitListenerAdapter) {
        if (PAGSdk.isInitSuccess()) {
            // If the SDK is already initialized, success is reported at once and init is not
            // started again.
            listener.manager.notifyInitFinished("", true)
        } else {
            km.i_2.d(
                o1_2.n,
                b1_2.b(),
                null,
                PangleInitCoroutine(listener, this, null),
                2,
                null
            )
        }
    }
}
