package tpadapter

import ads.bidding2.SplashBiddingAdapter
import android.content.Context
import com.tradplus.ads.base.adapter.splash.TPSplashAdapter

/**
 * TradPlus custom-network splash layer (created by the class name in the unit's config): bids the
 * price of the app's own loading cache through [SplashBiddingAdapter] and loads only when that bid won.
 */
open class BaseTpSplashAdapter : TPSplashAdapter() {
    private val custom = TpCustomBid { SplashBiddingAdapter(this, it) }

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
