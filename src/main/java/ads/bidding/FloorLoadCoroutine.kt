package ads.bidding

import com.jalvator.ads.admanager.log.AdLog
import debug.DebugFlags

suspend fun MediationBidCache.floorLoadCoroutine(
    highTest: Double,
    candidate: AdCandidate
): Boolean {
    if (DebugFlags.enabled) {
        AdLog.d("mediationSdk", "[${placementId}] 用最高ecpm:${highTest}做底价加载tradplus")
    }
    // Loads candidate.adInfo with highTest as its eCPM floor and returns that result.
    return loadWithEcpm(candidate.adInfo, highTest)
}
