/*
 * Runs one client-to-server bid for a splash slot. startBiddingRequest reads the slot id and looks
 * up its AdCacheManager in PlacementAdRegistry's loaders. If that manager is still loading, it
 * registers a SplashBidCallback that later sets ready and answers the listener; otherwise the
 * listener fails at once. isAdReady returns the flag and logs it when debug logging is on.
 */
package app.bidding.topon

import android.content.Context
import android.view.View
import com.anythink.core.api.ATBiddingListener
import com.anythink.core.api.ATBiddingResult
import com.jalvator.ads.admanager.log.AdLog
import ad.cache2.AdCacheManager
import ads.placement.PlacementAdRegistry
import strategy.AdStrategy
import debug.DebugFlags

/**
 * description：比价广告
 **/
class SplashBiddingAd (val requestId: String): AdStrategy {

    var placementId = ""

    var  ready = false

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
            AdLog.d("third", "[$placementId] [开屏] ToponCustom startBiddingRequest： requestId：$requestId, hashCode = ${hashCode()}")
        }

        val worker = PlacementAdRegistry.getInstance().loaders[placementId] as AdCacheManager?
        if (worker != null && worker.isLoading) {
            worker.setCacheCallback(SplashBidCallback(this, listener))
        } else {
            if (DebugFlags.enabled) {
                AdLog.d("third", "[$placementId] [开屏] ToponCustom 无法获取worker或worker未就绪 C2SFailed, hashCode = ${hashCode()}")
            }
            // Clears readiness left from an earlier win on this instance before the failure is
            // reported.
            ready = false
            listener?.onC2SBiddingResultWithCache(ATBiddingResult.fail("bid failed"), null)
        }
    }

    override fun isAdReady(): Boolean {
        if (DebugFlags.enabled) {
            AdLog.d("third", "[$placementId] [开屏] ToponCustom isAdReady：$ready, ${hashCode()}")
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
