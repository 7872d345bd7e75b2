/*
 * Runs one client-to-server bid for a native slot. It finds the slot's AdCacheManager in
 * PlacementRegistry and registers a NativeBidCallback while that manager is still loading;
 * otherwise it fails the listener at once. It keeps no readiness flag: isAdReady always returns
 * false and getBannerView returns null, so the outcome reaches the framework only through the
 * listener.
 */
package app.bidding.topon

import android.content.Context
import android.view.View
import com.anythink.core.api.ATBiddingListener
import com.anythink.core.api.ATBiddingResult
import com.jalvator.ads.admanager.log.AdLog
import ad.cache2.AdCacheManager
import ads.placement3.PlacementRegistry
import strategy.AdStrategy
import debug.DebugFlags

/**
 * description：比价广告
 **/
class NativeBiddingAd (val requestId: String): AdStrategy {

    var placementId = ""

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
            AdLog.d("third", "[$placementId] [原生] ToponCustom startBiddingRequest：$placementId requestId：$requestId")
        }

        // Only a manager that exists and is still loading can later report a price through the
        // callback.
        val worker = PlacementRegistry.getInstance().controllers[placementId] as AdCacheManager?
        if (worker != null && worker.isLoading) {
            worker.setCacheCallback(NativeBidCallback(this, listener))
        } else {
            if (DebugFlags.enabled) {
                AdLog.d("third", "[ToponCustom] [原生] 无法获取worker或worker未就绪 C2SFailed")
            }
            listener?.onC2SBiddingResultWithCache(ATBiddingResult.fail("bid failed"), null)
        }
    }

    override fun isAdReady(): Boolean {
        return false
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
