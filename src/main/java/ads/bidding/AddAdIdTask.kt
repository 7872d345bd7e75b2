/*
 * A function object that, when invoked, appends a BidAdRecord for the ad's adId to
 * mediationBidCache.activeBidAds.
 */
package ads.bidding

import com.jalvator.ads.ad.data.OptAdInfoInner

class AddAdIdTask(
    val mediationBidCache: MediationBidCache,
    adInfo: OptAdInfoInner,
) : () -> Unit {
    private val mAdInfo = adInfo
    override fun invoke() {
        val adId = mAdInfo.adId
        mediationBidCache.activeBidAds.add(
            BidAdRecord(adId)
        )
    }
}
