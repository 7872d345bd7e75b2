package tpadapter

import ads.bidding2.NativeBiddingAdapter
import android.content.Context
import com.tradplus.ads.base.adapter.nativead.TPNativeAdapter

/**
 * TradPlus custom-network native layer (created by the class name in the unit's config): bids the
 * price of the app's own loading cache through [NativeBiddingAdapter] and loads only when that bid won.
 */
open class BaseTpNativeAdapter : TPNativeAdapter() {
    private val custom = TpCustomBid { NativeBiddingAdapter(this, it) }

    override fun getC2SBidding(
        context: Context?,
        userParams: Map<String, Any>?,
        tpParams: Map<String, String>?,
        listener: OnC2STokenListener?
    ) = custom.getC2SBidding(context, userParams, tpParams, listener)

    override fun loadCustomAd(context: Context?, userParams: Map<String, Any>?, tpParams: Map<String, String>?) =
        custom.load(mLoadAdapterListener)

    override fun isReady(): Boolean = custom.isReady()

    override fun getNetworkName(): String = "custom"

    override fun getNetworkVersion(): String = ""
}
