/*
 * Runs five backfill tasks in parallel for one MediationBidCache and returns once all of them
 * finish. The tasks are the waterfall main flow, an S2S bid flow for Pangle and Mintegral, and
 * single-candidate loads for the TopOn backup, the Tradplus backup and a Pangle C2S candidate.
 * Each side task reads the owner's candidate lists and may wait a fixed delay. It then checks the
 * placement's cached ads and loads only when no matching ad is cached. Because the tasks share one
 * coroutineScope, an exception in any task cancels the others and is rethrown from run.
 */
package ads.bidding

import ad.load.SimpleLogger
import debug.DebugFlags
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import ads.platform.AdCacheRegistry
import com.jalvator.ads.optAdApi.bean.OptAdPlatform

/**
 * 并行启动的回填任务
 */
class BidRefreshJob(private val owner: MediationBidCache) {
    suspend fun run() {
        coroutineScope {
            val jobs = listOf(
                // 1. Waterfall 主流程
                launch { owner.mainFlowCoroutine(this) },

                // 2. S2S 其他候选
                launch {
                    val otherS2S = mutableListOf<AdCandidate>().apply {
                        addAll(owner.pangleS2SList)
                        addAll(owner.mintegralS2SList)
                    }
                    if (otherS2S.isEmpty()) return@launch

                    if (otherS2S.isNotEmpty()) {
                        // Adds one EmptyInitListener per distinct platform id, not one per
                        // candidate. Ids with no entry in AdCacheRegistry are skipped.
                        otherS2S.filterNotNull().map { it.adInfo.platformId }.toHashSet().forEach { platformId ->
                            AdCacheRegistry.get(platformId)?.addInitListener(EmptyInitListener())
                        }
                    }

                    // Timing: without useCacheLimit this branch waits 1 s while the backup
                    // branches start at once. With useCacheLimit, every side branch waits 3 s in
                    // total (1 s + 2 s here).
                    delay(1_000)
                    if (owner.useCacheLimit)
                        delay(2_000)

                    // 只有缓存中没有可用广告时才加载
                    val cachedCount = owner.adPlacement?.getCachedAds()
                        ?.count { it.platformId == OptAdPlatform.PANGLE && it.isS2S || it.platformId == OptAdPlatform.MINTEGRAL && it.isS2S }
                    // A null placement gives a null count, which is not 0, so it takes the "has
                    // cache" path. The predicate reads as (Pangle and S2S) or (Mintegral and
                    // S2S).
                    if (cachedCount == 0) {
                        if (DebugFlags.enabled) SimpleLogger.appendAndLog(StringBuilder("["), owner.placementId, "] 加载其他S2S", "mediationSdk")
                        // Passes the whole combined list, while the backup branches load only
                        // their first candidate.
                        owner.runOtherS2SBidFlow(otherS2S)
                    } else {
                        if (DebugFlags.enabled) SimpleLogger.appendAndLog(StringBuilder("["), owner.placementId, "] 其他S2S 有缓存不加载", "mediationSdk")
                    }
                },

                // 3. topon 替补
                launch {
                    // Only the first TopOn backup is loaded here, and an empty list ends this task
                    // at once.
                    val cand = owner.toponBackupList.firstOrNull() ?: return@launch
                    if (owner.useCacheLimit)
                        delay(3_000)

                    val cachedCount = owner.adPlacement?.getCachedAds()
                        ?.count { it.platformId == OptAdPlatform.TOPON && it.isSubstitute }

                    // The candidate loads only when the placement exists and holds zero cached
                    // TopOn backup ads. A missing placement counts as cached.
                    if (cachedCount == null || cachedCount != 0) {
                        if (DebugFlags.enabled) SimpleLogger.appendAndLog(StringBuilder("["), owner.placementId, "] topon替补 有缓存不加载", "mediationSdk")
                    } else {
                        if (DebugFlags.enabled) AdIdLogger.logAdId(
                            cand.adInfo,
                            StringBuilder("[").append(owner.placementId).append("] 加载topon替补 adId:"),
                            "mediationSdk"
                        )
                        owner.loadWithEcpm(cand.adInfo)
                    }
                },

                // 4. tradplus 替补
                launch {
                    // As in the TopOn task, an empty Tradplus backup list returns early and later
                    // entries are not used.
                    val cand = owner.tradplusBackupList.firstOrNull() ?: return@launch
                    if (owner.useCacheLimit)
                        delay(3_000)

                    val cachedCount = owner.adPlacement?.getCachedAds()
                        ?.count { it.platformId == OptAdPlatform.TRADPLUS && it.isSubstitute }
                    // Same rule as the topon branch, but for Tradplus backup ads.
                    if (cachedCount == null || cachedCount != 0) {
                        if (DebugFlags.enabled) SimpleLogger.appendAndLog(StringBuilder("["), owner.placementId, "] tradplus替补 有缓存不加载", "mediationSdk")
                    } else {
                        if (DebugFlags.enabled) AdIdLogger.logAdId(
                            cand.adInfo,
                            StringBuilder("[").append(owner.placementId).append("] 加载tradplus替补 adId:"),
                            "mediationSdk"
                        )
                        owner.loadWithEcpm(cand.adInfo)
                    }
                },

                // 5. Pangle C2S 补丁
                launch {
                    // Pangle candidates are split: this list feeds this task and pangleS2SList
                    // feeds the S2S task, so each task checks its own part of the cache.
                    val c2sCand = owner.pangleC2SList.firstOrNull() ?: return@launch
                    if (owner.useCacheLimit)
                        delay(3_000)

                    // This counts Pangle ads that are not S2S, unlike the S2S branch, which
                    // counts S2S ones. The C2S candidate loads only when that count is exactly
                    // 0.
                    val cachedCount = owner.adPlacement?.getCachedAds()
                        ?.count { it.platformId == OptAdPlatform.PANGLE && !it.isS2S }
                    if (cachedCount == null || cachedCount != 0) {
                        if (DebugFlags.enabled) {
                            SimpleLogger.appendAndLog(StringBuilder("["), owner.placementId, "] pangle c2s 有缓存不加载", "mediationSdk")
                        }
                    } else {
                        if (DebugFlags.enabled) {
                            AdIdLogger.logAdId(
                                c2sCand.adInfo,
                                StringBuilder("[").append(owner.placementId).append("] 加载pangle c2s adId:"),
                                "mediationSdk"
                            )
                        }
                        owner.loadWithEcpm(c2sCand.adInfo)
                    }
                }
            )
            // coroutineScope already waits for its children, so joinAll only makes that wait
            // explicit before run returns.
            jobs.joinAll()
        }
    }
}
