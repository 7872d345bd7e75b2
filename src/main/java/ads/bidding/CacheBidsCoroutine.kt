/*
 * Loads a bid ad concurrently for each candidate in manager.toponList whose adId is not among the
 * placement's cached ads, then suspends until every load finishes. Each load runs through async on
 * Dispatchers.IO with NonCancellable, so cancelling the calling scope does not stop loads that
 * have started.
 */
package ads.bidding

import com.jalvator.ads.admanager.log.AdLog
import debug.DebugFlags
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import util.ifTrue

suspend fun CoroutineScope.cacheBids(
    manager: MediationBidCache
): List<Unit> {
    // Cleared once the first candidate is scheduled; every later block waits 1 second before loading.
    var isFirst = true
    val adCandidates = mutableListOf<AdCandidate>()
    manager.toponList.forEach { adCandidate ->
        val cacheInfo = manager.adPlacement?.getCachedAds()?.find { it.adId == adCandidate.adInfo.adId }
        // 已缓存的广告不参与竞价
        val cached = (cacheInfo != null).ifTrue {
            if (DebugFlags.enabled) {
                AdLog.d(
                    "mediationSdk",
                    "[${manager.placementId}] topon 缓存 adId:${cacheInfo?.adId} ecpm:${cacheInfo?.ecpm},不参与竞价"
                )
            }
        }
        if (!cached) {
            adCandidates.add(adCandidate)
        }
    }
    // Every load after the first waits the same single second, with no staggering. With three
    // candidates, the first loads at once and the other two both start at about one second.
    return adCandidates.map { adCandidate ->
        val shouldDelay = !isFirst
        isFirst = false
        async(Dispatchers.IO + NonCancellable) {
            // 第一个之后的加载先等待 1 秒
            if (shouldDelay) {
                delay(1000)
            }
            manager.loadBidAd(adCandidate.adInfo)
        }
    }.awaitAll()
}
