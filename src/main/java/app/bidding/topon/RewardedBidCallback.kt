/*
 * Reports a bid outcome for one RewardedBiddingAd to its listener when an AdCacheManager calls
 * back. setEcpm sets the ad's ready flag and sends a USD success under a new random id. show
 * clears the flag and sends a failure, and release clears the flag without notifying anyone.
 */
package app.bidding.topon

import com.anythink.core.api.ATAdConst
import com.anythink.core.api.ATBiddingListener
import com.anythink.core.api.ATBiddingResult
import com.jalvator.ads.admanager.log.AdLog
import ad.cache2.CacheableAd
import debug.DebugFlags
import java.util.UUID

class RewardedBidCallback(
    private val ad: RewardedBiddingAd,
    private val listener: ATBiddingListener?,
) : CacheableAd {

    /**
     * The callback is identified by the ad's requestId, not its placementId.
     */
    override fun getPlacementId() = ad.requestId

    override fun setEcpm(ecpm: Double) {
        if (DebugFlags.enabled) {
            AdLog.d("third", "[${ad.placementId}] [激励] ToponCustom onC2SSuccess price：$ecpm, ${ad.hashCode()}")
        }
        val currency = ATAdConst.CURRENCY.USD
        val requestId = UUID.randomUUID().toString()
        ad.ready = true
        listener?.onC2SBiddingResultWithCache(ATBiddingResult.success(ecpm, requestId, null, currency), null)
    }

    override fun show() {
        if (DebugFlags.enabled) {
            AdLog.d("third", "[${ad.placementId}] [激励] ToponCustom onC2SFailed111, ${ad.hashCode()}")
        }
        ad.ready = false
        listener?.onC2SBiddingResultWithCache(ATBiddingResult.fail("bid failed"), null)
    }

    override fun release() {
        if (DebugFlags.enabled) {
            AdLog.d("third", "[${ad.placementId}] [激励] ToponCustom onToponCustomUnReady, ${ad.hashCode()}")
        }
        // After this call, isAdReady on the owning ad returns false until another win.
        ad.ready = false
    }
}
