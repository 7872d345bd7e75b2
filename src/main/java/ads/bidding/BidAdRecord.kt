package ads.bidding

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job

/**
 * One bid in flight for an ad id (MediationBidCache's activeBidAds and bidAdIds): completed when
 * its load or bid ends, and joined by the steps that wait for it.
 */
class BidAdRecord(
    val adId: String,
    val continuation: CompletableDeferred<Unit> = CompletableDeferred()
) : Job by continuation {
    fun complete() = continuation.complete(Unit)
}
