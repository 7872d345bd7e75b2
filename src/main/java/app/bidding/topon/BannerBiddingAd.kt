/*
 * Runs one client-to-server bid for a banner slot by handing a BannerBidCallback to the slot's
 * AdCacheManager in PlacementManager. The bid can succeed only if that manager exists and is still
 * loading; otherwise it fails at once. The callback later sets ready and bannerView, and the
 * getters report them back.
 */
package app.bidding.topon

import android.content.Context
import android.view.View
import com.anythink.core.api.ATBiddingListener
import com.anythink.core.api.ATBiddingResult
import com.jalvator.ads.admanager.log.AdLog
import ad.cache2.AdCacheManager
import ads.placement2.PlacementManager
import strategy.AdStrategy
import debug.DebugFlags

/**
 * description：比价广告
 **/
class BannerBiddingAd (val requestId: String): AdStrategy {

    var placementId = ""

    var ready = false

    @JvmField
    var bannerView: View? = null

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
            AdLog.d("third", "[$placementId] [横幅] ToponCustom startBiddingRequest：$placementId requestId：$requestId")
        }

        // A worker that is absent or not loading gets no callback, so the listener hears a failure
        // here instead.
        val worker = PlacementManager.getInstance().placements[placementId] as AdCacheManager?
        if (worker != null && worker.isLoading) {
            worker.setCacheCallback(BannerBidCallback(this, context, listener))
        } else {
            if (DebugFlags.enabled) {
                AdLog.d("third", "[ToponCustom] [横幅] 无法获取worker或worker未就绪 C2SFailed")
            }
            ready = false
            listener?.onC2SBiddingResultWithCache(ATBiddingResult.fail("bid failed"), null)
        }
    }

    override fun isAdReady(): Boolean {
        return ready
    }

    override fun getNetworkInfoMap(): HashMap<String, String> {
        return networkInfo
    }

    override fun getNetworkPlacementId(): String {
        return placementId
    }

    override fun getBannerView(): View? {
        return bannerView
    }
}
