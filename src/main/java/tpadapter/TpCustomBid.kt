package tpadapter

import android.content.Context
import bidding.AdBidState
import com.tradplus.ads.base.adapter.TPBaseAdapter
import com.tradplus.ads.base.adapter.TPLoadAdapterListener
import com.tradplus.ads.base.bean.TPBaseAd
import com.tradplus.ads.base.common.TPError

/**
 * The bid and load of a TradPlus custom-network layer, which each BaseTp*Adapter hands on to: the
 * layer bids the price of the app's own loading cache through its format's bid state (made by
 * [create] from the request id) and loads only when that bid won.
 */
class TpCustomBid(private val create: (requestId: String) -> AdBidState) {
    private var bid: AdBidState? = null

    fun getC2SBidding(
        context: Context?,
        userParams: Map<String, Any>?,
        tpParams: Map<String, String>?,
        listener: TPBaseAdapter.OnC2STokenListener?
    ) {
        // Created on the first bid with that request's id; later bids reuse it.
        val state = bid ?: create(userParams?.get("e2Hj9vR3kT")?.toString() ?: "").also { bid = it }
        state.getC2SBidding(context, userParams, tpParams, listener)
    }

    fun load(listener: TPLoadAdapterListener?) {
        if (isReady()) listener?.loadAdapterLoaded(TPBaseAd())
        else listener?.loadAdapterLoadFailed(TPError("bid failed"))
    }

    fun isReady(): Boolean = bid?.isAdReady() ?: false
}
