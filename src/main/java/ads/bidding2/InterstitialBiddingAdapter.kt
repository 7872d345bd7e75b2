/*
 * Answers a client-to-server bid request for an interstitial placement, following the same pattern
 * as the other bidding adapters but with a floor-price guard added. getC2SBidding first rejects
 * floor-price adapters, then looks up the cache manager for placementId in AdLoaderManager. A
 * loading manager receives an InterstitialBidCallback wrapping the listener; anything else clears
 * adReady and fails the bid at once. isAdReady only logs and returns adReady.
 */
package ads.bidding2

import ad.cache2.AdCacheManager
import ad.load.SimpleLogger
import ads.loader.AdLoaderManager
import android.content.Context
import bidding.AdBidState
import com.jalvator.ads.admanager.log.AdLog
import com.tradplus.ads.base.adapter.TPBaseAdapter
import debug.DebugFlags

class InterstitialBiddingAdapter(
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
                "third", "[${placementId}] [TradplusCustom] [插页] getC2SBidding, requestId：${requestId} localParams：${userParams}"
            )
        }

        // This check runs before the worker lookup, so a floor-price adapter fails even while a
        // manager is loading.
        if (AdBidState.isFloorPriceAdapter(userParams)) {
            if (DebugFlags.enabled) {
                SimpleLogger.appendAndLog(StringBuilder("["), placementId, "] [TradplusCustom] [插页] 设置了底价adapter直接通知失败", "third")
            }
            adReady = false
            callback?.onC2SBiddingFailed("", "bid failed")
            return
        }

        // A missing entry gives null here and takes the failure branch.
        val worker = AdLoaderManager.getInstance().loaders[placementId] as AdCacheManager?
        if (worker?.isLoading() == true) {
            worker.setItemCallback(InterstitialBidCallback(this, callback))
        } else {
            if (DebugFlags.enabled) {
                SimpleLogger.appendAndLog(StringBuilder("["), placementId, "] [TradplusCustom] [插页] 无法获取worker或worker未就绪 C2SFailed", "third")
            }
            adReady = false
            callback?.onC2SBiddingFailed("", "bid failed")
        }
    }

    override fun isAdReady(): Boolean {
        if (DebugFlags.enabled) {
            AdLog.d("third", "[${placementId}] [TradplusCustom] [插页] isAdReady：${adReady}")
        }
        return adReady
    }
}
