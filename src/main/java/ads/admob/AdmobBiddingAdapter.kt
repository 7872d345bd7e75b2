/*
 * Starts AdMob initialization on the IO dispatcher and answers bid-token requests without a token:
 * getBiddingToken returns null, and every build method returns an empty string whatever adId,
 * price or bid result it gets.
 */
package ads.admob

import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import ads.bidding.BidResult
import ads.wrapper.InitListenerAdapter
import ads.wrapper.InitManager

class AdmobBiddingAdapter : InitManager() {

    override fun startInit(listener: InitListenerAdapter) {
        // startInit returns before initialization runs; the listener is handed to AdmobInitAction.
        GlobalScope.launch(Dispatchers.IO) { AdmobInitAction(listener).run() }
    }

    override fun getBiddingToken(): String? {
        return null
    }

    override fun buildBidTokenForPrice(adId: String?, price: Double): String? {
        return ""
    }

    override fun buildBidTokenWithContext(adId: String?, price: Double, bidResult: BidResult?): String? {
        return ""
    }

    override fun buildBidToken(adId: String?, price: Double): String? {
        return ""
    }
}
