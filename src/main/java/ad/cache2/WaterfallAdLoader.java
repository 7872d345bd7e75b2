/*
 * Drives waterfall ad loading for one placement. A full load fetches a list and splits it into a
 * bid branch, ordered groups and an optional fallback; a partial load bids, then walks the whole
 * list serially. Each request starts in loadAds, and its result returns through handleLoadResult,
 * which either requests the next ad of the same list or counts down a latch through releaseLatch.
 * runLoad and runSerial block on these latches, then finishLoad notifies losing bidders and
 * notifyResult calls loadListener and may queue the next round through scheduleLoad. The working
 * flag gates every request, and the size of the getCache() list under tag, compared with
 * cacheLimit, decides when to stop.
 */
package ad.cache2;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.jalvator.ads.ad.data.ControllerData;
import com.jalvator.ads.ad.data.GlobalConfig;
import com.jalvator.ads.ad.data.GroupData;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;
import com.jalvator.ads.optAdApi.bean.OptStatus;
import com.jalvator.ads.optAdApi.listener.OptAdLoadExListener;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optBean.net.AdPlacementData;

import ads.base.AdCache2;

import ads.cache.ActualAdHolder;

import ad.load.AdLoadHelper;
import ad.load.AdRequestFilter;
import ad.load.SimpleLogger;

import ad.report.AdEventUtil;

import ads.config.AdSdk;

import ads.foreground.TaskExecutor;

import adconfig.AdConfigManager;

import extra.AdLoadInfo;

import ads.bidding.BidInfo;
import ads.bidding.BidResult;

import app.context.AppContextProvider;

import debug.DebugFlags;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 瀑布流广告加载器
 */
public abstract class WaterfallAdLoader {
    // 加载策略
    public static final int strategy = ControllerData.STRATEGY_MODE_WATERFALL;
    /**
     * Set when runLoad begins; elapsed-time reporting uses lastRequestTime instead.
     */
    public long startTime = 0;
    /**
     * When true, finishLoad re-queues a load while the cache is below cacheLimit, and notifyResult
     * schedules a 30-second refresh; isAvailable returns this flag.
     */
    public boolean autoRefresh;
    /**
     * Released once per round: in runLoad by the bid branch, in runSerial by the serial chain;
     * fallback requests never count it down.
     */
    public CountDownLatch loadLatch;
    // 当前组内请求的latch
    public CountDownLatch bidLatch;
    /**
     * Pending 30-second refresh from notifyResult; it is cancelled before a new one is scheduled
     * and by refresh().
     */
    public RunnableScheduledFuture refreshFuture;
    /**
     * Delayed fallback request from runLoad; it is cancelled when a later round reschedules it or
     * when refresh() stops work.
     */
    public RunnableScheduledFuture fallbackFuture;
    public final String tag;
    public OptAdLoadListener loadListener;
    public AdLoadInfo loadInfo;
    /**
     * Gates all loading: when false, loadAds and runBidBranch release their latch without sending
     * a request. Set by startLoad, cleared by refresh().
     */
    public volatile boolean working = false;
    /**
     * notifyResult and finishLoad's re-queue path reset these to not loading and finished; no
     * method of this class sets loading to true.
     */
    public final AtomicBoolean loading = new AtomicBoolean(false);
    public final AtomicBoolean finished = new AtomicBoolean(false);
    public final UUID requestId = UUID.randomUUID();
    /**
     * Number of extra immediate rounds still owed; notifyResult decrements it, clamped at zero,
     * and calls scheduleLoad(false) while it is positive.
     */
    public int refreshCount = 0;
    // 加载结果
    public volatile boolean hasLoaded = false;
    /**
     * First ad that loaded successfully; handleAdResult sets it once, and this class never clears
     * it.
     */
    public volatile OptAdInfoInner firstAd = null;
    /**
     * Passed to createAdLoader; the constructor stores the id only in tag, so this field keeps
     * whatever value is assigned from outside.
     */
    public String placementId;
    /**
     * Time the current round's requests began, set once the list is ready; finishLoad reports the
     * time elapsed since then.
     */
    public long lastRequestTime = 0;

    /**
     * Cache size at which loading stops: loadAds skips requests made with checkFill, runLoad
     * leaves the group loop, and finishLoad stops re-queueing.
     */
    public int cacheLimit = 1;
    // 兜底广告
    public OptAdInfoInner fallbackAd;
    // 兜底是否用最后一个广告
    public boolean useLastAsFallback = false;
    // 兜底延迟，单位秒
    public long fallbackDelay = 0;
    // 分组的广告,以及非bid类型的
    public final ArrayList<List<OptAdInfoInner>> groupedAds = new ArrayList<>();
    // 加载列表
    public final ArrayList<OptAdInfoInner> waterfallAds = new ArrayList<>();
    // bid广告
    public final ArrayList<OptAdInfoInner> bidAds = new ArrayList<>();
    // 所有非bid广告
    public final ArrayList<OptAdInfoInner> normalAds = new ArrayList<>();
    // 重试广告
    public final ArrayList<OptAdInfoInner> retryAds = new ArrayList<>();

    /**
     * Passed to every ActualAdHolder.load call, so all requests from this loader share one map.
     */
    public final HashMap<String, Object> pendingMap = new HashMap<>();

    public WaterfallAdLoader(String placementId) {
        this.tag = placementId;
        // Registration happens at construction, before any load, under the same id that is stored
        // in tag.
        getCache().strategies.put(
                placementId,
                new CacheUsedRecheckListener(this, placementId)
        );
    }

    /**
     * Full load: it starts the bid branch, optionally the fallback, then each group in order. It
     * blocks the calling thread until the bid branch releases loadLatch, so it is not meant for
     * the main thread.
     */
    public final void runLoad(Context context, AdPlacementData.AdPlacementRule rule) {
        startTime = System.currentTimeMillis();
        // Created before runBidBranch, because that branch may release it at once when there are
        // no bid ads.
        loadLatch = new CountDownLatch(1);
        // 先跑bid的广告
        if (DebugFlags.enabled) {
            SimpleLogger.appendAndLog(new StringBuilder("["), tag, "] 开始全局请求，先发起bid分支", "algorithm");
        }
        runBidBranch(context, rule);
        // The fallback runs alongside the groups, either at once or after fallbackDelay seconds.
        // It passes isFallback, so it never counts down a latch and runLoad does not wait for it.
        if (fallbackAd != null) {
            List<OptAdInfoInner> fallbackList = new ArrayList<>();
            fallbackList.add(fallbackAd);
            if (fallbackFuture != null) {
                TaskExecutor.cancelTask(fallbackFuture);
            }
            if (fallbackDelay > 0) {
                fallbackFuture = TaskExecutor.schedule(() -> {
                    if (DebugFlags.enabled) {
                        SimpleLogger.appendAndLog(new StringBuilder("["), tag, "] 延迟开始兜底请求", "algorithm");
                    }
                    loadAds(context, fallbackList, true, false, true);
                }, fallbackDelay, TimeUnit.SECONDS);
            } else {
                if (DebugFlags.enabled) {
                    SimpleLogger.appendAndLog(new StringBuilder("["), tag, "] 立即开始兜底请求", "algorithm");
                }
                loadAds(context, fallbackList, true, false, true);
            }
        }
        // 组循环请求
        synchronized (groupedAds) {
            int i = 0;
            for (List<OptAdInfoInner> group : groupedAds) {
                if (DebugFlags.enabled) {
                    AdLog.d("algorithm", "[" + tag + "] 第" + i + "组开始请求");
                }
                // The latch is sized to the group, and each single-ad request releases it once,
                // whether it loads, fails or is skipped by an early check in loadAds. Example: a
                // group of 3 ads needs 3 releases before the next group starts.
                bidLatch = new CountDownLatch(group.size());
                // 组内并行请求
                for (OptAdInfoInner ad : group) {
                    // Each ad gets its own one-element list, so a failure ends that ad's chain
                    // rather than moving on to another ad of the group.
                    List<OptAdInfoInner> list = new ArrayList<>();
                    list.add(ad);
                    loadAds(context, list, true, true, false);
                }
                try {
                    // An interrupt only prints the trace, and the loop goes on to the next group.
                    bidLatch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (DebugFlags.enabled) {
                    AdLog.d("algorithm", "[" + tag + "] 第" + i + "组全部请求结束");
                }
                // Example: with cacheLimit 1, the first group that yields any ad ends the group
                // loop.
                i++;
                // 缓存满，跳出循环
                if (getCache().getOrCreateList(tag).size() >= cacheLimit) {
                    if (DebugFlags.enabled) {
                        AdLog.d("algorithm", "[" + tag + "] 缓存满，跳出组循环");
                    }
                    break;
                }
            }
        }
        // 等待所有加载完成
        try {
            // Waits for the bid branch, which may still be loading after all groups finish;
            // finishLoad then runs on this thread.
            loadLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        finishLoad();
    }

    // 开始加载
    public final void loadFullList(Context context, AdPlacementData.AdPlacementRule rule) {
        if (DebugFlags.enabled) {
            SimpleLogger.appendAndLog(new StringBuilder("["), tag,
                    "] 完整加载，开始获取加载列表", "algorithm");
        }

        // The list is fetched asynchronously, and onAdListFetched continues the round when
        // AdLoadHelper returns it.
        AdLoadHelper.buildLoadList(context, rule, (ads) -> onAdListFetched(context, rule, ads));
    }

    public final void onAdListFetched(Context context, AdPlacementData.AdPlacementRule rule, List<OptAdInfoInner> ads) {
        synchronized (waterfallAds) {
            waterfallAds.clear();

            // When ads are not allowed, META entries are removed from the fetched list itself
            // before it is copied, so the caller's list changes too.
            if (!AdSdk.getInstance().isAdsAllowed()) {
                Iterator<OptAdInfoInner> iterator = ads.iterator();
                while (iterator.hasNext()) {
                    OptAdInfoInner ad = iterator.next();
                    if (ad.getPlatformId() == OptAdPlatform.META) {
                        if (DebugFlags.enabled) {
                            AdLog.d("algorithm", "[" + tag + "] Meta平台不启用, 移除Meta实例：" + ad.getAdId());
                        }
                        iterator.remove();
                    }
                }
            }

            waterfallAds.addAll(ads);
            if (DebugFlags.enabled) {
                AdLog.d("algorithm", "[" + tag + "] 完整加载，获取加载列表成功");
            }
            // An empty list ends the round through notifyResult without grouping or requesting
            // anything.
            if (waterfallAds.isEmpty()) {
                if (DebugFlags.enabled) {
                    AdLog.d("algorithm", "[" + tag + "] 完整加载，加载列表为空");
                }
                notifyResult(true, false);
                return;
            }
            // groupAds runs while waterfallAds is locked, because it reads that list through
            // contains.
            groupAds(rule);
        }

        AdEventUtil.reportCallbackNoop(loadInfo);
        lastRequestTime = System.currentTimeMillis();

        // runLoad blocks on latches, so it is not called directly on the main thread; a
        // CheckRuleTask is queued on TaskExecutor instead.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            TaskExecutor.execute(new CheckRuleTask(this, context, rule));
        } else {
            runLoad(context, rule);
        }
    }

    // 局部加载
    public final void runSerial(Context context) {
        // Partial load that passes waterfallAds itself as the request list. Each failure removes
        // that ad from the shared list and tries the new head, and the first success releases
        // loadLatch. Example: with [A,B,C], A failing and B loading leaves [B,C] and stops.
        if (DebugFlags.enabled) {
            SimpleLogger.appendAndLog(new StringBuilder("["), tag,
                    "] 开始局部串行", "algorithm");
        }
        // Recreated for each round; it is the only latch this path uses, because checkFill and
        // useBidLatch are false.
        loadLatch = new CountDownLatch(1);
        loadAds(context, waterfallAds, false, false, false);
        // 等待所有加载完成
        try {
            loadLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (DebugFlags.enabled) {
            SimpleLogger.appendAndLog(new StringBuilder("["), tag,
                    "] 局部串行结束", "algorithm");
        }
        finishLoad();
    }

    // 取消加载
    public final void refresh() {
        // Cancels the pending refresh and fallback tasks and clears working, which makes later
        // loadAds and runBidBranch calls release their latches without requesting. Does nothing
        // when already stopped.
        synchronized (this) {
            if (working) {
                if (DebugFlags.enabled) {
                    AdLog.d("algorithm", "[" + tag + "] stopWork");
                }
                if (refreshFuture != null) {
                    TaskExecutor.cancelTask(refreshFuture);
                }
                if (fallbackFuture != null) {
                    TaskExecutor.cancelTask(fallbackFuture);
                }
                refreshFuture = null;
                working = false;
            }
        }
    }

    public final void finishLoad() {
        // After a successful round with autoRefresh, a cache still below cacheLimit gets another
        // check queued at once rather than waiting for the 30-second refresh.
        if (hasLoaded && autoRefresh) {
            AdCache2 cache = getCache();
            if (cache.getOrCreateList(tag).size() < cacheLimit) {
                loading.set(false);
                finished.set(true);
                scheduleLoad(true);
            }
        }

        // The first non-null entry of waterfallAds is treated as the winner, and every later
        // non-null entry with a bid listener gets notifyLoss against it. Example: [A, null, B, C]
        // notifies B and C, each losing to A.
        if (!waterfallAds.isEmpty()) {
            int i = 0;
            OptAdInfoInner topAd = null;
            for (OptAdInfoInner ad : waterfallAds) {
                if (ad == null) continue;
                if (i == 0) {
                    topAd = ad;
                }
                if (i <= 0) {
                    i++;
                    continue;
                }
                BidInfo bidInfo = ad.getBidInfo();
                if (bidInfo != null && bidInfo.getBidListener() != null) {
                    bidInfo.getBidListener().notifyLoss(ad, topAd, BidResult.LOST_TO_HIGHER_BIDDER);
                }
                i++;
            }
        }
        // Only a working loader reports timing and calls loadListener; a stopped loader still
        // resets the flags through notifyResult but sends no callback and schedules nothing.
        if (working) {
            AdEventUtil.reportWaterfallRequestResult(System.currentTimeMillis() - lastRequestTime, hasLoaded, loadInfo);
            notifyResult(true, false);
        } else {
            notifyResult(false, false);
        }
    }

    /**
     * Returns autoRefresh, not any cache state.
     */
    public final boolean isAvailable() {
        return autoRefresh;
    }

    public abstract AdCache2 getCache();

    public abstract ActualAdHolder createAdLoader(Context context, String placementId, String adInstanceId, OptAdInfoInner ad);

    /**
     * Returns working, which startLoad sets and only refresh() clears, so it stays true between
     * rounds.
     */
    public final boolean isLoading() {
        return working;
    }

    public final void setCacheCallback(CacheableAd ad) {
    }

    public final void setItemCallback(AdCacheItem adCacheItem) {
    }

    /**
     * Every later onAdLoadFirst, onInstanceLoadEnd and onAdLoadEnd call is skipped, because each
     * checks the listener for null or by instanceof first.
     */
    public final void destroy() {
        loadListener = null;
    }

    // 设置自动加载
    public final void startLoad(boolean enabled) {
        // Holds the same lock as refresh. enabled only picks the log line and becomes the refresh
        // flag passed to scheduleLoad.
        synchronized (this) {
            if (!working) {
                working = true;
            }
            if (!enabled) {
                if (DebugFlags.enabled) {
                    AdLog.d("algorithm", "[" + tag + "] 外部startWork");
                }
            } else {
                if (DebugFlags.enabled) {
                    AdLog.d("algorithm", "[" + tag + "] 内部startWork");
                }
            }
            scheduleLoad(enabled);
        }
    }

    // 通知结果
    public final void notifyResult(boolean callFailed, boolean isHighPriority) {
        // With callFailed false, no listener call is made. Otherwise success is reported with the
        // first cached ad's info when hasLoaded or isHighPriority holds and the cache is
        // non-empty, and ERROR_LOAD_WF_NO_AD is reported in every other case.
        if (DebugFlags.enabled) {
            SimpleLogger.appendAndLog(new StringBuilder("["), tag,
                    "] 算法流程结束，结束", "algorithm");
        }
        boolean result = hasLoaded || isHighPriority;
        // 打印分割线
        if (DebugFlags.enabled) {
            SimpleLogger.appendAndLog(new StringBuilder("["), tag, "] =========================", "algorithm");
        }
        loading.set(false);
        finished.set(true);
        if (callFailed) {
            if (result) {
                AdCache2 cache = getCache();
                List<ActualAdHolder> cacheList = cache.getOrCreateList(tag);
                if (cacheList.size() != 0) {
                    // 所有广告加载完成，回调
                    if (loadListener != null) {
                        loadListener.onAdLoadEnd(OptStatus.STATUS_SUCCESS, cacheList.get(0).ad.optAdInfo, null);
                    }
                } else {
                    if (loadListener != null) {
                        OptAdErrorEnum optAdErrorEnum = OptAdErrorEnum.ERROR_LOAD_WF_NO_AD;
                        loadListener.onAdLoadEnd(OptStatus.STATUS_FAILED,
                                null,
                                new OptAdError(optAdErrorEnum.getCode(),
                                        0,
                                        optAdErrorEnum.getMsg()));
                    }
                }
            } else {
                if (loadListener != null) {
                    OptAdErrorEnum optAdErrorEnum = OptAdErrorEnum.ERROR_LOAD_WF_NO_AD;
                    loadListener.onAdLoadEnd(OptStatus.STATUS_FAILED,
                            null,
                            new OptAdError(optAdErrorEnum.getCode(),
                                    0,
                                    optAdErrorEnum.getMsg()));
                }
            }
        }

        // The next round is planned only while working. With autoRefresh and no owed rounds,
        // scheduleLoad(true) runs 30 seconds later; with owed rounds, one is consumed and
        // scheduleLoad(false) runs now. Example: refreshCount 2 gives two immediate rounds before
        // the 30-second cycle can start.
        if (working) {
            if (refreshFuture != null) {
                TaskExecutor.cancelTask(refreshFuture);
            }
            if (autoRefresh && refreshCount == 0) {
                // 自动刷新间隔
                refreshFuture = TaskExecutor.schedule(() -> scheduleLoad(true), 30L, TimeUnit.SECONDS);
            } else if (refreshCount > 0) {
                // The decrement holds the same lock as startLoad and refresh, and is clamped so
                // the count never goes negative.
                synchronized (this) {
                    refreshCount--;
                    if (refreshCount < 0) {
                        refreshCount = 0;
                    }
                }
                scheduleLoad(false);
            }
        }
    }

    public final void scheduleLoad(boolean refresh) {
        // Uses the application context from AppContextProvider, not any caller's context.
        Context context = AppContextProvider.getInstance().getContext();
        TaskExecutor.execute(new CacheCheckTask(this, context, refresh));
    }

    // 局部加载，开始bid
    public final void startBidding(Context context, AdPlacementData.AdPlacementRule rule) {
        // 重试列表
        if (!retryAds.isEmpty()) {
            // Ads that failed with error code -2009 are merged back into waterfallAds without
            // duplicates, and the list is re-sorted by ecpm before bidding. retryAds is then
            // cleared so the same entries are not merged again.
            synchronized (waterfallAds) {
                for (OptAdInfoInner ad : retryAds) {
                    if (!waterfallAds.contains(ad)) {
                        waterfallAds.add(ad);
                    }
                }
                AdRequestFilter.sortByEcpm(waterfallAds, false, false);
            }
            retryAds.clear();
        }
        if (DebugFlags.enabled) {
            SimpleLogger.appendAndLog(new StringBuilder("["), tag,
                    "] 局部加载，开始bid", "algorithm");
        }
        // The callback continues in onBidComplete, which checks waterfallAds rather than the list
        // it receives.
        AdLoadHelper.runBidLogic(context, rule,
                waterfallAds,
                (ads) -> onBidComplete(context, ads));
    }

    /**
     * An empty waterfallAds after bidding ends the round through notifyResult. Otherwise runSerial
     * runs, through LocalLoadTask when on the main thread, because it blocks.
     */
    public final void onBidComplete(Context context, List<OptAdInfoInner> ads) {
        if (DebugFlags.enabled) {
            SimpleLogger.appendAndLog(new StringBuilder("["), tag,
                    "] 局部加载，bid完成", "algorithm");
        }
        // 如果bid后无广告，直接回调没有填充
        if (waterfallAds.isEmpty()) {
            if (DebugFlags.enabled) {
                SimpleLogger.appendAndLog(new StringBuilder("["), tag,
                        "] 局部加载，bid完成，加载列表为空", "algorithm");
            }
            notifyResult(true, false);
        } else {
            AdEventUtil.reportCallbackNoop(loadInfo);
            lastRequestTime = System.currentTimeMillis();

            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                TaskExecutor.execute(new LocalLoadTask(this, context));
            } else {
                runSerial(context);
            }
        }
    }

    /**
     * Splits waterfallAds in the rule's group order: ads missing from waterfallAds are dropped,
     * bid type 1 goes to bidAds, the rest go to normalAds and to that group's list, and empty
     * groups are skipped. Example: groups [[A, bid X],[B]] give bidAds [X] and groupedAds
     * [[A],[B]].
     */
    public final void groupAds(AdPlacementData.AdPlacementRule rule) {
        bidAds.clear();
        normalAds.clear();
        groupedAds.clear();
        fallbackAd = null;

        if (rule.getGroups() != null && !rule.getGroups().isEmpty()) {
            for (GroupData groupData : rule.getGroups()) {
                if (groupData.getAdList() == null || groupData.getAdList().isEmpty()) {
                    continue;
                }
                List<OptAdInfoInner> groupAds = new ArrayList<>();
                for (OptAdInfoInner ad : groupData.getAdList()) {
                    if (!waterfallAds.contains(ad)) {
                        continue;
                    }
                    if (ad.getBidType() == 1) {
                        bidAds.add(ad);
                        continue;
                    }
                    normalAds.add(ad);
                    groupAds.add(ad);
                }

                if (!groupAds.isEmpty()) {
                    groupedAds.add(groupAds);
                }
            }
        }

        // The last ad of the last group becomes fallbackAd and is removed from its group, and the
        // group is dropped if that empties it. Example: [[A,B],[C]] leaves [[A,B]] with C as the
        // fallback.
        if (useLastAsFallback && !groupedAds.isEmpty()) {
            List<OptAdInfoInner> ads = groupedAds.get(groupedAds.size() - 1);
            if (ads != null && !ads.isEmpty()) {
                fallbackAd = ads.get(ads.size() - 1);
                ads.remove(fallbackAd);
            }
            if (ads.isEmpty()) {
                groupedAds.remove(ads);
            }
        }
    }

    // bid分支
    public final void runBidBranch(Context context, AdPlacementData.AdPlacementRule rule) {
        // Releases loadLatch once, since runLoad awaits it. The release happens at once when there
        // are no bid ads or work has stopped. Otherwise it comes after bidding, either directly
        // when bidding leaves bidAds empty or through the serial loadAds chain over bidAds.
        if (!bidAds.isEmpty() && working) {
            if (DebugFlags.enabled) {
                SimpleLogger.appendAndLog(new StringBuilder("["), tag,
                        "] bid分支，开始bid", "algorithm");
            }
            AdLoadHelper.runBidLogic(context, rule,
                    bidAds,
                    (list) -> {
                        if (DebugFlags.enabled) {
                            SimpleLogger.appendAndLog(new StringBuilder("["), tag,
                                    "] bid分支，bid完成", "algorithm");
                        }
                        if (bidAds.isEmpty()) {
                            if (DebugFlags.enabled) {
                                SimpleLogger.appendAndLog(new StringBuilder("["), tag,
                                        "] bid分支，bid完成，加载列表为空", "algorithm");
                            }
                            releaseLatch(false, false);
                        } else {
                            // bidAds is the request list here, so failed bid ads are removed from
                            // it as the chain advances, and checkFill ends the chain once the
                            // cache is full.
                            loadAds(context, bidAds, true, false, false);

                        }
                    });
        } else {
            if (DebugFlags.enabled) {
                SimpleLogger.appendAndLog(new StringBuilder("["), tag,
                        "] bid分支，无bid类型广告", "algorithm");
            }
            releaseLatch(false, false);
        }
    }

    // 加载
    public final void loadAds(Context context, List<OptAdInfoInner> ads,
                         boolean checkFill, boolean useBidLatch,
                         boolean isFallback
    ) {
        // Each early return still releases the chosen latch, so a waiting runLoad or runSerial is
        // not held up by a skipped request.
        if (ads == null || ads.isEmpty()) {
            releaseLatch(useBidLatch, isFallback);
            return;
        }
        if (!working) {
            releaseLatch(useBidLatch, isFallback);
            return;
        }
        // Only the head of the list is requested; after a failure, handleLoadResult tries the
        // remaining ads one at a time.
        OptAdInfoInner ad = ads.get(0);
        if (checkFill) {
            AdCache2 cache = getCache();
            int cacheSize = cache.getOrCreateList(tag).size();
            if (cacheSize >= cacheLimit) {
                releaseLatch(useBidLatch, isFallback);
                return;
            }
        }
        if (ad.getBidInfo() != null && ad.getBidInfo().getReason() != null && ad.getBidInfo().getReason().equals("not init")) {
            // 未初始化，不加载
            releaseLatch(useBidLatch, isFallback);
            return;
        }
        // Example: cached ecpms [5.0, 3.0] give a floor of 3.0, [5.0] gives 5.0, and an empty
        // cache gives 0.0.
        if (ad.getPlatformId() == OptAdPlatform.MAX) {
            List<ActualAdHolder> cache = getCache().getOrCreateList(tag);
            // 第二高价作为自身的地板
            ad.setCpmValueForFloor(cache.size() > 1 ? cache.get(1).getEcpm() : (!cache.isEmpty() ? cache.get(0).getEcpm() : 0.0));
        }

        if (DebugFlags.enabled) {
            AdLog.d("algorithm", "[" + tag + "] 准备开始加载广告：" + ad.getInstanceId());
        }
        long startTime = System.currentTimeMillis();
        // The instance event is reported only for enabled platforms, but the request is made
        // either way.
        if (AdSdk.getInstance().isPlatformEnabled(ad.getPlatformId())) {
            AdEventUtil.reportInstanceNoop(ad);
        }
        ActualAdHolder loader = createAdLoader(context, placementId, tag, ad);
        // LoadFailureHandler receives the list and all three flags, which are the values
        // handleLoadResult needs to continue or end this chain.
        loader.loadCallback = new LoadFailureHandler(this, ad,
                startTime, context, loader, ads, checkFill, useBidLatch, isFallback);

        loader.load(pendingMap);
    }

    // 处理广告加载结果回调中的代码
    public static void handleLoadResult(WaterfallAdLoader loader,
                                 Context context,
                                 OptAdInfoInner ad,
                                 ActualAdHolder adapter,
                                 List<OptAdInfoInner> ads,
                                 boolean loadSuccess,
                                 boolean checkFill,
                                 int errorCode,
                                 int errorSubCode,
                                 String errorMessage,
                                 boolean useBidLatch,
                                 boolean isFallback) {
        // handleAdResult records every result first. A success ends the chain by releasing the
        // latch; a failure removes the ad from waterfallAds and from the request list, then
        // requests the next ad or releases the latch when none are left.
        try {
            loader.handleAdResult(context, ad, adapter, loadSuccess, errorCode, errorSubCode, errorMessage);
            if (loadSuccess) {
                loader.releaseLatch(useBidLatch, isFallback);
            } else {
                // A result for an ad that is in neither list does nothing further and releases no
                // latch.
                if (loader.waterfallAds.contains(ad) || ads.contains(ad)) {
                    // When ads is waterfallAds itself, as in runSerial, the second remove finds
                    // nothing.
                    synchronized (loader.waterfallAds) {
                        loader.waterfallAds.remove(ad);
                    }
                    ads.remove(ad);
                    // Only failures with code -2009 are kept in retryAds, once each, for
                    // startBidding to merge back.
                    if (errorCode == -2009
                            && !loader.retryAds.contains(ad)) {
                        loader.retryAds.add(ad);
                    }
                    if (ads.isEmpty()) {
                        loader.releaseLatch(useBidLatch, isFallback);
                    } else {
                        loader.loadAds(context, ads, checkFill, useBidLatch, isFallback);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception releases the latch so the waiting thread can go on.
            loader.releaseLatch(useBidLatch, isFallback);
        }
    }

    // 处理ActualAdHolder返回的广告加载结果
    public final void handleAdResult(Context context, OptAdInfoInner ad,
                                ActualAdHolder adapter, boolean adLoaded,
                                int errorCode, int errorSubCode, String errorMessage) {
        // On success the adapter takes the ad's weighted ecpm and is cached under tag.
        // onAdLoadFirst fires only while hasLoaded is still false, and this class never resets it,
        // so the call happens once per loader.
        if (adLoaded) {
            adapter.setEcpm(ad.getWeightEcpm());
            getCache().addToCache(tag, adapter);
            if (DebugFlags.enabled) {
                AdLog.d("algorithm", "[" + tag + "] 加载广告成功：" + ad.getInstanceId());
            }
            // 加载成功，回调
            if (!hasLoaded) {
                if (loadListener != null) {
                    loadListener.onAdLoadFirst(adapter.ad.optAdInfo);
                }
            }
            if (loadListener instanceof OptAdLoadExListener) {
                OptAdInfo info = adapter.ad.optAdInfo;
                ((OptAdLoadExListener) loadListener).onInstanceLoadEnd(OptStatus.STATUS_SUCCESS, info, null);
            }
            hasLoaded = true;
            if (firstAd == null) {
                firstAd = ad;
                System.currentTimeMillis();
            }
        } else {
            if (loadListener instanceof OptAdLoadExListener) {
                OptAdInfo info = new OptAdInfo();
                info.setValueFromInner(ad);
                OptAdError error = new OptAdError(errorCode, errorSubCode, errorMessage);
                ((OptAdLoadExListener) loadListener).onInstanceLoadEnd(OptStatus.STATUS_FAILED, info, error);
            }
            GlobalConfig globalConfig = AdConfigManager.getInstance().getGlobalConfig();
            // The Toast appears only when the global config lists this ad's platform among its
            // test-mode ids.
            if (globalConfig != null && globalConfig.getTestModeAdnId() != null && globalConfig.getTestModeAdnId().contains(ad.getPlatformId())) {
                Toast.makeText(context, "type:" + ad.getAdType() + " platform:" + ad.getPlatformId() + " error:" + errorMessage, Toast.LENGTH_LONG).show();
            }
            if (DebugFlags.enabled) {
                AdLog.d("algorithm", "[" + tag + "] 加载广告失败：" + ad.getInstanceId());
            }
        }
        getCache().removeUnavailable();
    }

    // 释放latch，兜底请求不计入latch
    public final void releaseLatch(boolean userBidLatch, boolean setLatch) {
        if (setLatch) {
            return;
        }

        // Callers pass true only for per-group requests, after runLoad's group loop has created
        // bidLatch.
        if (userBidLatch) {
            bidLatch.countDown();
            return;
        }
        loadLatch.countDown();
    }
}
