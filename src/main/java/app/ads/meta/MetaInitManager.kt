package app.ads.meta

import ads.bidding.BidResult
import ads.wrapper.InitListenerAdapter
import ads.wrapper.InitManager

/**
 * Meta's entry in the platform registry (id 11): its ads load with the bid payload they are given
 * and need no start of their own, so init succeeds at once. Meta builds no bid tokens here.
 */
class MetaInitManager : InitManager() {
    override fun startInit(listener: InitListenerAdapter) {
        listener.onInitSuccess()
    }

    override fun getBiddingToken(): String? = null

    override fun buildBidToken(adUnitId: String?, minPrice: Double): String = ""

    override fun buildBidTokenForPrice(adUnitId: String?, price: Double): String = ""

    override fun buildBidTokenWithContext(adUnitId: String?, price: Double, bidResult: BidResult?): String = ""
}
