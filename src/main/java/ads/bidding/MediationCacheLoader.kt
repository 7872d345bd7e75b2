/*
 * Runs one waterfall load pass for an ad placement. update sorts the configured candidates into
 * per-platform lists and flags, bind attaches the AdWorker that holds the cache and performs
 * loads, and handle loads those lists in a fixed order. handle blocks its own thread on latches
 * while loads run. loadCandidate starts the first candidate of a list, and onBidLost drops a
 * failed candidate and retries with the rest, so each list takes one slot of loadLatch.
 * computeFloorEcpm sets floors for dynamic-floor lists from the cache, bid results and a
 * third-party bid price, and isCacheFull lets handle skip the pass entirely.
 */
package ads.bidding

import ad.cache2.AdCacheItem
import ad.cache2.CacheableAd
import ads.bidding.BidResult
import ads.config.AdSdk
import debug.DebugFlags
import extra.AdLoadInfo
import ads.fetch.ConfigManager
import ads.floor.AdDynamicFloorManager
import ads.mediation.MediationAdBase
import ads.platform.AdCacheRegistry
import ads.waterfall.AdWorker
import app.consent.UmpHelper
import app.context.AppContextProvider
import com.jalvator.ads.ad.data.OptAdInfoInner
import com.jalvator.ads.admanager.log.AdLog
import com.jalvator.ads.optAdApi.bean.OptAdPlatform
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Per-pass state lives in mutable fields shared by handle, the load callbacks and update, so
 * update must have filled the candidate lists and has* flags before handle reads them.
 */
class MediationCacheLoader : BidCallback {
    /**
     * Copies what the pass needs from the worker: placementId, which becomes empty when the worker
     * returns null, adType, and its priority, which serves as cacheLimit, the per-platform target
     * count that isCacheFull and isPlatformCacheFull compare against.
     */
    override fun bind(context: AdWorker) {
        this.context = context
        this.placementId = context.getPlacementId() ?: ""
        this.cacheLimit = context.priority
        this.adType = context.adType
        context.cancel()
    }

    /**
     * Blocks the calling thread through a one-second sleep, a 15-second bid wait, up to two
     * 9-second Topon waits and untimed waits on loadLatch. onComplete runs exactly once, either
     * right away when the cache is full or after the whole pass, even if an Exception escapes the
     * steps below.
     */
    override fun handle(onComplete: Runnable) {

        val cacheFull = isCacheFull()
        if (cacheFull) {
            if (DebugFlags.enabled) {
                AdLog.d("mediationSdk", "[$placementId] 缓存数达标, 直接返回")
            }
            onComplete.run()
            return
        }

        val enabled = DebugFlags.enabled
        if (enabled) {
            AdLog.d("mediationSdk", "[$placementId] 瀑布加载开始")
        }

        // Seven slots, one for each list-level loadCandidate call below. Either the first Admob
        // call or the dynamic-floor Admob call runs, never both, so each path makes seven calls.
        // An empty or skipped list counts its slot down at once.
        loadLatch = CountDownLatch(7)

        // One slot, counted down by releaseToponWait or drained by the timed waits below. The
        // dynamic Admob floor and the Tradplus floor both wait on it before computing their
        // prices.
        toponBidLatch = CountDownLatch(1)

        // 处理adMob正常加载
        val loadAdmob = ArrayList<AdCandidate>()
        // 处理adMob兜底，设定最小价格
        val admobFloor = ArrayList<AdCandidate>()
        // Admob candidates keep their config order: the first is the regular or dynamic-floor
        // instance, and the second is kept only as the last-resort floor load at the end of the
        // pass.
        if (admobCandidates.size >= 1) {
            loadAdmob.add(admobCandidates[0])
        }
        if (admobCandidates.size >= 2) {
            admobFloor.add(admobCandidates[1])
        }

        try {
            //adMob请求
            if (loadAdmob.isEmpty() || !loadAdmob[0].adInfo.isDynamic) {
                // A dynamic-floor Admob instance is not loaded here; it is loaded later with a
                // price from computeFloorEcpm. An empty list still goes through loadCandidate so
                // its latch slot is released.
                loadCandidate(loadAdmob)
            }

            // Reset before the Topon load starts, because this value is later passed to
            // computeFloorEcpm as the third-party bid price.
            bidEcpm = 0.0

            // Captured before any bidding so computeFloorEcpm can use the first Topon instance's
            // bidUpFactor when the third-party price wins.
            val optAdInfoInner = if(toponCandidates.isNotEmpty()) toponCandidates[0].adInfo else null

            // 请求topon正常价格广告位
            loadCandidate(toponCandidates, -1.0, true)

            // 请求Tradplus广告
            loadCandidate(tradplusCandidates)

            // 初始化兜底价格
            fallbackEcpm = 0.0

            // 处理Bid流程
            if (enabled) {
                AdLog.d("mediationSdk", "[$placementId] 开始执行Bid流程")
            }
            // Works on the OptAdInfoInner objects themselves, so the AdLoadInfo attached here
            // stays on the shared candidates after this pass.
            val infoCandidates = ArrayList(bidCandidates.map { it.adInfo })
            // 补充 adExtraInfo
            val pId = placementId
            val adT = adType
            for (extraInfo in infoCandidates) {
                if (extraInfo.getAdExtraInfo() == null) {
                    val newInfo = AdLoadInfo()
                    newInfo.placementId = pId
                    newInfo.adType = adT
                    extraInfo.setAdExtraInfo(newInfo)
                }
            }
            // Each bid candidate's platform is started first, so that its SDK has a bid token (as BidRefreshJob does).
            if (bidCandidates.isNotEmpty()) {
                // Converting to a HashSet registers one listener per platform, even when several
                // candidates share a platform.
                bidCandidates.map { it.adInfo.platformId }.toHashSet().forEach { AdCacheRegistry.get(it)?.addInitListener(EmptyInitListener()) }
                // A fixed pause with no check of init state; a bid token that takes longer than
                // this is not awaited.
                Thread.sleep(1_000)
            }
            // RealEcpmSortCallback gets this latch and completeList, and the timed await below
            // returns either when it counts down or after 15 seconds. Whatever sits in
            // completeList at that moment is then loaded as one list.
            val bidLatch = CountDownLatch(1)
            val completeList = ArrayList<AdCandidate>()

            val callback = RealEcpmSortCallback(infoCandidates, completeList, this, bidLatch)
            val adRule = PlacementRuleFactory.createRule(adType, placementId)
            BidHelper.requestBids(adRule, infoCandidates, callback)

            bidLatch.await(15, TimeUnit.SECONDS)

            // Bid加载
            loadCandidate(completeList.toMutableList())
            // bidResults is replaced only when empty, so results that callbacks filled earlier in
            // this pass are kept for computeFloorEcpm and isCacheFull.
            if (bidResults.isEmpty()) {
                bidResults = completeList
            }
            if (enabled) {
                AdLog.d("mediationSdk", "[$placementId] Bid结束，Bid后加载列表:" + bidResults.size)
            }

            // Runs only for a dynamic-floor first Admob instance, the case skipped at the first
            // Admob load.
            if (!loadAdmob.isEmpty() && loadAdmob[0].adInfo.isDynamic) {
                // 动态底价
                val floorEcpm: Double = AdDynamicFloorManager.instance.getDefaultFloor(
                    loadAdmob[0].adInfo.adId,
                    0.7
                )
                // An exact match with the 0.01 minimum floor used across this file triggers a wait
                // for Topon bidding. Any other default floor releases the Topon latch without
                // waiting.
                if (floorEcpm == 0.01) {
                    try {
                        if (enabled) {
                            AdLog.d(
                                "mediationSdk",
                                "[$placementId] 等待Topon ING ING " + toponBidLatch?.count
                            )
                        }
                        // After a timeout the loop below drains the remaining count, so the
                        // Tradplus floor wait later in this pass returns at once and does not add
                        // another 9 seconds.
                        toponBidLatch?.await(9, TimeUnit.SECONDS)
                        // 特殊处理，防止出了问题让广告位无法加载
                        while ((toponBidLatch?.count ?: 0L) > 0L) {
                            toponBidLatch?.countDown()
                        }
                        if (DebugFlags.enabled) {
                            AdLog.d(
                                "mediationSdk",
                                "[$placementId] 等待Topon Bidding结束 " + toponBidLatch?.count
                            )
                        }
                    } catch (exception: InterruptedException) {
                        exception.printStackTrace()
                    }
                } else {
                    if (floorEcpm > 0.01) {
                        if (enabled) {
                            AdLog.d("mediationSdk", "[$placementId] Topon有历史值了，不等待")
                        }
                    }
                    releaseToponWait()
                }
                // fallbackEcpm was reset to 0.0 earlier in this pass, so it takes the current
                // bidEcpm unless something set it while the bids ran.
                if (fallbackEcpm == 0.0) {
                    fallbackEcpm = bidEcpm
                }
                // The floor is computed only now, after the bid wait and the Topon wait, so it
                // sees the latest bidResults, bidEcpm and cached ads.
                loadCandidate(
                    loadAdmob,
                    computeFloorEcpm(loadAdmob, bidResults, bidEcpm, optAdInfoInner)
                )
            }

            // Tradplus底价加载
            val tradplusFloorEcpm = if (tradplusFloorCandidates.isNotEmpty()) {
                // Same Topon wait and drain as in the Admob branch. An interrupted wait gives 0.0,
                // which loadCandidate passes through as the floor only when the instance is
                // dynamic.
                try {
                    if (DebugFlags.enabled) {
                        AdLog.d(
                            "mediationSdk",
                            "[$placementId] 等待Topon ING ING " + toponBidLatch?.count
                        )
                    }
                    toponBidLatch?.await(9, TimeUnit.SECONDS)
                    // 特殊处理，防止出了问题让广告位无法加载
                    while ((toponBidLatch?.count ?: 0L) > 0L) {
                        toponBidLatch?.countDown()
                    }
                    if (DebugFlags.enabled) {
                        AdLog.d(
                            "mediationSdk",
                            "[$placementId] 等待Topon Bidding结束 " + toponBidLatch?.count
                        )
                    }
                    computeFloorEcpm(
                        tradplusFloorCandidates,
                        bidResults,
                        bidEcpm,
                        optAdInfoInner
                    )
                } catch (exception: InterruptedException) {
                    exception.printStackTrace()
                    0.0
                }
            } else {
                0.0
            }
            // Called even when the list is empty, so the Tradplus floor slot of loadLatch is
            // always released.
            loadCandidate(tradplusFloorCandidates, tradplusFloorEcpm)

            // 加载Topon替补和Pangle广告
            loadCandidate(toponBackupCandidates)

            // The await below has no timeout; it returns only when all seven slots have been
            // counted down by early returns, onBidLost or the load callbacks.
            loadCandidate(pangleCandidates)
            try {
                // 等待所有结果
                loadLatch?.await()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }

            // Counts cached ads that are not substitutes. For example, a cache of two ads that are
            // both substitutes gives 0, which triggers the fallback load below.
            val actCache = context?.getCachedAds() ?: emptyList()
            var substituteCount = actCache.size
            for (info in actCache) {
                if (info.isSubstitute) {
                    substituteCount--
                }
            }
            if (substituteCount == 0) {
                // With a second Admob instance, that instance is loaded at the 0.01 floor on a
                // fresh one-slot latch. Replacing loadLatch means late count-downs from the
                // earlier pass land on the new latch.
                if (admobCandidates.size >= 2) {
                    // admob兜底
                    if (DebugFlags.enabled) {
                        AdLog.d("mediationSdk", "[$placementId] floor兜底")
                    }
                    admobFloor.clear()
                    admobFloor.add(admobCandidates[1])
                    loadLatch = CountDownLatch(1)
                    loadCandidate(admobFloor, 0.01)
                    try {
                        loadLatch?.await()
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }
                } else {
                    // 动态底价兜底
                    if (admobCandidates.size >= 1 && admobCandidates[0].adInfo.isDynamic) {
                        if (DebugFlags.enabled) {
                            AdLog.d("mediationSdk", "[$placementId] 动态底价兜底")
                        }
                        // Without a second instance, the first Admob instance is retried at 0.01,
                        // but only if it is a dynamic-floor instance. A non-dynamic single Admob
                        // gets no fallback.
                        loadAdmob.clear()
                        loadAdmob.add(admobCandidates[0])
                        loadLatch = CountDownLatch(1)
                        loadCandidate(loadAdmob, 0.01)
                        try {
                            loadLatch?.await()
                        } catch (e: InterruptedException) {
                            e.printStackTrace()
                        }
                    } else {
                        if (DebugFlags.enabled) {
                            AdLog.d("mediationSdk", "[$placementId] 广告单元不合适，不兜底")
                        }
                    }
                }
            }

            if (DebugFlags.enabled) {
                AdLog.d(
                    "mediationSdk",
                    "[$placementId] ============这里是整个流程结束的地方, 瀑布加载结束"
                )
            }
        } catch (e: Exception) {
            if (DebugFlags.enabled) {
                AdLog.d("mediationSdk", "[$placementId] exception:" + e.message)
            }
        }

        // Reached after normal completion and after any caught Exception. An Error thrown earlier
        // skips it.
        onComplete.run()
    }

    /**
     * Counts down one slot of toponBidLatch, so a waiter in handle stops waiting. Extra calls when
     * the count is already zero have no effect.
     */
    fun releaseToponWait() {
        if (DebugFlags.enabled) {
            AdLog.d("mediationSdk", "[$placementId] Topon取消计时，关闭等待")
        }
        toponBidLatch?.countDown()
    }

    /**
     * Returns a floor of at least 0.01. The highest of three prices wins: the first cached ad, the
     * first bid result's realEcpm and toponEcpm. It is multiplied by the winner's bidUpFactor and
     * then raised to the cached floor when that is higher. Example: a cached ad at 0.5 from
     * another platform (factor 1.1), a bid at 0.8 with factor 1.2 and toponEcpm 0.0 give
     * 0.8×1.2=0.96. A cached floor of 1.0 then makes it 1.0.
     */
    @Synchronized
    fun computeFloorEcpm(
        loadAdmob: MutableList<AdCandidate>, bidResults: List<AdCandidate>, toponEcpm: Double,
        toponOpt: OptAdInfoInner?
    ): Double {
        var value: Double
        if (loadAdmob.isNotEmpty()) {
            val ecpm: Double
            var factor = 1.1
            // Only the first cached ad is read, whatever its platform; an empty cache starts from
            // 0.01.
            val actCache = context?.getCachedAds() ?: emptyList()
            val cacheFirst = actCache.firstOrNull()
            ecpm = if (cacheFirst == null) 0.01 else cacheFirst.ecpm
            if (DebugFlags.enabled) {
                AdLog.d(
                    "mediationSdk",
                    "[$placementId] [动态底价]缓存第一名ecpm：$ecpm"
                )
            }

            // The cached ad's own bidUpFactor is used only when its ecpm is above 0.01 and it is
            // platform 26 with subPlatformId 4, or platform 11. Any other cached ad keeps the 1.1
            // default.
            if (cacheFirst != null && ecpm > 0.01) {
                // Topon(subPlatformId 4)或Meta缓存使用其底价系数
                if ((cacheFirst.platformId == OptAdPlatform.TOPON && cacheFirst.subPlatformId == OptAdPlatform.ADMOB) || cacheFirst.platformId == OptAdPlatform.META) {
                    factor = cacheFirst.bidUpFactor
                }
            }

            // Each later comparison is against the current best price, so toponEcpm must beat both
            // the cache and the bid price to take over the factor.
            var tmpEcpm = ecpm
            // bid结果第一名
            if (bidResults.isNotEmpty()) {
                val realEcpm = bidResults[0].adInfo.realEcpm
                if (DebugFlags.enabled) {
                    AdLog.d(
                        "mediationSdk",
                        "[$placementId] [动态底价]bid传入ecpm：$realEcpm"
                    )
                }
                // A ties-lose comparison: a bid equal to the cached price keeps the cache factor.
                if (realEcpm > ecpm) {
                    // 如果bid出来的价格大于当前ecpm
                    factor = bidResults[0].adInfo.bidUpFactor
                    if (DebugFlags.enabled) {
                        AdLog.d(
                            "mediationSdk",
                            "[$placementId] [动态底价]有meta Bid，需要*系数 $factor"
                        )
                    }

                    tmpEcpm = realEcpm
                }
            }
            if (DebugFlags.enabled) {
                AdLog.d(
                    "mediationSdk",
                    "[$placementId] [动态底价]第三方聚合Bid结果：$toponEcpm"
                )
            }

            if (toponEcpm > tmpEcpm) {
                // 第三方聚合Bid价格更高时使用其系数
                tmpEcpm = toponEcpm
                // Falls back to 1.1 when no Topon candidate existed at the start of handle.
                factor = toponOpt?.bidUpFactor ?: 1.1
                if (DebugFlags.enabled) {
                    AdLog.d(
                        "mediationSdk",
                        "[$placementId] [动态底价]有第三方 Bid，需要*系数 $factor"
                    )
                }
            }
            // A price at or below 0.01 is not multiplied, so the factor never lifts a minimum
            // price.
            if (tmpEcpm > 0.01) {
                value = tmpEcpm * factor
            } else {
                value = 0.01
            }

            // A computed value above 0.01 can only rise to the cached floor. Otherwise the default
            // floor for the ad id (default 0.7) is used instead, which the final clamp keeps at
            // 0.01 or more.
            if (value > 0.01) {
                val cachedFloor = AdDynamicFloorManager.instance.getCachedFloor(loadAdmob[0].adInfo.adId)
                if (cachedFloor > value) {
                    value = cachedFloor
                }
            } else {
                // 使用默认底价
                value = AdDynamicFloorManager.instance.getDefaultFloor(loadAdmob[0].adInfo.adId, 0.7)
            }
        } else {
            // An empty list means there is no ad id to look up, so the minimum floor is returned.
            value = 0.01
        }
        if (value < 0.01) {
            value = 0.01
        }
        if (DebugFlags.enabled) {
            AdLog.d(
                "mediationSdk",
                "[$placementId] [动态底价]返回动态底价计算值：$value"
            )
        }
        return value
    }

    /**
     * Filters the list in place and then rebuilds every candidate list and has* flag, so calling
     * it again replaces the previous configuration instead of adding to it. The caller's list is
     * changed by the whitelist filter and by applyLowEndOptimization.
     */
    @Synchronized
    override fun update(adInfoCandidateList: ArrayList<AdCandidate>) {
        if (adInfoCandidateList.isNotEmpty()) {
            val sparseArray = ConfigManager.getInstance().sparseArray
            // A null or empty whitelist disables filtering; otherwise any candidate whose
            // platformId has no entry, or whose adInfo is null, is removed.
            if (sparseArray != null && sparseArray.size() != 0) {
                if (DebugFlags.enabled) {
                    AdLog.d(
                        "mediationSdk",
                        "[LimitAdPlatform] before filter size=" + adInfoCandidateList.size + ", whitelistSize=" + sparseArray.size()
                    )
                }
                // Walks backwards so removeAt does not shift the indices of entries not yet
                // visited.
                for (i in adInfoCandidateList.size - 1 downTo 0) {
                    val candidate = adInfoCandidateList[i]
                    val adInfo = candidate?.adInfo
                    if (adInfo != null) {
                        if (sparseArray[adInfo.platformId] == null) {
                            adInfoCandidateList.removeAt(i)
                        }
                    } else {
                        adInfoCandidateList.removeAt(i)
                    }
                }
                if (DebugFlags.enabled) {
                    AdLog.d("mediationSdk", "[LimitAdPlatform] after filter size=" + adInfoCandidateList.size)
                }
            }
        }

        // Runs after the whitelist filter and before any list is rebuilt, so the lists below see
        // only what remains.
        AdPlatformFilter.applyLowEndOptimization(this.placementId, adInfoCandidateList)

        // Cleared together so state from a previous configuration cannot mix with the new lists.
        bidResults.clear()
        pendingCandidates.clear()
        bidCandidates.clear()
        admobCandidates.clear()
        pangleCandidates.clear()
        toponCandidates.clear()
        toponBackupCandidates.clear()
        tradplusCandidates.clear()
        tradplusFloorCandidates.clear()
        hasTradplus = false
        hasTopon = false
        hasAdmob = false
        hasPangle = false

        val function: (AdCandidate) -> String = { describeCandidate(it) }

        // ============ Topon实例处理 ============
        val toponCandidatesMeta = adInfoCandidateList.filter { it.adInfo.platformId == OptAdPlatform.TOPON && it.toponBidRank <= 0 && it.adInfo.isOnlyUseWhenMetaPlatEnable }
        // Topon instances with toponBidRank 0 or below are regular instances; those above 0 go to
        // the backup list. The two groups are split again by isOnlyUseWhenMetaPlatEnable.
        val toponCandidatesOther = adInfoCandidateList.filter { it.adInfo.platformId == OptAdPlatform.TOPON && it.toponBidRank <= 0 && !it.adInfo.isOnlyUseWhenMetaPlatEnable }
        toponCandidates.clear()
        // When ads are allowed and at least one Meta-only instance exists, only those are used.
        // Otherwise only the others are used, so the two groups are never loaded together.
        if (AdSdk.getInstance().isAdsAllowed && toponCandidatesMeta.isNotEmpty()) {
            toponCandidates.addAll(toponCandidatesMeta)
            if (DebugFlags.enabled) {
                AdLog.d(
                    "mediationSdk",
                    "[$placementId] [配置] Topon实例（仅Meta平台开启时使用）：" +
                    toponCandidates.joinToString(",", transform = function)
                )
            }
        } else {
            toponCandidates.addAll(toponCandidatesOther)
            if (DebugFlags.enabled) {
                AdLog.d(
                    "mediationSdk",
                    "[$placementId] [配置] Topon实例：" +
                    toponCandidates.joinToString(",", transform = function)
                )
            }
        }
        // Only regular Topon instances set hasTopon; backup instances alone leave it false, so
        // isCacheFull ignores them.
        hasTopon = toponCandidates.isNotEmpty()

        val toponBackupMeta = adInfoCandidateList.filter { it.adInfo.platformId == OptAdPlatform.TOPON && it.toponBidRank > 0 && it.adInfo.isOnlyUseWhenMetaPlatEnable }
        val toponBackupOther = adInfoCandidateList.filter { it.adInfo.platformId == OptAdPlatform.TOPON && it.toponBidRank > 0 && !it.adInfo.isOnlyUseWhenMetaPlatEnable }
        toponBackupCandidates.clear()
        // Same either-or choice as for regular Topon instances, applied to the backup list.
        if (AdSdk.getInstance().isAdsAllowed && toponBackupMeta.isNotEmpty()) {
            toponBackupCandidates.addAll(toponBackupMeta)
            if (DebugFlags.enabled) {
                AdLog.d(
                    "mediationSdk",
                    "[$placementId] [配置] Topon替补实例（仅Meta平台开启时使用）：" +
                    toponBackupCandidates.joinToString(",", transform = function)
                )
            }
        } else {
            toponBackupCandidates.addAll(toponBackupOther)
            if (DebugFlags.enabled) {
                AdLog.d(
                    "mediationSdk",
                    "[$placementId] [配置] Topon替补实例：" +
                    toponBackupCandidates.joinToString(",", transform = function)
                )
            }
        }

        // ============ Tradplus实例处理 ============
        val tpListMeta = adInfoCandidateList.filter { it.adInfo.platformId == OptAdPlatform.TRADPLUS && it.tradplusBidRank <= 0 && it.adInfo.isOnlyUseWhenMetaPlatEnable }
        // Tradplus is split the same way by tradplusBidRank: 0 or below is regular, above 0 is the
        // dynamic-floor list.
        val tpListOther = adInfoCandidateList.filter { it.adInfo.platformId == OptAdPlatform.TRADPLUS && it.tradplusBidRank <= 0 && !it.adInfo.isOnlyUseWhenMetaPlatEnable }
        tradplusCandidates.clear()
        // When ads are allowed and at least one Meta-only Tradplus instance exists, only those are
        // used; otherwise only the others.
        if (AdSdk.getInstance().isAdsAllowed && tpListMeta.isNotEmpty()) {
            tradplusCandidates.addAll(tpListMeta)
            if (DebugFlags.enabled) {
                AdLog.d(
                    "mediationSdk",
                    "[$placementId] [配置] Tradplus实例（仅Meta平台开启时使用）：" +
                    tradplusCandidates.joinToString(",", transform = function)
                )
            }
        } else {
            tradplusCandidates.addAll(tpListOther)
            if (DebugFlags.enabled) {
                AdLog.d(
                    "mediationSdk",
                    "[$placementId] [配置] Tradplus实例：" +
                    tradplusCandidates.joinToString(",", transform = function)
                )
            }
        }

        // The dynamic-floor list gets its own either-or choice, so it can take the Meta-only group
        // while the regular list does not.
        val tradplusFloorMeta = adInfoCandidateList.filter { it.adInfo.platformId == OptAdPlatform.TRADPLUS && it.tradplusBidRank > 0 && it.adInfo.isOnlyUseWhenMetaPlatEnable }
        val tradplusFloorOther = adInfoCandidateList.filter { it.adInfo.platformId == OptAdPlatform.TRADPLUS && it.tradplusBidRank > 0 && !it.adInfo.isOnlyUseWhenMetaPlatEnable }
        tradplusFloorCandidates.clear()
        if (AdSdk.getInstance().isAdsAllowed && tradplusFloorMeta.isNotEmpty()) {
            tradplusFloorCandidates.addAll(tradplusFloorMeta)
            if (DebugFlags.enabled) {
                AdLog.d(
                    "mediationSdk",
                    "[$placementId] [配置] Tradplus动态底价实例（仅Meta平台开启时使用）：" +
                    tradplusFloorCandidates.joinToString(",", transform = function)
                )
            }
        } else {
            tradplusFloorCandidates.addAll(tradplusFloorOther)
            if (DebugFlags.enabled) {
                AdLog.d(
                    "mediationSdk",
                    "[$placementId] [配置] Tradplus动态底价实例：" +
                    tradplusFloorCandidates.joinToString(",", transform = function)
                )
            }
        }
        // Unlike hasTopon, either Tradplus list is enough to set the flag.
        hasTradplus = tradplusCandidates.isNotEmpty() || tradplusFloorCandidates.isNotEmpty()

        // ============ 其他平台实例处理 ============
        val usCountry = UmpHelper.isUSCountry(AppContextProvider.getInstance().application)
        // Topon and Tradplus are already placed above, so they fall into the empty else branch
        // here, as does any platform not named below.
        for (candidate in adInfoCandidateList) {
            val adInfo = candidate.adInfo
            when (adInfo.platformId) {
                OptAdPlatform.ADMOB -> {
                    if (DebugFlags.enabled) {
                        AdLog.d(
                            "mediationSdk",
                            "[$placementId] [配置] 添加Admob实例：" + adInfo.adId + " " + candidate.preCache
                        )
                    }
                    // Every Admob instance is kept in config order; handle uses only the first
                    // two.
                    admobCandidates.add(candidate)
                    hasAdmob = true
                }

                OptAdPlatform.META -> {
                    // Meta instances are bid-only; when ads are not allowed they are dropped and
                    // never loaded.
                    if (AdSdk.getInstance().isAdsAllowed) {
                        if (DebugFlags.enabled) {
                            AdLog.d("mediationSdk", "[" + placementId + "] [配置] 添加Meta实例：" + adInfo.adId)
                        }
                        bidCandidates.add(candidate)
                    } else {
                        if (DebugFlags.enabled) {
                            AdLog.d("mediationSdk", "[" + placementId + "] [配置] Meta平台不启用, 不添加Meta实例：" + adInfo.adId)
                        }
                    }
                }

                OptAdPlatform.PANGLE -> {
                    // A missing config counts as blocking (1), so Pangle is skipped for a US user
                    // unless pangleBlockUs is explicitly 0.
                    val isBlockUS = ConfigManager.getInstance().configInit?.globalSettings?.pangleBlockUs ?: 1
                    if (isBlockUS != 0 && usCountry) {
                        if (DebugFlags.enabled) {
                            AdLog.d("mediationSdk", "[" + placementId + "] [配置] US国家并且开启了美国不请求pangle,不添加实例：" + adInfo.adId)
                        }
                    } else {
                        // bidType 1 sends Pangle to the bid list instead of the waterfall Pangle
                        // list, and hasPangle stays false for it.
                        if (adInfo.bidType == 1) {
                            if (DebugFlags.enabled) {
                                AdLog.d("mediationSdk", "[" + placementId + "] [配置] 添加Pangle实例(s2s)：" + adInfo.adId)
                            }
                            bidCandidates.add(candidate)
                        } else {
                            if (DebugFlags.enabled) {
                                AdLog.d("mediationSdk", "[" + placementId + "] [配置] 添加Pangle实例：" + adInfo.adId)
                            }
                            pangleCandidates.add(candidate)
                            hasPangle = true
                        }
                    }
                }

                OptAdPlatform.MINTEGRAL -> {
                    // Only bidType 1 Mintegral instances are kept; any other Mintegral instance is
                    // not added to any list.
                    if (adInfo.bidType == 1) {
                        if (DebugFlags.enabled) {
                            AdLog.d("mediationSdk", "[" + placementId + "] [配置] 添加Mintegral实例(s2s)：" + adInfo.adId)
                        }
                        bidCandidates.add(candidate)
                    }
                }

                else -> {}
            }
        }
    }

    /**
     * Returns true when every configured platform has enough cached ads and the non-substitute
     * cache size reaches cacheLimit. The rule is relaxed when only Topon and/or Tradplus are
     * configured and no bid results exist; then one ad per configured platform is enough.
     */
    fun isCacheFull(): Boolean {
        var metaBidFull = true
        var admobFull = true
        var pangleFull = true
        var toponFull = true
        var tpFull = true
        var metaCount = 0
        var admobCount = 0
        var pangleCount = 0
        var toponCount = 0
        var tpCount = 0

        // Substitute Topon ads are not counted, while substitutes of other platforms are.
        val actCache = context?.getCachedAds() ?: emptyList()

        for (info in actCache) {
            val platformId = info.platformId
            if (platformId == OptAdPlatform.ADMOB) {
                admobCount++
            } else if (platformId != OptAdPlatform.META) {
                if (platformId == OptAdPlatform.PANGLE) {
                    pangleCount++
                } else if (platformId == OptAdPlatform.TOPON) {
                    if (!info.isSubstitute) {
                        toponCount++
                    }
                } else if (platformId == OptAdPlatform.TRADPLUS) {
                    tpCount++
                }
            } else {
                metaCount++
            }
        }

        // Meta is checked only when this pass's bid results include a Meta instance; otherwise
        // Meta never blocks fullness.
        if (bidResults.isNotEmpty()) {
            val hasMeta = bidResults.any { it.adInfo.platformId == OptAdPlatform.META }
            if (hasMeta && metaCount < cacheLimit) {
                metaBidFull = false
            }
        }

        if (hasAdmob && admobCount < cacheLimit) {
            admobFull = false
        }

        if (hasPangle && pangleCount < cacheLimit) {
            pangleFull = false
        }

        // Both branches give true once toponCount is 1 or more, so a single non-substitute Topon
        // ad fills Topon whatever cacheLimit is.
        if (hasTopon) {

            toponFull = if (toponCount >= cacheLimit) {
                true
            } else {
                // 至少要有一个非降级的topon
                if (toponCount >= 1) {
                    true
                } else {
                    false
                }
            }
        }

        // Tradplus also needs only one cached ad.
        if (hasTradplus) {
            tpFull = tpCount >= 1
        }

        // With no bid results, no Admob and no Pangle, only the Topon/Tradplus flags decide. If
        // neither is configured, the check falls through, and the per-platform flags all stay
        // true.
        if (bidResults.isEmpty() && !hasAdmob && !hasPangle) {
            if (hasTradplus && !hasTopon) {
                if (DebugFlags.enabled) {
                    AdLog.d("mediationSdk", "[$placementId] 只配Tradplus，那只要有1个，缓存就满了")
                }
                return tpFull
            }

            if (!hasTradplus && hasTopon) {
                if (DebugFlags.enabled) {
                    AdLog.d("mediationSdk", "[$placementId] 只配Topon，那只要有1个，缓存就满了")
                }
                return toponFull
            }

            if (hasTradplus && hasTopon) {
                if (DebugFlags.enabled) {
                    AdLog.d(
                        "mediationSdk",
                        "[$placementId] 只配Topon和tradplus，那只要各有1个，缓存就满了"
                    )
                }
                return tpFull && toponFull
            }
        }

        if (!metaBidFull || !admobFull || !pangleFull || !toponFull || !tpFull) {
            return false
        }

        // Final check on the whole cache: with cacheLimit 2 and three cached ads, one of them a
        // substitute, the size becomes 2 and the method returns true.
        val cachedAds = context?.getCachedAds() ?: emptyList()
        var cacheSize = cachedAds.size

        for (cacheInfo in cachedAds) {
            if (cacheInfo.isSubstitute) {
                cacheSize--
            }
        }

        if (cacheSize < cacheLimit) {
            return false
        }

        return true
    }

    /**
     * Counts cached ads of the candidate's platform that share its isSubstitute value, so
     * substitute and regular slots fill separately.
     */
    fun isPlatformCacheFull(candidate: OptAdInfoInner): Boolean {
        val platform = candidate.platformId
        var count = 0
        val actCache = context?.getCachedAds() ?: emptyList()

        for (info in actCache) {
            if (info.platformId == OptAdPlatform.TOPON && DebugFlags.enabled) {
                AdLog.d(
                    "mediationSdk",
                    "[$placementId] isPlatformCacheFull Topon的缓存：" + info.isSubstitute + ", " + candidate.isSubstitute
                )
            }

            if (info.platformId == platform && info.isSubstitute == candidate.isSubstitute) {
                count++
            }
        }

        // topon和tp 只要缓存一个就不再请求
        if (platform == OptAdPlatform.TOPON || platform == OptAdPlatform.TRADPLUS) {
            // Topon and Tradplus are full at one cached ad; every other platform is full at
            // cacheLimit.
            if (count >= 1) {
                return true
            }
        } else {
            if (count >= cacheLimit) {
                return true
            }
        }
        return false
    }

    override fun onTradplusNotify(tradplusNotify: AdCacheItem) {

    }

    override fun onToponNotify(toponNotify: CacheableAd) {

    }

    /**
     * Loads only the first candidate of the list; the whole list goes to TopOnBidCallback so
     * onBidLost can retry with the remaining ones. Every early return counts loadLatch down once,
     * and also releases toponBidLatch when isTopon is set. ecpm is the floor, and -1.0 is passed
     * for no floor.
     */
    fun loadCandidate(candidates: MutableList<AdCandidate>, ecpm: Double = -1.0, isTopon: Boolean = false) {
        // A worker that is not loading gets nothing requested; the slot is still released so
        // handle's wait can finish.
        if (candidates.isNotEmpty() && context?.isLoading == true) {
            val info = candidates[0].adInfo
            val md = DebugFlags.enabled
            if (md) {
                AdLog.d(
                    "mediationSdk",
                    "[$placementId] 准备准备准备请求实例：" + info.adId + "，平台：" + info.platformId
                )
            }

            var cacheCount = 0
            // Meta has its own rule: it is skipped only when its realEcpm does not beat the best
            // cached Meta price and the platform is full, so a higher bid can still load into a
            // full cache.
            if (info.platformId == OptAdPlatform.META) {
                val actCache = context?.getCachedAds() ?: emptyList()
                val cachedFilter = actCache.filter { it.platformId == info.platformId }
                // With no cached Meta ad, the price to beat is 0.01.
                val cachedMaxEcpm = cachedFilter.maxOfOrNull { it.ecpm } ?: 0.01
                if (DebugFlags.enabled) {
                    AdLog.d(
                        "mediationSdk",
                        "[$placementId] " + info.platformId + "平台缓存当前最高ecpm：" + cachedMaxEcpm
                    )
                }
                // 价格没有超过该平台缓存最高且该平台缓存已满，就跳过，不请求了
                if (info.realEcpm <= cachedMaxEcpm && isPlatformCacheFull(info)) {
                    if (DebugFlags.enabled) {
                        AdLog.d(
                            "mediationSdk",
                            "[$placementId] " + info.platformId + "平台缓存满且ecpm没有超过该平台最高，pass"
                        )
                    }
                    releaseLoadWait()
                    return
                }
                // 该平台缓存数过多时不再请求
                val platformId = info.platformId
                // A hard stop at 12 cached ads of this platform, checked even when the price would
                // beat the cache.
                for (cached in context?.getCachedAds() ?: emptyList()) {
                    if (cached.platformId == platformId) {
                        cacheCount++
                    }
                }
                if (cacheCount >= 12) {
                    if (DebugFlags.enabled) {
                        AdLog.d(
                            "mediationSdk",
                            "[$placementId] " + info.platformId + "平台缓存超级多，pass"
                        )
                    }
                    releaseLoadWait()
                    return
                }
            } else {
                // Other platforms are skipped on fullness alone, whatever their price.
                if (isPlatformCacheFull(info)) {
                    if (md) {
                        AdLog.d(
                            "mediationSdk",
                            "[$placementId] " + info.platformId + "平台缓存满，pass"
                        )
                    }
                    releaseLoadWait()
                    if (isTopon) releaseToponWait()
                    return
                }
            }

            var floor = ecpm

            // Non-dynamic instances always load with -1.0, ignoring the ecpm argument, including
            // the 0.01 fallback floors passed by handle.
            if (!info.isDynamic) {
                // 实例未启用动态底价
                floor = -1.0
            }

            val ctx = context
            if (ctx == null) {
                if (DebugFlags.enabled) {
                    AdLog.d(
                        "mediationSdk",
                        "[$placementId] " + info.platformId + "context is null,return"
                    )
                }
                releaseLoadWait()
                if (isTopon) releaseToponWait()
                return
            }

            // The callback keeps the list and this loader, which is how a failed load comes back
            // through onBidLost.
            val callback = TopOnBidCallback(candidates, this, info, ctx)

            ctx.load(info, floor, callback)
        } else {
            // Empty list or idle worker: both latches are released without a request.
            releaseLoadWait()
            if (isTopon) releaseToponWait()
        }
    }

    /**
     * Called when a load in a list fails. It records the error, reports a loss through the winner
     * ad's bid listener, removes the failed instance from the list and loads the next one. When
     * the list becomes empty, the list's loadLatch slot is released instead.
     */
    fun onBidLost(
        winAd: MediationAdBase?, winner: OptAdInfoInner?,
        results: MutableList<AdCandidate>, errorCode: Int, errorMsg: String
    ) {
        try {

            // Recorded on an IO coroutine, so it may land after the next candidate has started
            // loading.
            GlobalScope.launch(Dispatchers.IO) {
                // Nothing is recorded when winner is null or there is no AdWorker.
                if (winner != null) context?.setLoadError(errorCode, errorMsg)
            }

            // 上报AdFilter竞价失败结果
            winAd?.adInfo?.bidInfo?.bidListener?.notifyLoss(winAd?.adInfo, null, BidResult.LOST_TO_HIGHER_BIDDER)

            // Locks the list itself, because the same list object is shared with the callback that
            // reported this loss.
            val empty = synchronized(results) {
                if (winner != null) {
                    // isSameAd matches by reference, so only this exact OptAdInfoInner object is
                    // removed, not other entries with equal fields. A null winner removes nothing,
                    // so the same first candidate would be loaded again.
                    results.removeAll {
                        isSameAd(
                            winner,
                            it
                        )
                    }
                }
                results.isEmpty()
            }
            // Removal and the empty check happen under one lock, and only then is either the slot
            // released or the next candidate loaded.
            if (empty) {
                releaseLoadWait()
            } else {
                loadCandidate(results)
            }
        } catch (e: Throwable) {
            // Any throwable still releases the slot, so handle's untimed await does not wait on
            // this list forever.
            e.printStackTrace()
            releaseLoadWait()
        }

    }

    /**
     * Counts down one slot of the current loadLatch; calls that arrive after a count of zero have
     * no effect.
     */
    fun releaseLoadWait() {
        loadLatch?.countDown()
    }

    var adType: Int = 0
    /**
     * Reset to 0.0 at the start of each pass and read as the third-party bid price when floors are
     * computed.
     */
    var bidEcpm: Double = 0.0
    var fallbackEcpm: Double = 0.0
    var context: AdWorker? = null
    /**
     * Replaced at the start of each pass and again for the fallback load, so count-downs always
     * target the newest latch.
     */
    var loadLatch: CountDownLatch? = null
    /**
     * Replaced at the start of each pass with a count of one.
     */
    var toponBidLatch: CountDownLatch? = null
    var hasPangle: Boolean = false
    var hasAdmob: Boolean = false
    var hasTopon: Boolean = false
    var hasTradplus: Boolean = false
    /**
     * Defaults to 1 until bind copies the worker's priority.
     */
    var cacheLimit: Int = 1
    var placementId: String = ""
    /**
     * A var so handle can replace it with the list collected during bidding; update clears it in
     * place instead.
     */
    var bidResults: MutableList<AdCandidate> = mutableListOf()

    /**
     * Filled by update with Meta instances and with bidType 1 Pangle and Mintegral instances;
     * handle sends these to BidHelper rather than loading them directly.
     */
    val bidCandidates = ArrayList<AdCandidate>()
    val admobCandidates = ArrayList<AdCandidate>()
    val pangleCandidates = ArrayList<AdCandidate>()
    val pendingCandidates = ArrayList<MediationAdBase>()

    // Topon的候选实例集合
    val toponCandidates: ArrayList<AdCandidate> = ArrayList()

    // Topon的替补候选实例
    val toponBackupCandidates = ArrayList<AdCandidate>()

    // Tradplus的候选实例集合
    val tradplusCandidates = ArrayList<AdCandidate>()

    // Tradplus的动态底价候选实例集合
    val tradplusFloorCandidates = ArrayList<AdCandidate>()

    companion object {

        // Builds the log text used for the update config logs; it reads only adId and configEcpm.
        fun describeCandidate(candidate: AdCandidate): String {
            return "adId:" +
                    candidate.adInfo.adId +
                    ", configEcpm:" +
                    candidate.adInfo.configEcpm +
                    "}"
        }

        // Reference comparison, so two OptAdInfoInner objects with equal fields do not match.
        fun isSameAd(target: OptAdInfoInner?, candidate: AdCandidate): Boolean {
            return candidate.adInfo === target
        }
    }
}
