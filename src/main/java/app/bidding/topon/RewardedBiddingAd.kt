/*
 * Runs one client-to-server bid for a rewarded slot. startBiddingRequest reads the slot id and
 * looks up its AdCacheManager in PlacementManager's placementCache. While that manager is loading,
 * it registers a RewardedBidCallback; otherwise it fails the listener at once. The callback later
 * sets ready, which isAdReady returns and logs when debug logging is on.
 */
package app.bidding.topon

import android.content.Context
import android.view.View
import com.anythink.core.api.ATBiddingListener
import com.anythink.core.api.ATBiddingResult
import com.jalvator.ads.admanager.log.AdLog
import ad.cache2.AdCacheManager
import ad.placement.PlacementManager
import strategy.AdStrategy
import debug.DebugFlags

/**
 * description：比价广告
 **/
class RewardedBiddingAd (val requestId: String): AdStrategy {

    var placementId = ""

    var  ready = false

    /**
     * getNetworkInfoMap returns this same mutable map instance on every call.
     */
    val networkInfo = hashMapOf("custom" to "admob")

    override fun startBiddingRequest(
        context: Context?,
        serverExtra: MutableMap<String, Any>,
        extraMap: MutableMap<String, Any>?,
        listener: ATBiddingListener?,
    ) {
        // A missing extraMap or key leaves placementId empty, and a non-string value makes the
        // cast throw.
        placementId = extraMap?.get("a7Gd1nM4qX") as String? ?: ""
        if (DebugFlags.enabled) {
            AdLog.d("third", "[$placementId] [激励] ToponCustom startBiddingRequest：$placementId requestId：$requestId, ${hashCode()}")
        }

        val worker = PlacementManager.getInstance().placementCache[placementId] as AdCacheManager?
        if (worker != null && worker.isLoading) {
            worker.setCacheCallback(RewardedBidCallback(this, listener))
        } else {
            if (DebugFlags.enabled) {
                AdLog.d("third", "[ToponCustom] [激励] 无法获取worker或worker未就绪 C2SFailed, ${hashCode()}")
            }
            // Resets readiness from any earlier win on this instance before the failure is sent.
            ready = false
            listener?.onC2SBiddingResultWithCache(ATBiddingResult.fail("bid failed"), null)
        }
    }

    override fun isAdReady(): Boolean {
        if (DebugFlags.enabled) {
            AdLog.d("third", "[$placementId] [激励] ToponCustom isAdReady：$ready, ${hashCode()}")
        }
        return ready
    }

    override fun getNetworkInfoMap(): HashMap<String, String> {
        return networkInfo
    }

    override fun getNetworkPlacementId(): String {
        return placementId
    }

    override fun getBannerView(): View? {
        return null
    }
}
