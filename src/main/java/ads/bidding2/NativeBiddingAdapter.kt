/*
 * Answers a client-to-server bid request for a native placement. getC2SBidding looks up the cache
 * manager for placementId in PlacementRegistry's controllers. When that manager is loading, it
 * gets a NativeBidCallback wrapping the listener; otherwise adReady is cleared and the bid is
 * reported failed right away. No floor-price check is made first. isAdReady logs and returns
 * adReady.
 */
package ads.bidding2

import ad.cache2.AdCacheManager
import ads.placement3.PlacementRegistry
import android.content.Context
import bidding.AdBidState
import com.jalvator.ads.admanager.log.AdLog
import com.tradplus.ads.base.adapter.TPBaseAdapter
import debug.DebugFlags

class NativeBiddingAdapter(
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
            AdLog.d("third", "[${placementId}] [TradplusCustom] [原生] getC2SBidding, requestId：${requestId} localParams：${userParams}")
        }

        val worker = PlacementRegistry.getInstance().controllers[placementId] as AdCacheManager?
        if (worker?.isLoading() == true) {
            worker.setItemCallback(NativeBidCallback(this, callback))
        } else {
            if (DebugFlags.enabled) AdLog.d("third", "[TradplusCustom] [原生] 无法获取worker或worker未就绪 C2SFailed")
            adReady = false
            callback?.onC2SBiddingFailed("", "bid failed")
        }
    }

    override fun isAdReady(): Boolean {
        if (DebugFlags.enabled) AdLog.d("third", "[TradplusCustom] [原生] isAdReady：$adReady")
        return adReady
    }
}
