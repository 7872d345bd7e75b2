/*
 * Reports a bid outcome for one BannerBiddingAd to its ATBiddingListener once an AdCacheManager
 * calls back. setEcpm marks the ad ready, gives it a new empty View and sends a USD success under
 * a fresh random id. show marks it unready, clears the view and sends a failure. release only
 * clears both fields.
 */
package app.bidding.topon

import android.content.Context
import android.view.View
import com.anythink.core.api.ATAdConst
import com.anythink.core.api.ATBiddingListener
import com.anythink.core.api.ATBiddingResult
import com.jalvator.ads.admanager.log.AdLog
import ad.cache2.CacheableAd
import debug.DebugFlags
import java.util.UUID

class BannerBidCallback(
    private val ad: BannerBiddingAd,
    private val context: Context?,
    private val listener: ATBiddingListener?,
) : CacheableAd {

    /**
     * Returns the owning ad's requestId rather than its placementId.
     */
    override fun getPlacementId() = ad.requestId

    override fun setEcpm(ecpm: Double) {
        if (DebugFlags.enabled) {
            AdLog.d("third", "[${ad.placementId}] [横幅] ToponCustom onC2SSuccess price：$ecpm")
        }
        val currency = ATAdConst.CURRENCY.USD
        val requestId = UUID.randomUUID().toString()
        ad.ready = true
        // Gives getBannerView a non-null View after a win, though the View has no content.
        ad.bannerView = View(context)
        listener?.onC2SBiddingResultWithCache(ATBiddingResult.success(ecpm, requestId, null, currency), null)
    }

    override fun show() {
        if (DebugFlags.enabled) {
            AdLog.d("third", "[${ad.placementId}] [横幅] ToponCustom onC2SFailed111")
        }
        ad.ready = false
        ad.bannerView = null
        listener?.onC2SBiddingResultWithCache(ATBiddingResult.fail("bid failed"), null)
    }

    override fun release() {
        if (DebugFlags.enabled) {
            AdLog.d("third", "[${ad.placementId}] [横幅] ToponCustom onToponCustomUnReady")
        }
        ad.ready = false
        ad.bannerView = null
    }
}
