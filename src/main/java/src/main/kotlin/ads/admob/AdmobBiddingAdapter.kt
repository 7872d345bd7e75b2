package ads.admob

import ads.bidding.BidResult
import ads.wrapper.InitListenerAdapter
import ads.wrapper.InitManager
import km.b1_2
import km.i_2
import km.o1_2

/**
 * Init runs through the same dispatch as the loads. This adapter produces no bidding token.
 */
class AdmobBiddingAdapter : InitManager() {

    override fun startInit(listener: InitListenerAdapter) {
        i_2.d(o1_2.n, b1_2.b(), null, AdmobInitAction(listener, null), 2, null)
    }

    /**
     * Returns null here, while the token builders below return an empty string.
     */
    override fun getBiddingToken(): String? {
        return null
    }

    override fun buildBidTokenForPrice(adId: String?, price: Double): String? {
        return ""
    }

    override fun buildBidTokenForResult(adId: String?, price: Double, bidResult: BidResult?): String? {
        return ""
    }

    override fun buildReportTokenForPrice(adId: String?, price: Double): String? {
        return ""
    }
}
