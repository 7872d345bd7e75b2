/*
 * Connects the Pangle SDK to the bidding framework. It hands out the SDK's bidding token only
 * after the SDK reports a successful init. It fills the auction macros of a notice URL with the
 * winning price and a loss code. When init has not yet succeeded, it starts SDK init on an IO
 * coroutine.
 */
package ads.pangle

import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import ads.bidding.BidResult
import debug.DebugFlags
import ads.wrapper.InitListenerAdapter
import ads.wrapper.InitManager
import com.bytedance.sdk.openadsdk.api.init.PAGSdk
import com.jalvator.ads.admanager.log.AdLog

class PangleBiddingAdapter : InitManager() {
    var biddingStatus = 0


    /**
     * Returns null, not an empty string, while the SDK is not initialized.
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

    override fun buildBidToken(successUrl: String?, winPrice: Double): String? {
        // A null URL yields "" rather than null.
        successUrl ?: return ""
        val priceStr = winPrice.toString()
        // Every occurrence of each macro is replaced. With winPrice 1.5 the three price macros
        // become "1.5" and the loss code becomes "1". Double.toString writes very small prices in
        // E notation, such as 1.0E-4.
        return successUrl.replace("{{AUCTION_PRICE}}", priceStr)
            .replace("{{AUCTION_MIN_BID_TO_WIN}}", priceStr)
            .replace("{{AUCTION_LOSS_CODE}}", "1")
            .replace("{{AUCTION_BID_TO_WIN}}", priceStr)
    }

    /**
     * Produces the same string as buildBidToken for the same input.
     */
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
        // LOST_TO_HIGHER_BIDDER gives loss code 2, AD_LOAD_FAIL or BID_WIN_NOT_SHOW give 3, and
        // anything else, null included, gives 4.
        val value = when (bidResult) {
            BidResult.LOST_TO_HIGHER_BIDDER -> 2
            BidResult.AD_LOAD_FAIL, BidResult.BID_WIN_NOT_SHOW -> 3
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
            // An SDK that is already initialized reports success at once with an empty message,
            // and no coroutine is started.
            listener.manager.notifyInitFinished("", true)
        } else {
            GlobalScope.launch(Dispatchers.IO) { initPangle(listener, this@PangleBiddingAdapter) }
        }
    }
}
