/*
 * Answers a client-to-server bid request for a banner placement. getC2SBidding looks up the cache
 * manager registered under placementId. If that manager is loading, the listener is wrapped in a
 * BannerBidCallback and attached to it; otherwise adReady is cleared and the bid fails at once.
 * isAdReady only logs and returns that flag.
 */
package ads.bidding2

import ad.cache2.AdCacheManager
import ads.placement2.PlacementManager
import android.content.Context
import bidding.AdBidState
import com.jalvator.ads.admanager.log.AdLog
import com.tradplus.ads.base.adapter.TPBaseAdapter
import debug.DebugFlags

class BannerBiddingAdapter(
    tpBaseAdapter: TPBaseAdapter,
    val requestId: String
) : AdBidState(tpBaseAdapter) {

    override fun getC2SBidding(
        context: Context?,
        userParams: Map<*, *>?,
        tpParams: Map<*, *>?,
        callback: TPBaseAdapter.OnC2STokenListener?
    ) {
        super.getC2SBidding(context, userParams, tpParams, callback)
        // The nullable cast turns a missing entry into null, which takes the failure branch.
        val worker = PlacementManager.getInstance().placements[placementId] as AdCacheManager?
        if (worker?.isLoading() == true) {
            worker.setItemCallback(BannerBidCallback(this, callback))
        } else {
            if (DebugFlags.enabled) AdLog.d("third", "[TradplusCustom] [横幅] 无法获取worker或worker未就绪 C2SFailed")
            adReady = false
            callback?.onC2SBiddingFailed("", "bid failed")
        }
    }

    override fun isAdReady(): Boolean {
        if (DebugFlags.enabled) AdLog.d("third", "[TradplusCustom] [横幅] isAdReady：${adReady}")
        return adReady
    }
}
