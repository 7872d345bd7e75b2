package tpadapter

import ads.bidding2.InterstitialBiddingAdapter
import android.content.Context
import com.tradplus.ads.base.adapter.interstitial.TPInterstitialAdapter
import com.tradplus.ads.base.bean.TPBaseAd
import com.tradplus.ads.base.common.TPError

/**
 * TradPlus custom-network interstitial layer (created by the class name in the unit's config): bids the
 * price of the app's own loading cache through [InterstitialBiddingAdapter] and loads only when that bid won.
 */
open class BaseTpInterstitialAdapter : TPInterstitialAdapter() {
    private var bid: InterstitialBiddingAdapter? = null

    override fun getC2SBidding(
        context: Context?,
        userParams: Map<String, Any>?,
        tpParams: Map<String, String>?,
        listener: OnC2STokenListener?
    ) {
        // Created on the first bid with that request's id; later bids reuse it.
        val state = bid ?: InterstitialBiddingAdapter(this, userParams?.get("e2Hj9vR3kT")?.toString() ?: "").also { bid = it }
        state.getC2SBidding(context, userParams, tpParams, listener)
    }

    override fun loadCustomAd(context: Context?, userParams: Map<String, Any>?, tpParams: Map<String, String>?) {
        if (isReady) mLoadAdapterListener?.loadAdapterLoaded(TPBaseAd())
        else mLoadAdapterListener?.loadAdapterLoadFailed(TPError("bid failed"))
    }

    override fun isReady(): Boolean = bid?.isAdReady() ?: false

    override fun getNetworkName(): String = "custom"

    override fun getNetworkVersion(): String = ""
}
