/*
 * Answers a client-to-server bid request for a splash placement. getC2SBidding logs the request,
 * fails floor-price adapters outright, then looks up the cache manager for placementId in
 * PlacementAdRegistry. If that manager is loading, a SplashBidCallback wrapping the listener is
 * attached to it; otherwise the bid fails immediately. Both failure paths clear adReady and report
 * an empty code with "bid failed". isAdReady logs and returns adReady.
 */
package ads.bidding2

import ad.cache2.AdCacheManager
import ad.load.SimpleLogger
import ads.placement.PlacementAdRegistry
import android.content.Context
import bidding.AdBidState
import com.jalvator.ads.admanager.log.AdLog
import com.tradplus.ads.base.adapter.TPBaseAdapter
import debug.DebugFlags

class SplashBiddingAdapter(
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
            AdLog.d(
                "third",
                "[${placementId}] [TradplusCustom] [开屏] getC2SBidding, requestId：${requestId} localParams：${userParams}"
            )
        }

        // This runs before the worker lookup, so a floor-price adapter never attaches a callback,
        // even while a manager is loading.
        if (AdBidState.isFloorPriceAdapter(userParams)) {
            if (DebugFlags.enabled) {
                SimpleLogger.appendAndLog(StringBuilder("["), placementId, "] [TradplusCustom] [开屏] 设置了底价adapter直接通知失败", "third")
            }
            adReady = false   // 标记为未就绪，isAdReady 将返回 false
            callback?.onC2SBiddingFailed("", "bid failed")
            return
        }

        // A missing entry yields null and falls to the failure branch.
        val worker = PlacementAdRegistry.getInstance().loaders[placementId] as AdCacheManager?
        if (worker?.isLoading() == true) {
            worker.setItemCallback(SplashBidCallback(this, callback))
        } else {
            if (DebugFlags.enabled) {
                SimpleLogger.appendAndLog(StringBuilder("["), placementId, "] [TradplusCustom] [开屏] 无法获取worker或worker未就绪 C2SFailed", "third")
            }
            adReady = false   // 标记为未就绪，isAdReady 将返回 false
            callback?.onC2SBiddingFailed("", "bid failed")
        }
    }

    override fun isAdReady(): Boolean {
        if (DebugFlags.enabled) {
            AdLog.d("third", "[TradplusCustom] [开屏] isAdReady：${adReady}")
        }
        return adReady
    }
}
