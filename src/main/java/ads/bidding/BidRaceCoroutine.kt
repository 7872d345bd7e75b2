/*
 * Starts a floor-price load for each non-null candidate concurrently and waits for both. It
 * returns TopOn's result, or null when there is no TopOn candidate.
 */
package ads.bidding

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

suspend fun MediationBidCache.bidRaceCoroutine(
    scope: CoroutineScope,
    admob: AdCandidate?,
    topon: AdCandidate?,
    victim: Double
): Boolean? {
    val admobDeferred = admob?.let { scope.async { floorLoadCoroutine(victim, it) } }
    val toponDeferred = topon?.let { scope.async { floorLoadCoroutine(victim, it) } }
    admobDeferred?.await()
    return toponDeferred?.await()
}
