/*
 * Answers a client-to-server bid request for a rewarded placement. getC2SBidding looks up the
 * cache manager for placementId in PlacementManager's placementCache. A loading manager gets a
 * RewardedBidCallback wrapping the listener. A missing or idle one causes adReady to be cleared
 * and the bid to fail immediately, with no floor-price check first. isAdReady logs and returns
 * adReady.
 */
package ads.bidding2

import ad.cache2.AdCacheManager
import ad.placement.PlacementManager
import android.content.Context
import bidding.AdBidState
import com.jalvator.ads.admanager.log.AdLog
import com.tradplus.ads.base.adapter.TPBaseAdapter
import debug.DebugFlags

class RewardedBiddingAdapter(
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

        if (DebugFlags.enabled) {
            AdLog.d("third", "[${placementId}] [TradplusCustom] [激励] getC2SBidding, requestId：${requestId} localParams：${userParams}")
        }

        val worker = PlacementManager.getInstance().placementCache[placementId] as AdCacheManager?
        if (worker?.isLoading() == true) {
            worker.setItemCallback(RewardedBidCallback(this, callback))
        } else {
            if (DebugFlags.enabled) AdLog.d("third", "[TradplusCustom] [激励] 无法获取worker或worker未就绪 C2SFailed")
            adReady = false
            // The listener is nullable; with no listener, the failure is recorded only in adReady.
            callback?.onC2SBiddingFailed("", "bid failed")
        }
    }

    override fun isAdReady(): Boolean {
        if (DebugFlags.enabled) AdLog.d("third", "[TradplusCustom] [激励] isAdReady：${adReady}")
        return adReady
    }
}
