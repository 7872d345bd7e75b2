/*
 * Reports a bid outcome for one NativeBiddingAd to its listener when an AdCacheManager calls back.
 * Unlike the other callbacks, it keeps no readiness on the ad. setEcpm sends a USD success
 * together with a new CustomNativeAd carrying the ad's network info map, show sends a failure, and
 * release only logs.
 */
package app.bidding.topon

import com.anythink.core.api.ATAdConst
import com.anythink.core.api.ATBiddingListener
import com.anythink.core.api.ATBiddingResult
import com.anythink.nativead.unitgroup.api.CustomNativeAd
import com.jalvator.ads.admanager.log.AdLog
import ad.cache2.CacheableAd
import debug.DebugFlags
import java.util.UUID

class NativeBidCallback(private val ad: NativeBiddingAd, private val listener: ATBiddingListener?) : CacheableAd {

    override fun getPlacementId() = ad.requestId

    override fun setEcpm(ecpm: Double) {
        if (DebugFlags.enabled) {
            AdLog.d("third", "[${ad.placementId}] [原生] ToponCustom onC2SSuccess price：$ecpm")
        }
        val currency = ATAdConst.CURRENCY.USD
        val requestId = UUID.randomUUID().toString()
        // The CustomNativeAd is passed as the cached ad, so the success carries the ad's
        // networkInfo.
        val customAd = CustomNativeAd()
        customAd.setNetworkInfoMap(ad.networkInfo)
        listener?.onC2SBiddingResultWithCache(ATBiddingResult.success(ecpm, requestId, null, currency), customAd)
    }

    override fun show() {
        if (DebugFlags.enabled) {
            AdLog.d("third", "[${ad.placementId}] [原生] ToponCustom onC2SFailed")
        }
        listener?.onC2SBiddingResultWithCache(ATBiddingResult.fail("bid failed"), null)
    }

    override fun release() {
        if (DebugFlags.enabled) {
            AdLog.d("third", "[${ad.placementId}] [原生] ToponCustom onToponCustomUnReady")
        }
    }
}
