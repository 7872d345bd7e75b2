package app.ads.meta

import ads.bidding.BidResult
import ads.wrapper.InitListenerAdapter
import ads.wrapper.InitManager
import app.context.AppContextProvider
import com.facebook.ads.AudienceNetworkAds
import com.facebook.ads.BidderTokenProvider

/**
 * Meta's entry in the platform registry (id 11): starts Audience Network and gives its bidder token
 * for the S2S bid; its ads then load with the bid payload they are given.
 */
class MetaInitManager : InitManager() {
    override fun startInit(listener: InitListenerAdapter) {
        AudienceNetworkAds.buildInitSettings(AppContextProvider.getInstance().context)
            .withInitListener { result -> listener.manager.notifyInitFinished(result.message, result.isSuccess) }
            .initialize()
    }

    /** Null when no application context is available. */
    override fun getBiddingToken(): String? =
        AppContextProvider.getInstance().context?.let { BidderTokenProvider.getBidderToken(it) }

    /** Notice URLs get the price, and a loss notice its reason, in the macros the other S2S networks fill. */
    override fun buildBidToken(url: String?, price: Double): String = fill(url, price, 1)

    override fun buildBidTokenForPrice(url: String?, price: Double): String = fill(url, price, 1)

    override fun buildBidTokenWithContext(url: String?, price: Double, bidResult: BidResult?): String =
        fill(url, price, when (bidResult) {
            BidResult.LOST_TO_HIGHER_BIDDER -> 2
            BidResult.AD_LOAD_FAIL, BidResult.BID_WIN_NOT_SHOW -> 3
            else -> 4
        })

    private fun fill(url: String?, price: Double, lossCode: Int): String = url?.replace("{{AUCTION_PRICE}}", price.toString())
        ?.replace("{{AUCTION_MIN_BID_TO_WIN}}", price.toString())?.replace("{{AUCTION_LOSS_CODE}}", lossCode.toString()) ?: ""
}
