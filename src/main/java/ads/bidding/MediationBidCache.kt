/*
 * Sorts a placement's candidates into per-network groups, then runs a blocking round that fills
 * its cache through bids and floor-priced loads. Calls go bind, update, handle: bind stores the
 * worker, update rebuilds the groups and maxCacheSize, and handle runs the round and then empties
 * the lists, so each handle needs a fresh update. In handle, five coroutines interleave on the
 * caller's thread: admob loads, topon bids, tradplus then dynamic-floor loads, S2S bids and the
 * metaList payload auction. Prices meet in the shared BidPool, where winners are saved and dropped
 * bids removed, and its top price sets the floor that later loads must beat.
 */
package ads.bidding

import android.util.Pair
import com.jalvator.ads.ad.data.OptAdInfoInner
import com.jalvator.ads.admanager.log.AdLog
import com.jalvator.ads.optAdApi.bean.OptAdPlatform
import com.jalvator.ads.optAdApi.bean.OptAdType
import ad.cache2.AdCacheItem
import ad.cache2.CacheableAd
import app.context.AppContextProvider
import ads.bidding.BidResult
import ads.config.AdSdk
import debug.DebugFlags
import ads.foreground.ActivityTracker
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.supervisorScope
import ads.mediation.MediationAdBase
import ads.platform.AdCacheRegistry
import app.consent.UmpHelper
import ads.fetch.ConfigManager
import device.LowEndDevice
import util.onFalse
import util.onTrue
import ads.waterfall.AdCacheInfo
import ads.waterfall.AdWorker
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlin.coroutines.suspendCoroutine
import kotlin.math.min

class MediationBidCache : BidCallback {

    /**
     * Set only by bind. While it is null, cache counts read as 0 and every load started in this
     * class ends at once without loading anything.
     */
    var adPlacement: AdWorker? = null
    /**
     * Part of every BidPool key written or removed here. It is also appended to the tag when
     * getHighestEcpm leaves a record out.
     */
    var placementId: String = ""
    val ecpmSmoother = 0.6..0.99
    /**
     * Base cache target taken from the worker's priority. handle adds 5 to it while the app is in
     * the foreground and then caps the sum with maxCacheSize.
     */
    private var cacheLimit = 1
    private val admobList: MutableList<AdCandidate> = mutableListOf()//Admob非动态底价实例
    private val admobLowPriceList: MutableList<AdCandidate> = mutableListOf()//Admob动态底价
    private val metaList: MutableList<AdCandidate> = mutableListOf()//Meta实例
    val toponList: MutableList<AdCandidate> = mutableListOf()//Topon实例, ecpm按从高到低排列
    val toponBackupList: MutableList<AdCandidate> = mutableListOf()//Topon替补实例
    val pangleC2SList: MutableList<AdCandidate> = mutableListOf()//Pangle C2S实例
    val pangleS2SList: MutableList<AdCandidate> = mutableListOf()
    private val tradplusList: MutableList<AdCandidate> = mutableListOf()//Tradplus非动态底价ecpm按从高到低排列
    private val tradplusLowPriceList: MutableList<AdCandidate> = mutableListOf()//Tradplus动态底价
    val tradplusBackupList: MutableList<AdCandidate> = mutableListOf()//Tradplus替补实例
    val mintegralS2SList: MutableList<AdCandidate> = mutableListOf()//Mintegral S2S实例
    /**
     * Filled by onToponNotify. handle releases every stored notify before it clears the map.
     */
    val toponNotifyMap = linkedMapOf<String, CacheableAd>()//requestId -> toponNotify
    /**
     * Holds one BidAdRecord per adId whose bid is in flight: loadBidAd adds it and its finish
     * callback completes it. loadDynamicPrice joins all of them before it reads the top price.
     */
    val activeBidAds = CopyOnWriteArrayList<BidAdRecord>()//进行中的topon bid, 动态底价加载前等待全部结束
    val tradplusNotifyMap = linkedMapOf<String, AdCacheItem>()//已通知的包(requestId -> tradplusNotify)
    /**
     * Set by update. It is true whenever a main group has instances, and false when only backup,
     * pangle or mintegral instances are configured, so those caches then count toward the target.
     */
    var useCacheLimit = true//为false时缓存计数也包含低价实例和Pangle/Mintegral缓存
    /**
     * loadTradplus adds the first tradplusList adId here before its bid starts. The list is
     * cleared at the end of handle.
     */
    val bidAdIds = mutableListOf<BidAdRecord>()//本次加载流程中已发起bid的tradplus实例
    /**
     * Upper bound for the cache target, summed in update from the groups' sizes. handle never aims
     * above it.
     */
    private var maxCacheSize=0
    /**
     * Stored from the worker in bind. It is part of the BidPool keys, and when it equals 2 it
     * switches getHighestEcpm to active prices in the foreground.
     */
    private var adType = 0
    companion object {
        // 平台 ID 常量
        private const val PLATFORM_ID_PANGLE = OptAdPlatform.PANGLE
        private const val PLATFORM_ID_META = OptAdPlatform.META
        private const val PLATFORM_ID_TOPON = OptAdPlatform.TOPON
        private const val PLATFORM_ID_TRADPLUS = OptAdPlatform.TRADPLUS
        private const val PLATFORM_ID_ADMOB = OptAdPlatform.ADMOB
        private const val PLATFORM_ID_MINTEGRAL = OptAdPlatform.MINTEGRAL

        // Meta 实例计入的缓存数
        private const val META_MAX_COUNT_FORCE_CLOSE_LOW_END = 2
        private const val META_MAX_COUNT_FORCE_CLOSE = 5
        private const val META_MAX_COUNT_DISABLED = 0

        // Meta payload 缓存有效期(ms)
        private const val Meta_CACHE_TTL = 50 * 60 * 1000L  // 50分钟
    }

    /**
     * Must run before update and handle, since both read the worker, placementId, cacheLimit and
     * adType stored here.
     */
    override fun bind(context: AdWorker) {
        adPlacement = context
        placementId = context.getPlacementId()
        cacheLimit = context.getPriority()
        adType = context.getAdType()
    }

    /**
     * 统计当前缓存数量
     * useCacheLimit 为 true 时跳过低价实例和 Pangle/Mintegral 缓存
     */
    fun getCachedCount(): Int {
        // Counts the worker's cached ads. With useCacheLimit set, substitute entries and
        // PLATFORM_ID_PANGLE/PLATFORM_ID_MINTEGRAL entries are skipped; for example, 3 cached ads
        // with one substitute and one pangle entry count as 1. A missing worker counts as 0.
        return (adPlacement?.getCachedAds() ?: emptyList())
            .asSequence()
            .filterNot { entry ->
                // 跳过低价实例
                if(useCacheLimit &&entry.isSubstitute) return@filterNot true
                // 跳过Pangle/Mintegral
                useCacheLimit &&(entry.platformId == PLATFORM_ID_PANGLE || entry.platformId == PLATFORM_ID_MINTEGRAL)
         }
        .count()
    }

    /**
     * 判断缓存是否为空
     */
    fun isCacheEmpty(): Boolean  = getCachedCount() == 0


    /**
     * Rebuilds every group from scratch on each call, clearing each list first and filtering
     * candidates by platformId. It then recomputes maxCacheSize and useCacheLimit. Finally it
     * drops the BidPool records of already loaded PLATFORM_ID_META, PLATFORM_ID_TOPON and
     * PLATFORM_ID_TRADPLUS ads, so their prices no longer set floors. The isForceCloseOnClick
     * switch decides whether metaList is filled and whether the meta-only topon and tradplus
     * variants replace the ordinary ones.
     */
    override fun update(adInfoCandidateList: ArrayList<AdCandidate>) {
        ///-------------------------------------------------------- Admob --------------------------------------------------------///
        AdPlatformFilter.applyLowEndOptimization(placementId, adInfoCandidateList)
        // 三种状态：1.正常 2.动态底价 3.预缓存(该策略不支持)
        val normal = mutableListOf<AdCandidate>()
        val low = mutableListOf<AdCandidate>()
        // preCache is checked before dynamicFloor, so a candidate with both is dropped rather than
        // put in admobLowPriceList. Only the first entry of each admob list is ever loaded later.
        adInfoCandidateList
            .filter { it.adInfo.platformId == PLATFORM_ID_ADMOB }
            .forEach {
                when {
                    it.preCache > 0 -> {
                        if (DebugFlags.enabled)
                            AdLog.d("mediationSdk", "[$placementId] [配置] Admob实例(预缓存), 该策略不支持")
                    }
                    it.dynamicFloor > 0 -> low.add(it)
                    else -> normal.add(it)
                }
            }
        admobList.clear()
        admobList.addAll(normal)
        if (DebugFlags.enabled) {
            AdLog.d("mediationSdk", "[$placementId] [配置] Admob实例：${
                admobList.joinToString(",") { candidate -> "adId:${candidate.adInfo.adId}, configEcpm:${candidate.adInfo.configEcpm}, objectId:${candidate.hashCode()}" }
            }")
        }
        admobLowPriceList.clear()
        admobLowPriceList.addAll(low)
        if (DebugFlags.enabled) {
            AdLog.d("mediationSdk", "[$placementId] [配置] Admob动态底价实例：${
                admobLowPriceList.joinToString(",") { candidate -> "adId:${candidate.adInfo.adId}, configEcpm:${candidate.adInfo.configEcpm}, objectId:${candidate.hashCode()}" }
            }")
        }

        ///-------------------------------------------------------- META Bidding--------------------------------------------------------///
        metaList.clear()
        // 仅当 Meta 平台开启时添加 Meta 实例
        if (AdSdk.getInstance().isForceCloseOnClick()) {
            // Persistent entries are left out. metaList stays empty when the switch is off, which
            // also makes its share of maxCacheSize 0.
            metaList.addAll(
                adInfoCandidateList
                    .filter { it.adInfo.platformId == PLATFORM_ID_META }.filterNot { it.adInfo.isPersistent  }
            )
            if (DebugFlags.enabled) {
                AdLog.d("mediationSdk", "[$placementId] [配置] META实例：${
                    metaList.joinToString(",") { candidate ->
                        "adId:${candidate.adInfo.adId}, configEcpm:${candidate.adInfo.configEcpm}, objectId:${candidate.hashCode()}"
                    }
                }")
            }
        } else {
            // metaList was just cleared, so this log never lists any instance.
            if (DebugFlags.enabled) {
                AdLog.d("mediationSdk", "[$placementId] [配置] Meta平台不启用, 不添加Meta实例：${
                    metaList.joinToString(",") { candidate ->
                        "adId:${candidate.adInfo.adId}, configEcpm:${candidate.adInfo.configEcpm}, objectId:${candidate.hashCode()}"
                    }
                }")
            }
        }
        ///-------------------------------------------------------- Topon --------------------------------------------------------///
        // 分组：
        // 1. 替补(backup)   → 替补列表(toponBackupList)
        // 2. 正常           → 主列表(toponList)
        // Meta平台开启且存在"仅Meta平台开启时使用"的实例时, 只使用这些实例
        val toponNormal = mutableListOf<AdCandidate>()
        val toponNormalMeta = mutableListOf<AdCandidate>()
        val toponBackup = mutableListOf<AdCandidate>()
        val toponBackupMeta = mutableListOf<AdCandidate>()

        // backup is checked first, so a backup candidate never reaches toponList, even when it is
        // also meta-only.
        adInfoCandidateList
            .filter { it.adInfo.platformId == PLATFORM_ID_TOPON }
            .forEach {
                when {
                    it.backup > 0 -> {
                        if (it.adInfo.isOnlyUseWhenMetaPlatEnable) {
                            toponBackupMeta.add(it)
                        } else {
                            toponBackup.add(it)
                        }
                    }
                    it.adInfo.isOnlyUseWhenMetaPlatEnable -> toponNormalMeta.add(it)
                    else -> toponNormal.add(it)
                }
            }

        toponList.clear()
        // Meta-only instances replace the ordinary ones only as a whole group: with the switch on,
        // a single meta-only entry means no ordinary entry is used. Sorting by configEcpm in
        // descending order puts the highest configured price first.
        if (AdSdk.getInstance().isForceCloseOnClick() && toponNormalMeta.isNotEmpty()) {
            toponList.addAll(toponNormalMeta)
            toponList.sortByDescending { it.adInfo.configEcpm }
            if (DebugFlags.enabled) {
                AdLog.d("mediationSdk", "[$placementId] [配置] Topon实例（仅Meta平台开启时使用）：${
                    toponList.joinToString(",") { candidate ->
                        "adId:${candidate.adInfo.adId}, configEcpm:${candidate.adInfo.configEcpm}, objectId:${candidate.hashCode()}"
                    }
                }")
            }
        } else {
            toponList.addAll(toponNormal)
            toponList.sortByDescending { it.adInfo.configEcpm }
            if (DebugFlags.enabled) {
                AdLog.d("mediationSdk", "[$placementId] [配置] Topon实例：${
                    toponList.joinToString(",") { candidate ->
                        "adId:${candidate.adInfo.adId}, configEcpm:${candidate.adInfo.configEcpm}, objectId:${candidate.hashCode()}"
                    }
                }")
            }
        }
        toponBackupList.clear()
        if (AdSdk.getInstance().isForceCloseOnClick() && toponBackupMeta.isNotEmpty()) {
            toponBackupList.addAll(toponBackupMeta)
            if (DebugFlags.enabled) {
                AdLog.d("mediationSdk", "[$placementId] [配置] Topon替补实例（仅Meta平台开启时使用）：${
                    toponBackupList.joinToString(",") { candidate ->
                        "adId:${candidate.adInfo.adId}, configEcpm:${candidate.adInfo.configEcpm}, objectId:${candidate.hashCode()}"
                    }
                }")
            }
        } else {
            toponBackupList.addAll(toponBackup)
            if (DebugFlags.enabled) {
                AdLog.d("mediationSdk", "[$placementId] [配置] Topon替补实例：${
                    toponBackupList.joinToString(",") { candidate ->
                        "adId:${candidate.adInfo.adId}, configEcpm:${candidate.adInfo.configEcpm}, objectId:${candidate.hashCode()}"
                    }
                }")
            }
        }
        ///-------------------------------------------------------- Tradplus --------------------------------------------------------///
        // 分组：
        // 1. 替补(backup)      → 替补列表(tradplusBackupList)
        // 2. 动态底价          → 动态底价列表(tradplusLowPriceList)
        // 3. persistent        → 不使用
        // 4. 正常              → 主列表(tradplusList)
        // Meta平台开启且存在"仅Meta平台开启时使用"的实例时, 各列表只使用这些实例

        // grouping
        val normalList = mutableListOf<AdCandidate>()
        val dynamicList = mutableListOf<AdCandidate>()
        val normalMetaListEnableWhenForceClose = mutableListOf<AdCandidate>()
        val dynamicMetaListEnableWhenForceClose = mutableListOf<AdCandidate>()
        val persistentList = mutableListOf<AdCandidate>()
        val persistentMetaListEnableWhenForceClose = mutableListOf<AdCandidate>()

        // The checks run in order: backup, then dynamicFloor, then isPersistent. A persistent
        // candidate with backup or dynamicFloor set is therefore still kept, and only the
        // remaining persistent ones are dropped. The backup candidates gathered in the lists named
        // persistent end up in tradplusBackupList.
        adInfoCandidateList.filter { it.adInfo.platformId == PLATFORM_ID_TRADPLUS }
            .forEach {
                when {
                    // 替补
                    it.backup > 0 -> {
                        if (it.adInfo.isOnlyUseWhenMetaPlatEnable) {
                            persistentMetaListEnableWhenForceClose.add(it)
                        } else {
                            persistentList.add(it)
                        }
                    }
                    it.dynamicFloor > 0 -> {
                        if (it.adInfo.isOnlyUseWhenMetaPlatEnable) {
                            dynamicMetaListEnableWhenForceClose.add(it)
                        } else {
                            dynamicList.add(it)
                        }
                    }
                    it.adInfo.isPersistent -> {}
                    else -> if (it.adInfo.isOnlyUseWhenMetaPlatEnable) {
                        normalMetaListEnableWhenForceClose.add(it)
                    } else {
                        normalList.add(it)
                    }
                }
            }
        // 主列表
        tradplusList.clear()
        if (AdSdk.getInstance().isForceCloseOnClick() && normalMetaListEnableWhenForceClose.isNotEmpty()) {
            tradplusList.addAll(normalMetaListEnableWhenForceClose)
            tradplusList.sortByDescending { it.adInfo.configEcpm }
            if (DebugFlags.enabled) {
                AdLog.d("mediationSdk", "[$placementId] [配置] Tradplus实例（仅Meta平台开启时使用）：${
                    tradplusList.joinToString(",") { candidate ->
                        "adId:${candidate.adInfo.adId}, configEcpm:${candidate.adInfo.configEcpm}, objectId:${candidate.hashCode()}"
                    }
                }")
            }
        } else {
            tradplusList.addAll(normalList)
            tradplusList.sortByDescending { it.adInfo.configEcpm }
            if (DebugFlags.enabled) {
                AdLog.d("mediationSdk", "[$placementId] [配置] Tradplus实例：${
                    tradplusList.joinToString(",") { candidate ->
                        "adId:${candidate.adInfo.adId}, configEcpm:${candidate.adInfo.configEcpm}, objectId:${candidate.hashCode()}"
                    }
                }")
            }
        }
        // 动态底价列表
        tradplusLowPriceList.clear()
        if (AdSdk.getInstance().isForceCloseOnClick() && dynamicMetaListEnableWhenForceClose.isNotEmpty()) {
            tradplusLowPriceList.addAll(dynamicMetaListEnableWhenForceClose)
            if (DebugFlags.enabled) {
                AdLog.d("mediationSdk", "[$placementId] [配置] Tradplus动态底价实例（仅Meta平台开启时使用）：${
                    tradplusLowPriceList.joinToString(",") { candidate ->
                        "adId:${candidate.adInfo.adId}, configEcpm:${candidate.adInfo.configEcpm}, objectId:${candidate.hashCode()}"
                    }
                }")
            }
        } else {
            tradplusLowPriceList.addAll(dynamicList)
            if (DebugFlags.enabled) {
                AdLog.d("mediationSdk", "[$placementId] [配置] Tradplus动态底价实例：${
                    tradplusLowPriceList.joinToString(",") { candidate ->
                        "adId:${candidate.adInfo.adId}, configEcpm:${candidate.adInfo.configEcpm}, objectId:${candidate.hashCode()}"
                    }
                }")
            }
        }
        // 替补列表
        tradplusBackupList.clear()
        if (AdSdk.getInstance().isForceCloseOnClick() && persistentMetaListEnableWhenForceClose.isNotEmpty()) {
            tradplusBackupList.addAll(persistentMetaListEnableWhenForceClose)
            if (DebugFlags.enabled) {
                AdLog.d("mediationSdk", "[$placementId] [配置] Tradplus替补实例（仅Meta平台开启时使用）：${
                    tradplusBackupList.joinToString(",") { candidate ->
                        "adId:${candidate.adInfo.adId}, configEcpm:${candidate.adInfo.configEcpm}, objectId:${candidate.hashCode()}"
                    }
                }")
            }
        } else {
            tradplusBackupList.addAll(persistentList)
            if (DebugFlags.enabled) {
                AdLog.d("mediationSdk", "[$placementId] [配置] Tradplus替补实例：${
                    tradplusBackupList.joinToString(",") { candidate ->
                        "adId:${candidate.adInfo.adId}, configEcpm:${candidate.adInfo.configEcpm}, objectId:${candidate.hashCode()}"
                    }
                }")
            }
        }

        ///-------------------------------------------------------- Pangle --------------------------------------------------------///
        // US国家且开启了美国不请求pangle时, 不添加Pangle实例
        val isUS = UmpHelper.isUSCountry(AppContextProvider.getInstance().context)
        pangleC2SList.clear()
        // isUsNoPangle defaults pangleBlockUs to 1 when the config or the setting is missing, so
        // on a US device both pangle lists stay empty until a config with pangleBlockUs 0 is
        // present.
        if (isUS && isUsNoPangle()) {
            if (DebugFlags.enabled) {
                AdLog.d("mediationSdk", "[$placementId] [配置] US国家并且开启了美国不请求pangle, 不添加Pangle C2S实例：${
                    pangleC2SList.joinToString(",") { candidate ->
                        "adId:${candidate.adInfo.adId}, configEcpm:${candidate.adInfo.configEcpm}, objectId:${candidate.hashCode()}"
                    }
                }")
            }
        } else {
            // C2S takes every bidType other than 1 and, unlike the S2S list, keeps persistent
            // entries.
            pangleC2SList.addAll(
                adInfoCandidateList
                    .filter { it.adInfo.platformId == PLATFORM_ID_PANGLE && it.adInfo.bidType != 1 }
            )
            if (DebugFlags.enabled) {
                AdLog.d("mediationSdk", "[$placementId] [配置] Pangle C2S实例：${
                    pangleC2SList.joinToString(",") { candidate ->
                        "adId:${candidate.adInfo.adId}, configEcpm:${candidate.adInfo.configEcpm}, objectId:${candidate.hashCode()}"
                    }
                }")
            }
        }
        pangleS2SList.clear()
        if (isUS && isUsNoPangle()) {
            if (DebugFlags.enabled) {
                AdLog.d("mediationSdk", "[$placementId] [配置] US国家并且开启了美国不请求pangle, 不添加Pangle S2S实例：${
                    pangleS2SList.joinToString(",") { candidate ->
                        "adId:${candidate.adInfo.adId}, configEcpm:${candidate.adInfo.configEcpm}, objectId:${candidate.hashCode()}"
                    }
                }")
            }
        } else {
            pangleS2SList.addAll(
                adInfoCandidateList
                    .filter { it.adInfo.platformId == PLATFORM_ID_PANGLE && it.adInfo.bidType == 1 && !it.adInfo.isPersistent }
            )
            if (DebugFlags.enabled) {
                AdLog.d("mediationSdk", "[$placementId] [配置] Pangle S2S实例：${
                    pangleS2SList.joinToString(",") { candidate ->
                        "adId:${candidate.adInfo.adId}, configEcpm:${candidate.adInfo.configEcpm}, objectId:${candidate.hashCode()}"
                    }
                }")
            }
        }

        ///-------------------------------------------------------- Mintegral --------------------------------------------------------///
        mintegralS2SList.clear()
        // Only non-persistent entries with bidType 1 are used; no C2S list exists for this
        // platform.
        mintegralS2SList.addAll(
            adInfoCandidateList
                .filter { it.adInfo.platformId == PLATFORM_ID_MINTEGRAL && it.adInfo.bidType == 1 && !it.adInfo.isPersistent }
        )
        if (DebugFlags.enabled) {
            AdLog.d("mediationSdk", "[$placementId] [配置] Mintegral S2S实例：${
                mintegralS2SList.joinToString(",") { candidate ->
                    "adId:${candidate.adInfo.adId}, configEcpm:${candidate.adInfo.configEcpm}, objectId:${candidate.hashCode()}"
                }
            }")
        }

        ///-------------------------------------------------------- 最大缓存数 --------------------------------------------------------///
        maxCacheSize = 0
        // Worked example in the foreground on a normal device: non-empty admob lists add
        // getMaxCacheCount() = 6 and a non-empty metaList adds 5. Three topon, two tradplus and
        // one dynamic tradplus entry add 6, for a total of 17. With cacheLimit 2, handle then aims
        // for min(7, 17) = 7. The admob share is fixed at this moment, so a later move to the
        // background does not lower it.
        maxCacheSize += if (admobList.isEmpty() && admobLowPriceList.isEmpty()) 0 else getMaxCacheCount()
        maxCacheSize += if (metaList.isNotEmpty()) {
            if (AdSdk.getInstance().isLowEndOptimized() && LowEndDevice.check()) META_MAX_COUNT_FORCE_CLOSE_LOW_END else META_MAX_COUNT_FORCE_CLOSE
        } else {
            META_MAX_COUNT_DISABLED
        }
        maxCacheSize += toponList.size
        maxCacheSize += tradplusList.size
        maxCacheSize += tradplusLowPriceList.size
        // Zero means no main group exists. useCacheLimit is then turned off so backup, pangle and
        // mintegral caches count, and each remaining group adds at most 1, with the pangle S2S and
        // mintegral S2S lists sharing one slot. For example, two topon backups plus one pangle C2S
        // entry give 2.
        if (maxCacheSize == 0) {
            // 只有替补/Pangle/Mintegral实例时, 每类最多计1个
            useCacheLimit = false
            maxCacheSize += if (toponBackupList.isNotEmpty()) 1 else 0
            maxCacheSize += if (tradplusBackupList.isNotEmpty()) 1 else 0
            maxCacheSize += if (pangleC2SList.isNotEmpty()) 1 else 0
            maxCacheSize += if (pangleS2SList.isEmpty() && mintegralS2SList.isEmpty()) 0 else 1
        } else {
            useCacheLimit = true
        }
        if (DebugFlags.enabled) {
            AdLog.d(
                "mediationSdk",
                "[$placementId] [配置] 最大可以达到的缓存数为 ${
                    min(if (!ActivityTracker.getInstance().isInBackground()) cacheLimit + 5 else cacheLimit, maxCacheSize)
                }"
            )
        }

        // 移除已加载的 Meta/Topon/Tradplus 广告的 ecpm 记录
        adPlacement?.queryAds(placementId) { platformId: Any? ->
            platformId == PLATFORM_ID_META || platformId == PLATFORM_ID_TOPON || platformId == PLATFORM_ID_TRADPLUS
        }?.forEach { loadedAd ->
            val objectId = resolveObjectId(loadedAd as MediationAdBase, loadedAd.adInfo)
            // Topon and Tradplus ads resolve to an objectId of "". A null element in the returned
            // list makes the cast throw.
            removeEcpm(loadedAd.adInfo.adId, objectId)
        }
    }

    // 云控: 美国不请求pangle
    private fun isUsNoPangle(): Boolean = (ConfigManager.getInstance().configInit?.globalSettings?.pangleBlockUs ?: 1) != 0

    /**
     * Builds the objectId key for BidPool records. A null bidInfo yields the string "null"
     * rather than "", because Kotlin's toString on null returns "null".
     */
    fun resolveObjectId(loadedAd: MediationAdBase, inner: OptAdInfoInner): String {
        // Example: a loaded PLATFORM_ID_ADMOB ad is keyed on its own object hash, a META ad on its
        // bidInfo hash, and a C2S pangle ad on "". saveBidEcpm also writes the bidInfo hash, so
        // the META and S2S records it saves match the keys built here.
        return when (inner.platformId) {
            PLATFORM_ID_ADMOB -> loadedAd.hashCode().toString()
            PLATFORM_ID_META -> inner.bidInfo?.hashCode().toString()
            PLATFORM_ID_PANGLE, PLATFORM_ID_MINTEGRAL ->
                if (inner.isS2S) inner.bidInfo?.hashCode().toString() else ""
            else -> ""
        }
    }

    fun logNotBidding(cacheInfo: AdCacheInfo?){
        if (DebugFlags.enabled) AdLog.d("mediationSdk", "[$placementId] topon 缓存 adId:${cacheInfo?.adId} ecpm:${cacheInfo?.ecpm},不参与竞价")
    }

    /**
     * Entries are keyed by the notify's placement id. A second notify with the same id replaces
     * the first in tradplusNotifyMap, and one with an empty id is released at once instead of
     * being stored.
     */
    override fun onTradplusNotify(tradplusNotify: AdCacheItem){
        val requestId = tradplusNotify.getPlacementId()
        if (DebugFlags.enabled) AdLog.d("mediationSdk", "[$placementId] tradplus设置adapter回调 requestId:${requestId}")
        if (requestId.isEmpty()) {
            tradplusNotify.release()
        } else {
            tradplusNotifyMap.put(requestId, tradplusNotify)
        }
    }

    override fun onToponNotify(toponNotify: CacheableAd) {
        if (DebugFlags.enabled) AdLog.d("mediationSdk", "[$placementId] topon设置adapter回调 requestId:${toponNotify.getPlacementId()}")
        // Notifies with a blank id are not kept in toponNotifyMap.
        toponNotify.getPlacementId().takeIf { it.isNotBlank() }?.let { toponNotifyMap.put(it, toponNotify) }
    }

    /**
     * Returns early, leaving the groups in place, when the counted cache already meets the target.
     * Otherwise it blocks the calling thread in runBlocking until all five flows end, then clears
     * the round's state and calls onComplete. Because launch inherits runBlocking's event loop,
     * the flows interleave on this one thread and switch only at suspension points. If a flow
     * throws, runBlocking cancels the others and rethrows, so the cleanup below and onComplete are
     * skipped.
     */
    override fun handle(onComplete: Runnable) {
        val limit =
            min(
                if (!ActivityTracker.getInstance().isInBackground()) cacheLimit + 5 else cacheLimit,
                maxCacheSize
            )
        // Example: in the foreground with cacheLimit 2 and maxCacheSize 4, the limit is min(7, 4)
        // = 4, so four counted cached ads end the call here.
        if (getCachedCount() >= limit) {
            if (DebugFlags.enabled) AdLog.d("mediationSdk", "[$placementId] 缓存数达标, 直接返回")
            onComplete.run()
            return
        }
        if (DebugFlags.enabled) AdLog.d("mediationSdk", "[$placementId] 瀑布加载开始")
        runBlocking {
            launch { loadAdmobTwice() }
            launch { loadToponSerially() }
            launch { loadTradplus() }
            launch { runOtherS2SBidFlow(pangleS2SList + mintegralS2SList) }
            launch { runMetaBidFlow() }
        }
        if (DebugFlags.enabled) AdLog.d("mediationSdk", "[$placementId] 瀑布加载结束，清理所有资源")
        // These lists are emptied here, so a later handle without a fresh update finds nothing in
        // them to load.
        admobList.clear()
        admobLowPriceList.clear()
        metaList.clear()
        toponList.clear()
        toponBackupList.clear()
        pangleC2SList.clear()
        pangleS2SList.clear()
        tradplusList.clear()
        tradplusLowPriceList.clear()
        mintegralS2SList.clear()
        // Stored topon notifies are released before their map is cleared. The bid bookkeeping in
        // activeBidAds and bidAdIds is reset for the next round.
        toponNotifyMap.values.forEach { it.release() }
        toponNotifyMap.clear()
        activeBidAds.clear()
        tradplusNotifyMap.clear()
        bidAdIds.clear()
        if (DebugFlags.enabled) AdLog.d("mediationSdk", "[$placementId] ============这里是整个流程结束的地方")
        onComplete.run()
    }

    /**
     * Tradplus 加载: 单元无缓存时 bid, 有缓存时以最高 ecpm 作底价加载, 结束后执行动态底价流程
     */
    suspend fun loadTradplus() {
        // Only the first tradplusList entry, the one with the highest configEcpm, is considered.
        // If it is already cached it is skipped. If the unit has a cache, it is loaded with the
        // current top BidPool price as floor. If the unit is empty, it bids with -1.0 and waits
        // for TradplusBidListener to complete finished. loadDynamicPrice runs afterwards in every
        // case, including when tradplusList is empty.
        val target = tradplusList.firstOrNull()
        if (target == null) {
            if (DebugFlags.enabled) AdLog.d("mediationSdk", "[$placementId] 没有tradplus实例配置,tradplus流程结束")
        } else {
            // Matches by adId against all cached ads, whatever useCacheLimit says.
            val alreadyCached = adPlacement?.getCachedAds()?.any { it.adId == target.adInfo.adId } == true
            val cacheEmpty = isCacheEmpty()
            if (DebugFlags.enabled) {
                AdLog.d("mediationSdk", "[$placementId] 开始执行tradplus加载, 已有缓存=${!cacheEmpty} tradplus1已缓存=$alreadyCached")
            }
            when {
                alreadyCached -> {
                    if (DebugFlags.enabled) {
                        AdLog.d("mediationSdk", "[$placementId] tradplus1 已经加载,不再加载adId=${target.adInfo.adId} configEcpm=${target.adInfo.configEcpm}")
                    }
                }
                !cacheEmpty -> {
                    val maxEcpm = getHighestEcpm()
                    if (DebugFlags.enabled) {
                        AdLog.d("mediationSdk", "[$placementId] 单元有缓存,低价值用户用最高ecpm:${maxEcpm}当底价加载tradplus1")
                    }
                    loadWithEcpm(target.adInfo, maxEcpm)
                }
                else -> {
                    if (DebugFlags.enabled) AdLog.d("mediationSdk", "[$placementId] 单元缓存为空,开始bid tradplus1")
                    val completed = AtomicBoolean(false)
                    bidAdIds.add(BidAdRecord(target.adInfo.adId))
                    // Lets this coroutine suspend until the listener completes it. The elvis
                    // branch below completes it when no worker is bound, so the await still
                    // returns.
                    val finished = CompletableDeferred<Unit>()
                    // The TradPlus bid listener answers the custom bidders' notifies and ends the wait.
                    adPlacement?.load(target.adInfo, -1.0, TradplusBidListener(this, completed, finished, target.adInfo, Ref.IntRef(), Ref.DoubleRef()))
                        ?: finished.complete(Unit) // no placement: nothing loads, nothing to wait for
                    finished.await()
                    if (DebugFlags.enabled) AdLog.d("mediationSdk", "[$placementId] tradplus1和topon bid都结束")
                }
            }
        }
        loadDynamicPrice()
    }

    /**
     * 动态底价: 等待 topon bid 结束后, 以 ecpm 列表最高价加载 tradplus/admob 动态底价实例
     */
    private suspend fun loadDynamicPrice() {
        // Each target is taken only if it is the first entry of its list and passes its own check.
        // The tradplus one must not be cached yet. The admob one needs fewer PLATFORM_ID_ADMOB
        // cache entries than getMaxCacheCount().
        val tradplusTarget = tradplusLowPriceList.firstOrNull()?.takeIf { tp ->
            val cached = adPlacement?.getCachedAds()?.any { it.adId == tp.adInfo.adId } == true
            if (cached) {
                if (DebugFlags.enabled) AdLog.d("mediationSdk", "[$placementId] tradplus动态底价已经有缓存, 不加载")
            } else {
                if (DebugFlags.enabled) {
                    AdLog.d("mediationSdk", "[$placementId] 开始执行tradplus动态底价加载, tradplus动态底价没有缓存, 可以加载")
                }
            }
            !cached
        }
        if (tradplusTarget == null && DebugFlags.enabled) {
            AdLog.d("mediationSdk", "[$placementId] tradplus动态底价流程结束")
        }
        val admobTarget = admobLowPriceList.firstOrNull()?.takeIf {
            val cachedCount = adPlacement?.getCachedAds()?.count { cache -> cache.platformId == PLATFORM_ID_ADMOB } ?: 0
            if (cachedCount >= getMaxCacheCount()) {
                if (DebugFlags.enabled) AdLog.d("mediationSdk", "[$placementId] Admob 缓存已达最大值${getMaxCacheCount()}, 不再加载")
                false
            } else {
                if (DebugFlags.enabled) AdLog.d("mediationSdk", "[$placementId] 开始执行admob动态底价加载")
                true
            }
        }
        if (admobTarget == null && DebugFlags.enabled) {
            AdLog.d("mediationSdk", "[$placementId] admob动态底价流程结束")
        }
        // With no target there is nothing to load, so no waiting happens either.
        if (tradplusTarget == null && admobTarget == null) return

        // When tradplusList is empty, loadTradplus made no bid wait, so this 1.5 s pause comes
        // before the join on activeBidAds.
        if (tradplusList.isEmpty()) delay(1500)
        // 等待进行中的 topon bid 全部结束
        activeBidAds.joinAll()
        // Example: with a top BidPool price of 3.2, both targets load with floor 3.2. With a top
        // price of 0.0 or below, neither loads.
        val maxEcpm = getHighestEcpm()
        if (maxEcpm <= 0.0) {
            if (DebugFlags.enabled) {
                AdLog.d("mediationSdk", "[$placementId] 开始执行动态底价加载, 目前ecpm列表没有价格, 不加载动态底价实例")
            }
            return
        }
        // supervisorScope keeps one load's failure from cancelling the other, and it waits for
        // both before returning.
        supervisorScope {
            tradplusTarget?.let { launch { loadWithEcpm(it.adInfo, maxEcpm) } }
            admobTarget?.let { launch { loadWithEcpm(it.adInfo, maxEcpm) } }
        }
    }

    /**
     * Admob 缓存数未达上限时加载, 返回(是否发起加载, 加载结果)
     */
    private suspend fun loadAdmobWithLimit(target: OptAdInfoInner): kotlin.Pair<Boolean, Boolean> {
        // Returns (started, loaded). It gives (false, false) when the PLATFORM_ID_ADMOB cache
        // entries already reach getMaxCacheCount(); otherwise it gives true paired with the result
        // of a -1.0 load.
        val cachedCount =
            adPlacement?.getCachedAds()?.count { it.platformId == PLATFORM_ID_ADMOB } ?: 0
        if (cachedCount >= getMaxCacheCount()) {
            if (DebugFlags.enabled) AdLog.d("mediationSdk", "[$placementId] Admob 缓存已达最大值${getMaxCacheCount()}, 不再加载")
            return false to false
        }
        return true to loadWithEcpm(target)
    }

    /**
     * Loads the first admobList entry up to twice. The second attempt runs 1 s later, only if the
     * first one loaded, and rechecks the cache limit. For example, with 6 of 6 admob slots used in
     * the foreground, neither load starts.
     */
    suspend fun loadAdmobTwice() {
        val target = admobList.firstOrNull() ?: return
        if (DebugFlags.enabled) AdLog.d("mediationSdk", "[$placementId] 第一次加载Admob")
        val first = loadAdmobWithLimit(target.adInfo)
        if (first.second) {
            delay(1000)
            if (DebugFlags.enabled) AdLog.d("mediationSdk", "[$placementId] 第二次加载Admob")
            loadAdmobWithLimit(target.adInfo)
        }
    }

    // Admob 最大缓存数
    fun getMaxCacheCount(): Int {
        // Admob cache cap: 2 on low-end devices with low-end optimization on, otherwise 6 in the
        // foreground and 3 in the background. It is read fresh on each call, so the cap follows
        // the app's state.
        return when {
            AdSdk.getInstance().isLowEndOptimized() && LowEndDevice.check() -> 2
            !ActivityTracker.getInstance().isInBackground() -> 6
            else -> 3
        }
    }

    /**
     * Returns the top BidPool price used as a floor; in the tag branch, 0.0 when no record
     * remains. Active prices are used only in the foreground for adType 2. With a tag, matching
     * records are left out. For example, a record with adId "a", placementId "p" and objectId ""
     * joins to "ap" and is skipped for tag "a" on placement "p".
     */
    fun getHighestEcpm(tag: String? = null): Double {

        val isBackground = ActivityTracker.getInstance().isInBackground()
        val useActivePrice = !isBackground && adType == 2 // 仅前台且 adType 为 2 时使用

        if (tag != null) {
            return if (!useActivePrice) {
                // A record is excluded when its adId, placementId and objectId joined equal tag
                // followed by this placementId. Access to bids is synchronized on BidPool, as in
                // removeEcpm.
                synchronized(BidPool) {
                    BidPool.bids
                        .filter { it.adId + it.placementId + it.objectId != tag + placementId }
                        .maxByOrNull { it.price }?.price ?: 0.0
                }
            } else {
                BidPool.getHighestBidForOthers(tag, placementId, "")
            }
        }

        return if (!useActivePrice) {
            BidPool.getHighestBid()
        } else {
            BidPool.getHighestActiveBid()
        }
    }

    /**
     * Returns at once when no topon instance is configured. With an empty unit in the foreground,
     * all instances bid at once and coroutineScope waits for every one of them. Otherwise the
     * instances not already cached bid one after another in configEcpm order, each loadBidAd
     * awaited before the next starts.
     */
    suspend fun loadToponSerially() {
        if (toponList.isEmpty()) {
            return  // 无配置实例，直接返回
        }
        // 前台且全部为空才并行加载，否则串行
        if (isCacheEmpty() && !ActivityTracker.getInstance().isInBackground()) {
            if (DebugFlags.enabled) AdLog.d("mediationSdk", "[$placementId] topon 整个单元没有缓存, 且在前台, 并行加载")
            coroutineScope {
                toponList.forEach { candidate ->
                    launch { loadBidAd(candidate.adInfo) }
                }
            }
            return
        }
        if (DebugFlags.enabled) AdLog.d("mediationSdk", "[$placementId] topon 整个单元有缓存, 或在后台, 串行加载")
        // 已有缓存的实例不参与竞价
        val targets = toponList.filterNot { candidate ->
            val cached = adPlacement?.getCachedAds()?.firstOrNull { it.adId == candidate.adInfo.adId }
            (cached != null).onTrue { logNotBidding(cached) }
        }
        targets.forEach { candidate ->
            loadBidAd(candidate.adInfo)
        }
    }

    /**
     * 其他 S2S 平台 bid, 最高价与 ecpm 列表竞价
     */
    suspend fun runOtherS2SBidFlow(candidates: List<AdCandidate>) {
        // Starts each distinct S2S platform once, waits 1 s, then fetches bids. bids[0] is treated
        // as the best, and it wins when it beats the top BidPool price or when both are 0.0.
        // Example: top price 1.5 and bids 2.0, 1.2: the 2.0 bid is reported won, saved, removed
        // from bids and loaded, and then 1.2 is reported lost. If the best bid loses, nothing
        // loads and every bid, the best included, is reported lost.
        if (DebugFlags.enabled) AdLog.d("mediationSdk", "[$placementId] otherS2S bid开始")
        // Each S2S platform is started first, so that its SDK has a bid token (as BidRefreshJob does).
        if (candidates.isNotEmpty()) {
            // toHashSet keeps one init listener per platform, even when several candidates share a
            // platform.
            candidates.map { it.adInfo.platformId }.toHashSet().forEach { AdCacheRegistry.get(it)?.addInitListener(EmptyInitListener()) }
            delay(1_000)
        }
        val bids = BidInfoFetcher.fetchBidInfos(candidates, placementId, adType)
        // An empty fetch ends the flow with no reports sent.
        if (bids.isEmpty()) return
        val maxEcpm = getHighestEcpm()
        val best = bids[0]
        val bestEcpm = best.ecpm
        if (bestEcpm > maxEcpm || (bestEcpm == 0.0 && maxEcpm == 0.0)) {
            if (DebugFlags.enabled) {
                AdLog.d("mediationSdk", "[$placementId] otherS2S bid结束,外部ecpm列表最高价:$maxEcpm bid最高价:$bestEcpm 胜出 ${best.adId}, 开始报win和加载")
            }
            reportWin(best)
            saveBidEcpm(best)
            // Removing the winner keeps it out of the loss reports below.
            bids.removeFirst()
            loadWithEcpm(best)
        } else {
            if (DebugFlags.enabled) {
                AdLog.d("mediationSdk", "[$placementId] otherS2S bid结束,外部ecpm列表最高价:$maxEcpm bid最高价:$bestEcpm 与外部竞价失败")
            }
        }
        bids.forEach { reportLose(it, BidResult.LOST_TO_HIGHER_BIDDER) }
    }

    private fun describePair(it: Pair<Long, OptAdInfoInner>): String = "adId:${it.second.adId}, bidInfo:${it.second.bidInfo?.hashCode()}, ecpm:${it.second.bidInfo?.getPrice() ?: 0.0}"


    /**
     * Meta bid 流程, payload 按价格从高到低缓存
     */
    suspend fun runMetaBidFlow() {
        // The worker's payload list carries over across rounds. A null list means the worker keeps
        // none, and the whole flow is skipped.
        val metaPayloads = adPlacement?.getMetaPayloadCache()
        if (metaPayloads == null) {
            if (DebugFlags.enabled) AdLog.d("mediationSdk", "[$placementId] 不支持meta bid 缓存功能")
            return
        }

        // 先清理超过 TTL 的缓存
        metaPayloads.filter { System.currentTimeMillis() - it.first > Meta_CACHE_TTL }.forEach { entry ->
                if (metaPayloads.remove(entry)) {
                    // Payloads older than Meta_CACHE_TTL (3,000,000 ms) are removed, their BidPool
                    // record is dropped and a loss is reported with no reason. Checking remove's
                    // result means nothing is done for an entry that is already gone.
                    removeEcpm(entry.second.adId, entry.second.bidInfo?.hashCode().toString())
                    reportLose(entry.second, null)
                }
            }

        // The TTL purge above runs even when metaList is empty.
        if (this.metaList.isEmpty()) {
            if (DebugFlags.enabled) AdLog.d("mediationSdk", "[$placementId] 没有Meta实例配置,Meta流程结束")
            return
        }

        if (DebugFlags.enabled) AdLog.d("mediationSdk", "[$placementId] meta bid开始")

        // The fetched payloads are appended to the cache; they do not replace it.
        val payloads = BidInfoFetcher.fetchBidInfos(this.metaList, this.placementId, this.adType)

        // 把 payload 按当前时间戳加入缓存
        val currentTime = System.currentTimeMillis()
        // New payloads share one timestamp, so they expire together.
        payloads.forEach { payload ->
            metaPayloads.add(Pair(currentTime, payload))
        }

        // Old and new payloads are ranked together, so a payload cached in an earlier round can be
        // the best. Entries without bidInfo sort as price 0.0.
        metaPayloads.sortByDescending { it.second.bidInfo?.getPrice() ?: 0.0 }
        cacheLogPayload()
        // Example for an empty unit with prices 5, 4 and 3: 5 is reported won, saved and loaded, 4
        // stays cached, and 3 is reported lost with its BidPool record removed. drop(1) returns a
        // copy, so the loop can remove entries from metaPayloads without disturbing its own
        // iteration.
        if (isCacheEmpty()) {
            // 单元无缓存: 最高价直接报win并加载, 次高价保留在缓存
            val best = metaPayloads.firstOrNull()?.second
            if (best != null) {
                if (DebugFlags.enabled) AdLog.d("mediationSdk", "[$placementId] meta bid结束,单元无缓存,最高价报win后开始加载:${best.adId} ecpm:${best.bidInfo?.getPrice()}")
                metaPayloads.removeAt(0)
                reportWin(best)
                saveBidEcpm(best)
                val next = metaPayloads.firstOrNull()?.second
                if (next != null && DebugFlags.enabled) {
                    AdLog.d("mediationSdk", "[$placementId] meta bid结束,单元无缓存,次高价存缓存:${next.adId} ecpm:${next.bidInfo?.getPrice()}")
                }
                // 其余 payload 清理
                metaPayloads.drop(1).forEach { candidate ->
                    reportLose(candidate.second, BidResult.LOST_TO_HIGHER_BIDDER)
                    metaPayloads.remove(candidate)
                    removeEcpm(candidate.second.adId, candidate.second.bidInfo?.hashCode().toString())
                }
                loadWithEcpm(best)
            }
        } else {
            // 单元有缓存: 与 ecpm 列表最高价比较
            val maxEcpm = getHighestEcpm()
            val best = metaPayloads.firstOrNull()?.second
            if (best != null) {
                val bestEcpm = best.bidInfo?.getPrice() ?: 0.0
                // Example with a non-empty unit and a top BidPool price of 4.5: a best payload of
                // 5 wins and is handled as in the empty case. A best payload of 4 loses and stays
                // cached without loading, while every payload below it is reported lost and
                // removed.
                if (bestEcpm > maxEcpm || (bestEcpm == 0.0 && maxEcpm == 0.0)) {
                    if (DebugFlags.enabled) AdLog.d("mediationSdk", "[$placementId] meta bid结束,单元有缓存,ecpm列表最高价:$maxEcpm bid最高价:$bestEcpm 胜出,开始报win和加载")
                    // 移除最高价
                    metaPayloads.removeAt(0)
                    reportWin(best)
                    saveBidEcpm(best)
                    // 保留次高价, 其余 payload 清理
                    metaPayloads.drop(1).forEach { candidate ->
                        reportLose(candidate.second, BidResult.LOST_TO_HIGHER_BIDDER)
                        metaPayloads.remove(candidate)
                        removeEcpm(candidate.second.adId, candidate.second.bidInfo?.hashCode().toString())
                    }
                    loadWithEcpm(best)
                } else {
                    if (DebugFlags.enabled) AdLog.d("mediationSdk", "[$placementId] meta bid结束,单元有缓存,ecpm列表最高价:$maxEcpm bid最高价:$bestEcpm 竞价失败,价格添加到ecpm列表并缓存payload")
                    // 保留最高价作为 payload, 其余 payload 清理
                    metaPayloads.drop(1).forEach { candidate ->
                        reportLose(candidate.second, BidResult.LOST_TO_HIGHER_BIDDER)
                        metaPayloads.remove(candidate)
                        removeEcpm(candidate.second.adId, candidate.second.bidInfo?.hashCode().toString())
                    }
                }
            }
        }
        cacheLogPayload()
    }

    /**
     * --------------------------                            bid竞价 核心流程                             --------------------------
     */
    suspend fun loadBidAd(adInfo: OptAdInfoInner) {
        // A record is added only when none with this adId exists yet. The finish callback
        // completes every record with that adId, and loadDynamicPrice waits on exactly these
        // records. BidAdCallback resumes the coroutine once, on the first end of the load.
        suspendCoroutine<Unit> { cont ->
            val onBidFinished: (String) -> Unit = { adId ->
                activeBidAds.filter { it.adId == adId }.forEach { it.complete() }
            }
            val exists = activeBidAds.any {  it.adId == adInfo.adId  }
            exists.onFalse { activeBidAds.add(BidAdRecord(adInfo.adId)) }
            // The TopOn bid listener answers the custom bidders' notifies and resumes on the load's end.
            adPlacement?.load(adInfo, -1.0, BidAdCallback(this, Ref.BooleanRef(), { onBidFinished(adInfo.adId) }, adInfo, cont)) ?: run {
                // No placement: nothing loads, so the record is finished and the wait ends here.
                onBidFinished(adInfo.adId)
                cont.resume(Unit)
            }
        }
    }

    /**
     * Writes the payload's price under its bidInfo hash, the same objectId that runMetaBidFlow and
     * resolveObjectId use when removing it. Payloads without bidInfo are not saved.
     */
    private fun saveBidEcpm(adInfo: OptAdInfoInner) {
        val bidInfo = adInfo.bidInfo ?: return
        saveEcpm(adInfo.bidInfo?.getPrice() ?: 0.0, adInfo.adId, bidInfo.hashCode().toString())
    }

    /**
     * Each record is keyed by this placementId and adType together with adId and tag; the log
     * labels tag as objectId.
     */
    fun saveEcpm(ecpm: Double, adId: String, tag: String) {
        BidPool.updateBid(adId, placementId, tag, adType, ecpm, false)
        if (DebugFlags.enabled) {
            AdLog.d(
                "mediationSdk",
                "[$placementId] 保存ecpm: adId=$adId(${OptAdType.getAdTypeName(adType)}) objectId:$tag ecpm=$ecpm"
            )
            AdLog.d("mediationSdk", "[$placementId] 当前ecpm列表: ${BidPool}")
        }
    }

    fun removeEcpm(adId: String, tag: String) {
        if (DebugFlags.enabled) {
            AdLog.d("mediationSdk", "[$placementId] 移除前ecpm列表: ${BidPool}")
        }
        synchronized(BidPool) {
            // A record is removed only if BidOffer equality matches this probe, whose price is
            // 0.0.
            BidPool.bids.remove(BidOffer(adId, placementId, tag, adType, 0.0))
        }
        if (DebugFlags.enabled) {
            AdLog.d("mediationSdk", "[$placementId] 移除ecpm: adId=$adId(${OptAdType.getAdTypeName(adType)}) objectId:$tag ,移除后ecpm列表: ${BidPool}")
        }
    }
    /**
     * This report and reportLose do nothing when the payload has no bidInfo or its bidInfo has no
     * listener. The second notify argument is always null here.
     */
    private fun reportWin(adInfo: OptAdInfoInner) {
        adInfo.bidInfo?.getBidListener()?.let { notifier ->
            if (DebugFlags.enabled) AdLog.d("mediationSdk", "[${placementId}] ${OptAdPlatform.getPlatFormName(adInfo.platformId)} 报win adId:${adInfo.adId} bidInfo:${adInfo.bidInfo?.hashCode()}")
            notifier.notifyWin(adInfo, null)
        }
    }
    /**
     * reason is null only for payloads purged by the TTL in runMetaBidFlow; every other caller
     * passes LOST_TO_HIGHER_BIDDER.
     */
    private fun reportLose(adInfo: OptAdInfoInner, reason: BidResult?) {
        val bidInfo = adInfo.bidInfo ?: return
        val notifier = bidInfo.getBidListener() ?: return
        if (DebugFlags.enabled) AdLog.d("mediationSdk", "[${placementId}] ${OptAdPlatform.getPlatFormName(adInfo.platformId)} 报lose adId:${adInfo.adId} bidInfo:${adInfo.bidInfo?.hashCode()}")
        notifier.notifyLoss(adInfo, null, reason)
    }
    /**
     * 加载单个广告，支持选择使用的 ecpm 值
     */
    suspend fun loadWithEcpm(adInfo: OptAdInfoInner, ecpm: Double = -1.0): Boolean = suspendCoroutine { cont ->
        val resumed = AtomicBoolean(false)
        // Resumes at most once: compareAndSet drops any later callback, since a second resume of
        // the same continuation would throw. The default -1.0 is also the price passed for bid
        // loads. A missing worker resolves to false at once.
        adPlacement?.loadAd(adInfo, ecpm) { loaded ->
            if (resumed.compareAndSet(false, true)) cont.resume(loaded)
        } ?: cont.resume(false) // no placement: not loaded
    }

    private fun cacheLogPayload() {
        if (DebugFlags.enabled){
            AdLog.d("mediationSdk", "[$placementId] 当前Meta PayLoad缓存: ${ adPlacement?.getMetaPayloadCache()?.joinToString(" | ") { describePair(it) } }")
        }
    }

    /** The worker's Meta payload cache (its getAds list), or null when the worker keeps none. */
    @Suppress("UNCHECKED_CAST")
    private fun AdWorker.getMetaPayloadCache() = getAds() as CopyOnWriteArrayList<Pair<Long, OptAdInfoInner>>?

    /** Loads through the worker; done gets true on success, false when the load fails or cannot start. */
    private fun AdWorker.loadAd(info: OptAdInfoInner, ecpm: Double, done: (Boolean) -> Unit) =
        load(info, ecpm, object : BaseBidListener(this@MediationBidCache) {
            // Each override keeps BaseBidListener's own handling through super before passing the
            // outcome to done.
            override fun onAdLoadSuccess(mediationAdBase: MediationAdBase?, omAdInfo: OptAdInfoInner?) {
                super.onAdLoadSuccess(mediationAdBase, omAdInfo)
                done(true)
            }

            override fun onInstanceLoadFailed(mediationAd: MediationAdBase?, adInfo: OptAdInfoInner?, errorCode: Int, errorMsg: String?) {
                super.onInstanceLoadFailed(mediationAd, adInfo, errorCode, errorMsg)
                done(false)
            }

            // A load that cannot start for lack of context counts as a failure, so a waiting
            // loadWithEcpm still resumes.
            override fun onNoContext() = done(false)
        })
}
