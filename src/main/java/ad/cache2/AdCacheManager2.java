/*
 * Keeps one placement's ad cache filled. A check reads the placement rule and the cached holders,
 * then either stops because the cache counts as full, or runs a full load or a partial load. A
 * full load rebuilds the candidate list and splits it by group key into bid, per-platform, ADMOB
 * and TRADPLUS lists. It then runs one chain per group plus the bid branch in parallel, joined on
 * loadLatch, and falls back to a serial phase while isCacheFull still says no. Each loadInstances
 * call starts a chain that handleLoadResult either advances or ends with one latch count. The
 * working, checking and finished flags and scheduled futures gate re-entry, and finishCheck
 * reports to the listener and may schedule the next round.
 */
package ad.cache2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import ads.base.AdCache2;

import adconfig.AdConfigManager;

import extra.AdExtraPlatformInfo;
import extra.AdLoadInfo;

import ads.cache.ActualAdHolder;

import ad.load.AdLoadHelper;
import ad.load.AdRequestFilter;
import ad.load.SimpleLogger;

import ad.report.AdEventUtil;

import app.context.AppContextProvider;

import ads.bidding.BidInfo;
import ads.bidding.BidResult;

import java.util.HashSet;

import debug.DebugFlags;


import ads.foreground.TaskExecutor;

import ads.floor.AdDynamicFloorManager;

import ads.logging.LogHelper;

import ads.bidding.AdIdLogger;
import ads.bidding.LogMessageBuilder;

import ads.config.AdSdk;

import com.jalvator.ads.ad.data.ControllerData;
import com.jalvator.ads.ad.data.GlobalConfig;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.log.AdLog;
import android.util.Log;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;
import com.jalvator.ads.optAdApi.bean.OptStatus;
import com.jalvator.ads.optAdApi.listener.OptAdLoadExListener;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optBean.net.AdPlacementData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Subclasses supply only the shared cache store and the holder factory; the whole loading strategy
 * is final here.
 */
public abstract class AdCacheManager2 {
    /**
     * Mirrors the controller's mix strategy constant for callers of this class.
     */
    public static final int STRATEGY_MODE_MIX = ControllerData.STRATEGY_MODE_MIX;
    public final String placementId;
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Seven minutes (420000 ms). shouldFullLoad forces a full rebuild once more than this has
     * passed since lastLoadTime, and startParallelLoad resets it to the same value.
     */
    public long loadTimeoutMillis = 420000L;
    /**
     * Fifty-second watchdog armed by checkCache. If a round never reaches finishCheck, it clears
     * checking and sets finished so a later check can run. finishCheck cancels it.
     */
    public RunnableScheduledFuture checkTimeoutFuture;
    /**
     * Set just before a load phase starts, so finishLoad can report how long the waterfall took.
     */
    public long checkStartTime = 0L;
    /**
     * Thirty-second auto-restart timer set by finishCheck. checkCache and refresh cancel it.
     */
    public RunnableScheduledFuture loadTimeoutFuture;
    public String adExtraKey;
    public AdLoadInfo adExtraInfo;
    /**
     * Returned by isAvailable. When true, finishCheck keeps scheduling rounds and finishLoad may
     * restart at once. Rejected external checks are not queued through retryCount.
     */
    public boolean autoMode;
    public OptAdLoadListener loadListener;
    /**
     * Counts external checks that arrived while a check was running with autoMode off. finishCheck
     * replays them one per finished round through startWorkOnMain(false). Changed only under
     * workLock.
     */
    public int retryCount = 0;
    /**
     * Guards working in startWork and refresh, and every change to retryCount.
     */
    public final Object workLock = new Object();
    /**
     * While false, checkCache does nothing and loadInstances releases its latch count without
     * loading.
     */
    public volatile boolean working = false;
    /**
     * Ten-second timer set by refresh that ends the round's flags. The next checkCache cancels it.
     */
    public RunnableScheduledFuture stopWorkFuture;
    /**
     * Single-flight gate for checkCache: only the caller that flips it from false to true runs a
     * round. finishCheck, finishLoad and both timers set it back.
     */
    public final AtomicBoolean checking = new AtomicBoolean(false);
    /**
     * Cleared when a round starts, and set when it ends or when one of the timers ends it.
     */
    public final AtomicBoolean finished = new AtomicBoolean(false);
    /**
     * Join point of the current phase, replaced before each phase. countDownLoad releases
     * whichever latch is in place at call time, even for a callback started in an earlier phase.
     */
    public CountDownLatch loadLatch;
    /**
     * Replaced by a fresh one-count latch when a dynamic TOPON load starts under admob dynamic
     * floor or tradplus mode.
     */
    public CountDownLatch toponLatch;
    /**
     * Written by startParallelLoad and compared against loadTimeoutMillis in shouldFullLoad.
     */
    public long lastLoadTime = 0L;
    public final UUID managerId = UUID.randomUUID();
    /**
     * Starts true from the constructor, so the first check skips the cache-full shortcut. Each
     * check path that goes on to load sets it back to false.
     */
    public boolean preloadMode = false;
    /**
     * Group keys of all candidates from the last split, with bid entries under 1001. isCacheFull
     * treats the cache as full when cached holders cover all of them and there are at least two.
     */
    public final HashSet<Integer> platformIds = new HashSet<>();
    /**
     * One ordered candidate list per group key, built by splitCacheByPlatform. startParallelLoad
     * runs one chain per list.
     */
    public final ArrayList<List<OptAdInfoInner>> platformGroups = new ArrayList<>();
    /**
     * ADMOB candidates kept out of the groups while admob dynamic floor is on. They are loaded one
     * chain at a time, after the parallel phase or as the serial fallback.
     */
    public final ArrayList<OptAdInfoInner> admobList = new ArrayList<>();
    /**
     * All candidates for the placement, kept sorted by weighted ecpm. Methods that reorder or
     * rebuild it lock on it first.
     */
    public final ArrayList<OptAdInfoInner> cacheList = new ArrayList<>();
    /**
     * Candidates whose load failed with code -2009. startPartialLoad merges them back into
     * waitingList for another try, and while it is non-empty isCacheFull's two-at-top rule cannot
     * fire.
     */
    public final ArrayList<OptAdInfoInner> loadedList = new ArrayList<>();
    /**
     * Candidates with bid type 1, taken out of the groups and loaded only through startBidLoad.
     */
    public final ArrayList<OptAdInfoInner> bidList = new ArrayList<>();
    /**
     * Non-bid candidates outside the ADMOB and TRADPLUS side lists. The serial phase passes this
     * list itself to loadInstances, so failed entries leave it as the chain advances.
     */
    public final ArrayList<OptAdInfoInner> waitingList = new ArrayList<>();
    /**
     * Receiver of the price chosen by applyCustomAssistEcpm. It is set by setCacheCallback.
     */
    public CacheableAd customAssistListener = null;
    public RunnableScheduledFuture customAssistFuture;
    /**
     * Reset to zero at each parallel phase. applyCustomAssistEcpm falls back to it when there is
     * no cache and no customEcpm.
     */
    public Double admobMetaBid = 0.0;
    /**
     * Reset before each parallel bid branch. applyCustomAssistEcpm prefers it over a lower cached
     * price.
     */
    public Double customEcpm = 0.0;
    /**
     * Next sequence handed to an ADMOB candidate when bit 2 of binaryConfig is on. Each split
     * resets it to 2001, so the first such candidate gets 2001, the next 2002.
     */
    public int admobInstanceIndex = 2001;
    /**
     * Set by the first successful load of a round and cleared when the round starts. It decides
     * onAdLoadFirst, the finishCheck outcome and finishLoad's restart.
     */
    public volatile boolean hasLoadedAd = false;
    public volatile OptAdInfoInner firstLoadedInner = null;
    /**
     * Instance id string seen on the last check. A change forces a full load, and because it
     * starts empty, a first rule with non-empty ids forces one.
     */
    public String instanceIds = "";
    /**
     * Feature bits from the placement setting: bit 0 forces a full load, bit 1 clear enables the
     * two-cached rules, bit 2 gives each ADMOB candidate its own group key, bit 3 turns on single
     * cache mode, bit 4 the preload path, bit 5 admob dynamic floor, bit 6 the transparent ADMOB
     * flag and bit 7 tradplus mode. For example, 40 sets bits 3 and 5.
     */
    public int binaryConfig = 0;
    /**
     * Holds the last ADMOB candidate when the split found more than one. The serial fallback loads
     * it with floor code -3, which means no floor.
     */
    public final ArrayList<OptAdInfoInner> admobFallbackList = new ArrayList<>();
    /**
     * After a split it holds at most the last TRADPLUS candidate. isPriorityPlatform counts
     * TRADPLUS as single-cache only while it is empty.
     */
    public final ArrayList<OptAdInfoInner> tradplusList = new ArrayList<>();
    /**
     * One map passed to every holder's load. loadInstances rewrites its transparent flag from bit
     * 6 on each call.
     */
    public final HashMap<String, Object> admobExtraArgs = new HashMap<>();

    /**
     * A second manager built for the same placement id replaces this one's listener in the store's
     * strategies map.
     */
    public AdCacheManager2(String placementId) {
        this.preloadMode = true;
        this.placementId = placementId;
        // Calls the abstract getCacheStore while the subclass is still being constructed, so the
        // subclass's own field initialisers have not run yet.
        AdCache2 cacheStore = getCacheStore();
        CacheUsedListener listener = new CacheUsedListener(this, placementId);
        cacheStore.strategies.put(placementId, listener);
    }

    public abstract AdCache2 getCacheStore();

    /**
     * Hands the round to a CacheLoadTask on TaskExecutor with the application context instead of
     * running it on the caller's thread. startWork, finishCheck and finishLoad all reach the next
     * round through here.
     */
    public final void startWorkOnMain(boolean dynamic) {
        Context context = AppContextProvider.getInstance().getContext();
        TaskExecutor.execute(new CacheLoadTask(this, context, dynamic));
    }

    public final boolean isAvailable() {
        return this.autoMode;
    }

    public final boolean isLoading() {
        return this.working;
    }

    public abstract ActualAdHolder createAdInfo(Context context, String adExtraKey, String placementId, OptAdInfoInner optAdInfoInner);

    /**
     * Stops the work. Right away it cancels the pending auto restart and clears working, so later
     * loadInstances calls only count down. After ten seconds it also releases the check flags.
     */
    public final void refresh() {
        this.stopWorkFuture = TaskExecutor.schedule(() -> {
            this.checking.set(false);
            this.finished.set(true);
            if (DebugFlags.enabled) {
                SimpleLogger.appendAndLog(new StringBuilder("["), placementId, "] stopWork10s后结束瀑布流", "algorithm");
            }
        }, 10L, TimeUnit.SECONDS);
        // The ten-second timer is scheduled before the lock, so it runs even when working was
        // already false.
        synchronized (workLock) {
            if (working) {
                if (DebugFlags.enabled) {
                    AdLog.d("algorithm", "[" + placementId + "] stopWork");
                }
                RunnableScheduledFuture timeoutFuture = loadTimeoutFuture;
                if (timeoutFuture != null) TaskExecutor.cancelTask(timeoutFuture);
                loadTimeoutFuture = null;
                working = false;
            }
        }
    }

    /**
     * Drops the listener only. Posted callbacks read loadListener when they run and skip a null
     * one, so rounds in flight finish silently.
     */
    public final void destroy() {
        loadListener = null;
    }

    public final void startLoad(boolean dynamic) {
        startWork(dynamic);
    }

    /**
     * Accounts for one count on loadLatch. The bid branch ends in a load chain or in a direct
     * countDownLoad, and it only runs while working and with bid entries present.
     */
    public final void startBidLoad(Context context, AdPlacementData.AdPlacementRule rule, BidPriceListener onBiddingEvent) {
        if (!bidList.isEmpty() && working) {
            if (DebugFlags.enabled) {
                AdLog.d("algorithm", "[" + placementId + "] Bid 前Bid列表：" + AdLoadHelper.joinInstanceIds(bidList));
            }
            // runBidLogic works on this copy, and only the copy is examined afterwards; bidList
            // keeps the entries from the split.
            List<OptAdInfoInner> bidListTmp = new ArrayList<>(bidList);
            if (DebugFlags.enabled) {
                SimpleLogger.appendAndLog(new StringBuilder("["), placementId, "] bid分支，开始bid", "algorithm");
            }
            AdLoadHelper.runBidLogic(context, rule, bidListTmp, bidResults -> {
                if (DebugFlags.enabled) {
                    SimpleLogger.appendAndLog(new StringBuilder("["), placementId, "] bid分支，bid完成", "algorithm");
                }
                // An empty list after bidding means no bid survived. Every bid-type entry leaves
                // cacheList, the listener hears a price of -1, and the branch's count is released.
                if (bidListTmp.isEmpty()) {
                    if (DebugFlags.enabled) {
                        SimpleLogger.appendAndLog(new StringBuilder("["), placementId, "] bid分支，bid完成，加载列表为空", "algorithm");
                    }
                    synchronized (cacheList) {
                        for (Iterator<OptAdInfoInner> iterator = cacheList.iterator(); iterator.hasNext(); ) {
                            OptAdInfoInner optAdInfoInner = iterator.next();
                            if (optAdInfoInner.getBidType() != 0) {
                                iterator.remove();
                            }
                        }
                    }
                    if (onBiddingEvent != null) {
                        onBiddingEvent.onBidPrice(-1.0, -1);
                    }
                    countDownLoad();
                } else {
                    synchronized (cacheList) {
                        for (Iterator<OptAdInfoInner> iterator = cacheList.iterator(); iterator.hasNext(); ) {
                            // Keeps only the bid entries that survived bidding, adds survivors not
                            // yet present, and resorts, so cacheList[0] reflects the new prices.
                            OptAdInfoInner optAdInfoInner = iterator.next();
                            if (optAdInfoInner.getBidType() != 0) {
                                boolean found = false;
                                for (OptAdInfoInner optAdInfoInner2 : bidListTmp) {
                                    if (optAdInfoInner2.equals(optAdInfoInner)) {
                                        found = true;
                                        break;
                                    }
                                }
                                if (!found) {
                                    iterator.remove();
                                }
                            }
                        }
                        for (OptAdInfoInner optAdInfoInner : bidListTmp) {
                            if (!cacheList.contains(optAdInfoInner)) {
                                cacheList.add(optAdInfoInner);
                            }
                        }
                        AdRequestFilter.sortByEcpm(cacheList, isAdmobDynamicFloor(), isTradplusMode());
                    }
                    if (DebugFlags.enabled) {
                        AdLog.d("algorithm", "[" + placementId + "] Bid 后总列表：" + AdLoadHelper.joinInstanceIds(cacheList));
                    }
                    if (DebugFlags.enabled) {
                        AdLog.d("algorithm", "[" + placementId + "] Bid 后Bid列表：" + AdLoadHelper.joinInstanceIds(bidListTmp));
                    }
                    if (onBiddingEvent != null) {
                        // The first surviving entry is taken as the winning bid. Its weighted ecpm
                        // and platform id go to the price listener.
                        onBiddingEvent.onBidPrice(bidListTmp.get(0).getWeightEcpm(), bidListTmp.get(0).getPlatformId());
                    }
                    // Loads the bids unless two bid holders already sit at or above this price and
                    // the price does not beat the top candidate. willLoadCache=true marks the new
                    // holders as fromBid.
                    if (needBidLoad(bidListTmp.get(0).getWeightEcpm(), cacheList.get(0).getWeightEcpm())) {
                        if (DebugFlags.enabled) {
                            SimpleLogger.appendAndLog(new StringBuilder("["), placementId, "] Bid 需要执行Bid类型加载并缓存", "algorithm");
                        }
                        loadInstances(context, bidListTmp, -1.0, false, true);
                    } else {
                        if (DebugFlags.enabled) {
                            SimpleLogger.appendAndLog(new StringBuilder("["), placementId, "] Bid 不 需要执行Bid类型加载并缓存 线程结束", "algorithm");
                        }
                        countDownLoad();
                    }
                }
            });
        } else {
            // No bids, or not working. The price listener gets -1 and the branch's count is
            // released at once.
            if (DebugFlags.enabled) {
                SimpleLogger.appendAndLog(new StringBuilder("["), placementId, "] bid分支，无bid类型广告", "algorithm");
            }
            onBiddingEvent.onBidPrice(-1.0, -1);
            countDownLoad();
        }
    }

    /**
     * Sets working but never clears it, then schedules a round under the same lock. dynamic only
     * picks the log line here and is passed through to the task.
     */
    public final void startWork(boolean dynamic) {
        synchronized (workLock) {
            if (!working) {
                working = true;
            }
            if (dynamic) {
                if (DebugFlags.enabled) {
                    AdLog.d("algorithm", "[" + placementId + "] 内部startWork");
                }
            } else {
                if (DebugFlags.enabled) {
                    AdLog.d("algorithm", "[" + placementId + "] 外部startWork");
                }
            }
            startWorkOnMain(dynamic);
        }
    }

    /**
     * Starts a round. It does nothing unless working, and rejects the call when a round already
     * holds checking. Otherwise it arms the fifty-second watchdog, resets the round's success
     * state, reads the rule and picks one outcome: preload full load, finish because the cache is
     * full, full load or partial load.
     */
    public final void checkCache(Context context, boolean dynamic) {
        // A new round cancels refresh's pending ten-second stop.
        RunnableScheduledFuture stopFuture = stopWorkFuture;
        if (stopFuture != null) TaskExecutor.cancelTask(stopFuture);
        if (DebugFlags.enabled) {
            SimpleLogger.appendAndLog(new StringBuilder("["), placementId, "] 调用检查缓存方法checkCache[自动模式]", "algorithm");
        }
        if (working) {
            if (!checking.compareAndSet(false, true)) {
                if (DebugFlags.enabled) {
                    SimpleLogger.appendAndLog(new StringBuilder("["), placementId, "] 缓存模组检查缓存中断，在运行中", "algorithm");
                }
                // Only external callers hear that the placement is already loading.
                if (!dynamic) {
                    executor.TaskExecutor.getInstance().postToMainThread(() -> {
                        OptAdLoadListener listener = loadListener;
                        if (listener != null) {
                            listener.cannotConcurrencyLoadByPlacementIsLoading();
                        }
                    });
                }
                // An external call in non-auto mode is queued instead of lost. finishCheck replays
                // it once the running round ends.
                if (!dynamic && !autoMode) {
                    synchronized (workLock) {
                        retryCount++;
                    }
                }
                return;
            }
            finished.set(false);
            // Cancels the auto-restart timer and any earlier watchdog, so only this round's timers
            // remain.
            RunnableScheduledFuture timeoutFuture = loadTimeoutFuture;
            if (timeoutFuture != null) TaskExecutor.cancelTask(timeoutFuture);
            RunnableScheduledFuture checkFuture = checkTimeoutFuture;
            if (checkFuture != null) TaskExecutor.cancelTask(checkFuture);
            checkTimeoutFuture = TaskExecutor.schedule(() -> {
                checking.set(false);
                finished.set(true);
                if (DebugFlags.enabled) {
                    SimpleLogger.appendAndLog(new StringBuilder("["), placementId, "] 50s后直接结束瀑布流", "algorithm");
                }
            }, 50L, TimeUnit.SECONDS);
            if (DebugFlags.enabled) {
                SimpleLogger.appendAndLog(new StringBuilder("["), placementId, "] 开始检测缓存", "algorithm");
            }
            // Reset per round, so onAdLoadFirst can fire again and finishCheck judges only this
            // round's loads.
            hasLoadedAd = false;
            firstLoadedInner = null;
            try {
                AdPlacementData.AdPlacementRule placementRule = AdConfigManager.getInstance().getPlacementRule(context, placementId);
                // With no rule the round ends with a failure callback, unless something loaded.
                if (placementRule == null) {
                    if (DebugFlags.enabled) {
                        AdLog.d("algorithm", "[" + placementId + "] 获取配置异常");
                    }
                    finishCheck(true, false);
                    return;
                }
                adExtraKey = placementRule.getAdExtraInfo().extraKey;
                adExtraInfo = placementRule.getAdExtraInfo();
                if (placementRule.getSetting() != null) {
                    binaryConfig = placementRule.getSetting().getBinaryConfig();
                }

                // Drops unusable holders before any count of the cache is taken.
                getCacheStore().removeUnavailable();

                // Bit 4 with an external, non-auto call always rebuilds the list and skips the
                // cache-full test.
                if ((binaryConfig >> 4 & 1) == 1 && !autoMode && !dynamic) {
                    if (DebugFlags.enabled) {
                        AdLog.d("algorithm", "[" + placementId + "] " + "预载模式");
                    }
                    preloadMode = false;
                    startFullLoad(context, placementRule);
                } else if (isCacheFull() && !preloadMode) {
                    if (DebugFlags.enabled) {
                        AdLog.d("algorithm", "[" + placementId + "] 检测缓存时缓存已满，不进行加载，直接结束");
                    }
                    // willLoad=true makes finishCheck report success from what is cached; dynamic
                    // rounds end without a callback.
                    finishCheck(!dynamic, true);
                } else {
                    preloadMode = false;
                    if (shouldFullLoad(placementRule)) {
                        if (DebugFlags.enabled) {
                            AdLog.d("algorithm", "[" + placementId + "] 缓存不满，需要完整加载");
                        }
                        startFullLoad(context, placementRule);
                    } else {
                        if (DebugFlags.enabled) {
                            AdLog.d("algorithm", "[" + placementId + "] 缓存不满，需要局部加载补充");
                        }
                        startPartialLoad(context, placementRule);
                    }
                }

            } catch (Throwable e) {
                // Any error ends the round with a callback, which is a failure since nothing
                // loaded before the loading step started.
                e.printStackTrace();
                if (DebugFlags.enabled) {
                    AdLog.d("algorithm", "[" + placementId + "] 算法流程报错：" + Log.getStackTraceString(e));
                }
                finishCheck(true, false);
            }
        }
    }

    /**
     * Every test runs even after an earlier one decided, so the one-shot AdRequestFilter.enabled
     * flag is consumed and instanceIds is synced on each call. With entries in waitingList, bits
     * clear, a recent load, a non-empty cache and unchanged ids, it returns false and a partial
     * load follows.
     */
    public final boolean shouldFullLoad(AdPlacementData.AdPlacementRule rule) {
        boolean shouldLoad = waitingList.isEmpty() && loadedList.isEmpty();
        if ((binaryConfig & 1) == 1) {
            shouldLoad = true;
        }
        // For example, a last load eight minutes ago gives 480000 > 420000, so a full load.
        if (System.currentTimeMillis() - lastLoadTime > loadTimeoutMillis) {
            shouldLoad = true;
        }
        if (AdRequestFilter.enabled) {
            AdRequestFilter.enabled = false;
            shouldLoad = true;
        }
        if (getCacheStore().getOrCreateList(placementId).size() == 0) {
            shouldLoad = true;
        }

        // A null id string from the rule counts as empty, both when compared and when stored.
        if (instanceIds != null && !instanceIds.equals(rule.getInstanceIds() == null ? "" : rule.getInstanceIds())) {
            shouldLoad = true;
            if (rule.getInstanceIds() == null) {
                instanceIds = "";
            } else {
                instanceIds = rule.getInstanceIds();
            }
        }
        return shouldLoad;
    }

    /**
     * Reuses the lists from the last split. Entries that failed with -2009 go back into
     * waitingList, which is resorted, and only the serial phase runs.
     */
    public final void startPartialLoad(Context context, AdPlacementData.AdPlacementRule rule) {
        if (!loadedList.isEmpty()) {
            synchronized (waitingList) {
                for (OptAdInfoInner loaded : loadedList) {
                    if (!waitingList.contains(loaded)) {
                        waitingList.add(loaded);
                    }
                }
                AdRequestFilter.sortByEcpm(waitingList, isAdmobDynamicFloor(), isTradplusMode());
            }
            loadedList.clear();
        } else {
            synchronized (waitingList) {
                AdRequestFilter.sortByEcpm(waitingList, isAdmobDynamicFloor(), isTradplusMode());
            }
        }

        // With nothing to retry and no bids, the round ends with a callback.
        if (waitingList.isEmpty() && bidList.isEmpty()) {
            if (DebugFlags.enabled) {
                SimpleLogger.appendAndLog(new StringBuilder("["), placementId, "] 局部加载，没有可用的广告list", "algorithm");
            }
            finishCheck(true, false);
            return;
        }

        // Renumbers the candidates by their current position in cacheList.
        int index = 0;
        for (OptAdInfoInner optAdInfoInner : cacheList) {
            optAdInfoInner.setIndex(index);
            index++;
        }

        AdEventUtil.reportCallbackNoop(adExtraInfo);
        checkStartTime = System.currentTimeMillis();
        // startSerialLoad blocks on loadLatch, so on the main thread it is moved to TaskExecutor
        // through PreloadRuleTask.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            TaskExecutor.execute(new PreloadRuleTask(this, context, rule));
        } else {
            startSerialLoad(context, rule);
        }
    }

    /**
     * Asynchronous: the round continues in onCacheListLoaded once AdLoadHelper delivers the list.
     */
    public final void startFullLoad(Context context, AdPlacementData.AdPlacementRule rule) {
        if (DebugFlags.enabled) {
            SimpleLogger.appendAndLog(new StringBuilder("["), placementId, "] 完整加载，开始获取加载列表", "algorithm");
        }
        AdLoadHelper.buildLoadList(context, rule, adInfoList -> onCacheListLoaded(context, rule, adInfoList));
    }

    /**
     * Replaces cacheList with the fresh list, numbers and splits it, then runs the parallel phase
     * off the main thread. An empty list ends the round while cacheList is still locked.
     */
    public final void onCacheListLoaded(Context context, AdPlacementData.AdPlacementRule rule, List<OptAdInfoInner> adInfoList) {
        synchronized (cacheList) {
            loadedList.clear();
            cacheList.clear();
            // When META is disabled in AdSdk, its entries are removed from the caller's list
            // itself, not from a copy.
            if (!AdSdk.getInstance().isPlatformEnabled(OptAdPlatform.META)) {
                Iterator<OptAdInfoInner> iterator = adInfoList.iterator();
                while (iterator.hasNext()) {
                    OptAdInfoInner optAdInfoInner = iterator.next();
                    if (optAdInfoInner.getPlatformId() == OptAdPlatform.META) {
                        if (DebugFlags.enabled) {
                            AdLog.d("algorithm", "[" + placementId + "] Meta平台不启用, 移除Meta实例：" + optAdInfoInner.getAdId());
                        }
                        iterator.remove();
                    }
                }
            }

            cacheList.addAll(adInfoList);
            if (DebugFlags.enabled) {
                AdLog.d("algorithm", "[" + placementId + "] 完整加载，获取加载列表成功");
            }

            if (cacheList.isEmpty()) {
                if (DebugFlags.enabled) {
                    AdLog.d("algorithm", "[" + placementId + "] 完整加载，加载列表为空");
                }
                finishCheck(true, false);
                return;
            }

            int index = 0;
            for (OptAdInfoInner optAdInfoInner : cacheList) {
                optAdInfoInner.setIndex(index);
                index++;
            }

            splitCacheByPlatform();
        }

        AdEventUtil.reportCallbackNoop(adExtraInfo);
        checkStartTime = System.currentTimeMillis();
        // startParallelLoad blocks on latches, so the main thread hands it to TaskExecutor through
        // LoadRuleTask.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            TaskExecutor.execute(new LoadRuleTask(this, context, rule));
        } else {
            startParallelLoad(context, rule);
        }
    }

    /**
     * Counts cached bid holders priced at or above bidEcpm. For example, cached bid holders at 5.0
     * and 4.0 with a bid of 3.0 and a top of 6.0 give a count of 2 and 3.0 <= 6.0, so false. A bid
     * of 7.0 gives a count of 0, so true.
     */
    public final boolean needBidLoad(double bidEcpm, double topEcpm) {
        List<ActualAdHolder> caches = getCacheStore().getOrCreateList(placementId);
        synchronized (caches) {
            int highPriorityCount = 0;
            for (ActualAdHolder cache : caches) {
                if (cache.fromBid) {
                    if (cache.getEcpm() >= bidEcpm) {
                        highPriorityCount++;
                    }
                }
            }
            // Skips only when both conditions hold: two strong bid holders already cached and the
            // new bid not above the top candidate.
            if (highPriorityCount >= 2.0 && bidEcpm <= topEcpm) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Decides whether loading can stop. Tests run in order and the first that decides returns: a
     * hard cap, the bid rules, single cache mode, two cached top candidates, two holders at the
     * top price, all-single-cache candidates, and all candidate groups cached. Sorting cacheList
     * here also reorders it for later readers.
     */
    public final boolean isCacheFull() {
        List<ActualAdHolder> caches = getCacheStore().getOrCreateList(placementId);

        if (DebugFlags.enabled) {
            AdLog.d("algorithm", "[" + placementId + "] " + "isCacheFull count: " + caches.size());
        }
        // Hard cap: above 22 holders the cache counts as full whatever the rules say.
        if (caches.size() > 22) {
            if (DebugFlags.enabled) {
                LogHelper.appendAndLog(new StringBuilder("[").append(placementId).append("] isCacheFull 防止意外，库存大于22个，满: "), placementId, "algorithm");
            }
            return true;
        }

        double topEcpm;
        double bidEcpm = -1;
        OptAdInfoInner bidInner = null;
        boolean hasBid = false;
        int bidIndex = 0;
        synchronized (cacheList) {
            // topEcpm is the best weighted ecpm among candidates, or -1 when there are none.
            AdRequestFilter.sortByEcpm(cacheList, isAdmobDynamicFloor(), isTradplusMode());
            ArrayList<OptAdInfoInner> cacheListTmp = new ArrayList<>(cacheList);
            if (!cacheListTmp.isEmpty()) {
                topEcpm = cacheListTmp.get(0).getWeightEcpm();
            } else {
                topEcpm = -1.0;
            }
            // Finds the best-ranked bid-type candidate and its position.
            for (int i = 0; i < cacheListTmp.size(); i++) {
                OptAdInfoInner inner = cacheListTmp.get(i);
                if (inner.getBidType() != 0) {
                    bidEcpm = inner.getWeightBidEcpm();
                    bidInner = inner;
                    bidIndex = i;
                    hasBid = true;
                    break;
                }
            }
            double bidTopEcpm = -1;
            int usableCount = 0;
            // Only holders loaded through the bid branch count for the bid rules.
            for (ActualAdHolder holder : caches) {
                if (holder.fromBid) {
                    if (holder.getEcpm() > bidTopEcpm) {
                        bidTopEcpm = holder.getEcpm();
                    }
                    usableCount++;
                }
            }
            // For example, a bid candidate at 4.0 against a best cached bid holder of 3.0 means
            // the cache is not full.
            if (hasBid && bidEcpm > -1) {
                if (bidEcpm > bidTopEcpm) {
                    return false;
                }
                // A bid ranked first on a platform that is not single-cache needs two cached bid
                // holders, and any ranked bid needs at least one.
                if (bidIndex == 0 && usableCount < 2 && !isPriorityPlatform(bidInner)) {
                    if (DebugFlags.enabled) {
                        AdLog.d("algorithm", "[" + placementId + "] isCacheFull Bid 缓存不满，有Bid，Bid是第一名，需要两个Bid");
                    }
                    return false;
                }
                if (usableCount < 1) {
                    if (DebugFlags.enabled) {
                        AdLog.d("algorithm", "[" + placementId + "] isCacheFull Bid 缓存不满，有Bid，Bid不是第一名，需要一个Bid");
                    }
                    return false;
                }
            }
        }

        //判断 单一缓存模式
        if ((binaryConfig >> 3 & 1) == 1) {
            //本身已经有库存的情况
            synchronized (caches) {
                // Bit 3: the cache is full when some cached holder carries the top candidate's ad
                // id, and not full otherwise, whatever else is cached.
                if (caches.size() >= 1) {
                    for (ActualAdHolder cache : caches) {
                        OptAdInfoInner cacheInner = cache.info;
                        if (cacheList.size() > 0 && cacheList.get(0).getAdId() != null && cacheList.get(0).getAdId().equals(cacheInner.getAdId())) {
                            if (DebugFlags.enabled) {
                                AdLog.d("algorithm", "[" + placementId + "] " + "isCacheFull 开启单一缓存模式，第一名在缓存中，缓存满:" + caches.size() + ", 第一名是：" + cacheList.get(0).getAdId());
                            }
                            return true;
                        }
                    }
                }
            }

            if (cacheList.size() > 0 && cacheList.get(0).getAdId() != null) {
                if (DebugFlags.enabled) {
                    StringBuilder builder = new StringBuilder("[").append(placementId).append("] isCacheFull 开启单一缓存模式，第一名不在缓存中，缓存不满，第一名是：");
                    AdIdLogger.logAdId(cacheList.get(0), builder, "algorithm");
                }
            } else if (DebugFlags.enabled) {
                SimpleLogger.appendAndLog(new StringBuilder("["), placementId, "] isCacheFull 开启单一缓存模式，第一名不在缓存中，缓存不满", "algorithm");
            }
            return false;
        }


        // This local set shadows the field platformIds. It gathers the group keys of cached
        // holders, while the field holds the keys of all candidates.
        HashSet<Integer> platformIds = new HashSet<>();
        synchronized (caches) {
            //判断 本身已经有两个库存且在本身前两名的情况
            if ((binaryConfig >> 1 & 1) == 0 && caches.size() >= 2 && cacheList.size() >= 2) {
                // With bit 1 clear, the cache is full when the two best candidates are both
                // cached, or the best one is cached twice. A second match on cacheList[0] also
                // sets bool2.
                boolean bool1 = false;
                boolean bool2 = false;
                for (ActualAdHolder cache : caches) {
                    OptAdInfoInner cacheInner = cache.info;
                    if (cacheList.get(0).getAdId() != null && cacheList.get(0).getAdId().equals(cacheInner.getAdId())) {
                        if (bool1) {
                            bool2 = true;
                        }
                        bool1 = true;

                    }
                    if (cacheList.get(1).getAdId() != null && cacheList.get(1).getAdId().equals(cacheInner.getAdId())) {
                        bool2 = true;
                    }
                    if (bool1 && bool2) {
                        if (DebugFlags.enabled) {
                            AdLog.d("algorithm", "[" + placementId + "] " + "isCacheFull 非必要不请求，待请求列表前两名，或者两个第一名在缓存里");
                        }
                        return true;
                    }
                }
            }

            //判断缓存是否前两名 或者 一名遍历
            int highPriorityCount = 0;
            // Full once two holders reach topEcpm, but only while loadedList is empty. For
            // example, with topEcpm 3.0 and cached ecpms 3.5, 2.0, 3.0, the count reaches two at
            // the third holder. Each holder's group key is collected too.
            for (ActualAdHolder cache : caches) {
                if (cache.getEcpm() >= topEcpm) {
                    highPriorityCount++;
                }
                if (highPriorityCount >= 2 && loadedList.isEmpty()) {
                    if (DebugFlags.enabled) {
                        AdLog.d("algorithm", "[" + placementId + "] isCacheFull 检测库存，已满，同一平台有两个");
                    }
                    return true;
                }
                // 统计缓存中的平台
                int id = getBidGroupKey(cache);
                platformIds.add(id);
            }

            //待请求列表全是单一缓存平台时，有一个库存即满
            if (!cacheList.isEmpty()) {
                // When every candidate is on a single-cache platform, one cached holder is enough.
                boolean allPriority = true;
                for (OptAdInfoInner optAdInfoInner : cacheList) {
                    if (!isPriorityPlatform(optAdInfoInner)) {
                        allPriority = false;
                        break;
                    }
                }
                if (allPriority && caches.size() >= 1) {
                    if (DebugFlags.enabled) {
                        AdLog.d("algorithm", "[" + placementId + "] isCacheFull 检测库存，已满，待请求列表全是单一缓存平台，有一个就满");
                    }
                    return true;
                }
            }
        }
        // 每家平台都在缓存才停止自动刷新（至少两家平台）
        int cacheCount = this.platformIds.size();
        // Full only when the cached keys cover every candidate group and there are at least two
        // groups; a placement with one group never stops here.
        if (platformIds.containsAll(this.platformIds) && cacheCount >= 2) {
            if (DebugFlags.enabled) {
                SimpleLogger.appendAndLog(new StringBuilder("["), placementId, "] isCacheFull 检测库存，已满，每个平台均有一个", "algorithm");
            }
            return true;
        }

        if (DebugFlags.enabled) {
            SimpleLogger.appendAndLog(new StringBuilder("["), placementId, "] isCacheFull 检测库存，库存不够", "algorithm");
        }
        return false;
    }

    /**
     * True for candidates on the listed platform ids, some only for ad types 2, 4 or 5, MAX only
     * for type 4, and TRADPLUS only while tradplusList is empty. Such candidates need a single
     * cached ad in isCacheFull. A null candidate gives false.
     */
    public final boolean isPriorityPlatform(OptAdInfoInner inner) {
        if (inner == null) {
            return false;
        }
        return inner.getPlatformId() == 10
                || inner.getPlatformId() == 24
                || inner.getPlatformId() == 12
                || inner.getPlatformId() == OptAdPlatform.TRADPLUS && tradplusList.isEmpty()
                || inner.getPlatformId() == 7
                || inner.getPlatformId() == 23
                || inner.getPlatformId() == 17
                || inner.getPlatformId() == OptAdPlatform.TOPON
                || inner.getPlatformId() == 35 && (inner.getAdType() == 2 || inner.getAdType() == 4 || inner.getAdType() == 5)
                || inner.getPlatformId() == OptAdPlatform.MINTEGRAL && (inner.getAdType() == 2 || inner.getAdType() == 4 || inner.getAdType() == 5)
                || inner.getAdType() == 4 && inner.getPlatformId() == OptAdPlatform.MAX;
    }

    /**
     * Only ADMOB holders enter the set, so this is true as soon as two ADMOB holders are cached.
     */
    public final boolean hasDuplicateAdmob() {
        List<ActualAdHolder> caches = getCacheStore().getOrCreateList(placementId);
        HashSet<Integer> platformIds = new HashSet<>();
        for (ActualAdHolder cache : caches) {
            int id = cache.info.getPlatformId();
            if (id != OptAdPlatform.ADMOB) continue;
            if (!platformIds.contains(id)) {
                platformIds.add(id);
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Parallel phase. It starts the TOPON group first, then the bid branch, then every other group
     * as its own chain, and blocks until the latch drains. It then may run one ADMOB chain and
     * either finishes or continues with the serial phase.
     */
    public final void startParallelLoad(Context context, AdPlacementData.AdPlacementRule rule) {
        loadTimeoutMillis = 420000L;
        lastLoadTime = System.currentTimeMillis();
        boolean[] admobLoaded = {false}; // 由ParallelBidListener回写

        // One count per group plus two, and one more under dynamic floor. startBidLoad releases
        // one, and the rest must come from other countDownLoad calls before await returns. The
        // value is at least two.
        int count = platformGroups.size() + 2;
        if (isAdmobDynamicFloor()) {
            count++;
        }

        if (count > 0) {
            admobMetaBid = 0.0;
            loadLatch = new CountDownLatch(count);

            if (DebugFlags.enabled) {
                SimpleLogger.appendAndLog(new StringBuilder("["), placementId, "] 开始全局并发，bid分支", "algorithm");
            }
            // The group whose first entry is TOPON starts before bidding and is skipped in the
            // second loop. Groups are keyed by platform, so there is at most one.
            for (int i = 0; i < platformGroups.size(); i++) {
                List<OptAdInfoInner> optAdInfoInners = platformGroups.get(i);
                if (DebugFlags.enabled) {
                    SimpleLogger.appendAndLog(new StringBuilder("["), placementId, "] 开始全局并发，非bid分支，Topon优先", "algorithm");
                }
                if (optAdInfoInners != null && !optAdInfoInners.isEmpty()) {
                    if (optAdInfoInners.get(0).getPlatformId() == OptAdPlatform.TOPON) {
                        loadInstances(context, optAdInfoInners, -1.0, true, false);
                        break;
                    }
                }
            }

            // Cleared before bidding so applyCustomAssistEcpm sees only this phase's value.
            customEcpm = 0.0;
            startBidLoad(context, rule, new ParallelPriceListener(this, context, rule, admobLoaded));

            for (int i = 0; i < platformGroups.size(); i++) {
                List<OptAdInfoInner> optAdInfoInners = platformGroups.get(i);
                if (DebugFlags.enabled) {
                    SimpleLogger.appendAndLog(new StringBuilder("["), placementId, "] 开始全局并发，非bid分支，非Topon", "algorithm");
                }
                if (optAdInfoInners != null && !optAdInfoInners.isEmpty()) {
                    if (optAdInfoInners.get(0).getPlatformId() == OptAdPlatform.TOPON) {
                        continue;
                    }
                }

                // A null or empty group still takes its count, and loadInstances releases it at
                // once.
                loadInstances(context, optAdInfoInners, -1.0, true, false);
            }

            try {
                // Blocks this thread until every chain and extra count has been released.
                loadLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Under dynamic floor ADMOB stayed out of the groups. If admobLoaded is still false and
        // fewer than two ADMOB holders are cached, one ADMOB chain runs here on its own one-count
        // latch.
        if (isAdmobDynamicFloor() && !admobLoaded[0]) {
            if (hasDuplicateAdmob()) {
                if (DebugFlags.enabled) {
                    SimpleLogger.appendAndLog(new StringBuilder("["), placementId, "] 并行阶段后置非Bid类型Admob平台有两个了，Pass", "admob动态底价");
                }
            } else {
                if (DebugFlags.enabled) {
                    SimpleLogger.appendAndLog(new StringBuilder("["), placementId, "] 并行阶段后置请求Admob，开始", "admob动态底价");
                }
                loadLatch = new CountDownLatch(1);
                loadInstances(context, admobList, -1.0, false, false);
                try {
                    loadLatch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (DebugFlags.enabled) {
                    SimpleLogger.appendAndLog(new StringBuilder("["), placementId, "] 并行阶段后置请求Admob，结束", "admob动态底价");
                }
            }
        }
        if (DebugFlags.enabled) {
            SimpleLogger.appendAndLog(new StringBuilder("["), placementId, "] 并行阶段结束", "admob动态底价");
        }

        // A cache that is still not full goes on to the serial phase, off the main thread;
        // otherwise the round ends.
        if (!isCacheFull()) {
            if (DebugFlags.enabled) {
                SimpleLogger.appendAndLog(new StringBuilder("["), placementId, "] 全局并发结束，库存不够，开始串行(bid独立)", "algorithm");
            }
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                TaskExecutor.execute(new PreloadRuleTask(this, context, rule));
            } else {
                startSerialLoad(context, rule);
            }
        } else {
            if (DebugFlags.enabled) {
                SimpleLogger.appendAndLog(new StringBuilder("["), placementId, "] 全局并发结束，库存够了或者非auto，结束", "algorithm");
            }
            finishLoad();
        }
    }

    //串行阶段（bid独立）
    public final void startSerialLoad(Context context, AdPlacementData.AdPlacementRule rule) {
        // Serial phase. It runs the bid branch and a single chain over waitingList together, waits
        // for both, then may add one ADMOB fallback chain before finishing the round.
        if (DebugFlags.enabled) {
            SimpleLogger.appendAndLog(new StringBuilder("["), placementId, "] 开始局部串行(bid独立)", "algorithm");
        }
        // One count for the bid branch and one for the non-bid chain. The third count under
        // dynamic floor must come from another countDownLoad call.
        if (!isAdmobDynamicFloor()) {
            loadLatch = new CountDownLatch(2);
        } else {
            loadLatch = new CountDownLatch(3);
        }

        startBidLoad(context, rule, new SerialPriceListener(this, context, rule));

        // Scans the cache store, not waitingList. If any group key already appears on two non-bid
        // holders, the non-bid chain is skipped and its count released.
        List<ActualAdHolder> waitingListTmp = getCacheStore().getOrCreateList(placementId);
        boolean loaded = false;
        HashSet<Integer> platformIds = new HashSet<>();
        for (ActualAdHolder cache : waitingListTmp) {
            if (cache.fromBid) {
                continue;
            }
            int id = getBidGroupKey(cache);
            if (!platformIds.contains(id)) {
                platformIds.add(id);
                continue;
            } else {
                if (DebugFlags.enabled) {
                    LogHelper.appendAndLog(new StringBuilder("[").append(placementId).append("] 非Bid类型同一平台有两个了，无需请求非Bid类型: "), placementId, "algorithm");
                }
                countDownLoad();
                loaded = true;
                break;
            }
        }
        if (!loaded) {
            if (DebugFlags.enabled) {
                AdLog.d("algorithm", "[" + placementId + "] 非Bid 总列表：" + AdLoadHelper.joinInstanceIds(waitingList));
            }

            // waitingList is passed itself, so each failed entry is removed from it before the
            // next one is tried.
            loadInstances(context, waitingList, -1.0, false, false);
        }

        try {
            loadLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // 没有缓存时补充请求动态底价Admob实例
        if (isAdmobDynamicFloor() && getCacheStore().getOrCreateList(placementId).size() <= 0) {
            if (DebugFlags.enabled) {
                SimpleLogger.appendAndLog(new StringBuilder("["), placementId, "] 没缓存，串行阶段补充请求Admob，开始", "admob动态底价");
            }
            // Floor code -2 works out a floor from an empty cache: 0 times 1.12 stays 0, so the
            // default floor with 0.75 is used. Code -3, used for the fallback entry, sets the
            // floor to 0.0.
            loadLatch = new CountDownLatch(1);
            if (admobFallbackList.isEmpty()) {
                loadInstances(context, admobList, -2.0, false, false);
            } else {
                loadInstances(context, admobFallbackList, -3.0, false, false);
            }

            try {
                loadLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (DebugFlags.enabled) {
                SimpleLogger.appendAndLog(new StringBuilder("["), placementId, "] 没缓存，串行阶段补充请求Admob，结束", "admob动态底价");
            }
        }
        if (DebugFlags.enabled) {
            SimpleLogger.appendAndLog(new StringBuilder("["), placementId, "] 串行阶段结束", "admob动态底价");
        }
        if (DebugFlags.enabled) {
            SimpleLogger.appendAndLog(new StringBuilder("["), placementId, "] 局部串行结束", "algorithm");
        }
        finishLoad();
    }

    /**
     * Ends a load phase. It may arrange an immediate restart, tells losing bidders they lost,
     * reports the waterfall time and calls finishCheck.
     */
    public final void finishLoad() {
        boolean isRestart = false;
        // In auto mode, when something loaded but the cache is still not full and no non-bid group
        // key is cached twice, the round is closed and a dynamic round starts after finishCheck.
        if (hasLoadedAd && autoMode && !isCacheFull()) {
            List<ActualAdHolder> list = getCacheStore().getOrCreateList(placementId);
            HashSet<Integer> platformCount = new HashSet<>();
            boolean needFinish = true;
            for (ActualAdHolder holder : list) {
                if (!holder.fromBid) {
                    int platformId = getBidGroupKey(holder);
                    if (!platformCount.contains(platformId)) {
                        platformCount.add(platformId);
                    } else {
                        needFinish = false;
                        break;
                    }
                }
            }
            if (needFinish) {
                isRestart = true;
                finished.set(true);
                checking.set(false);
            }
        }

        // Errors while notifying bidders are dropped, so finishCheck still runs.
        try {
            ArrayList<OptAdInfoInner> tempCacheList = cacheList;
            synchronized (tempCacheList) {
                if (!cacheList.isEmpty()) {
                    int index = 0;
                    OptAdInfoInner bidWinAdInfo = null;
                    // The first non-null candidate is the winner, because index only advances on
                    // non-null entries. Every later candidate with a bid listener is told it lost
                    // to it.
                    for (OptAdInfoInner optAdInfoInner : cacheList) {
                        if (optAdInfoInner == null) {
                            continue;
                        }
                        if (index == 0) {
                            bidWinAdInfo = optAdInfoInner;
                        }
                        if (index > 0) {
                            BidInfo bidInfo = optAdInfoInner.getBidInfo();
                            if (bidInfo != null && bidInfo.getBidListener() != null) {
                                bidInfo.getBidListener().notifyLoss(optAdInfoInner, bidWinAdInfo, BidResult.LOST_TO_HIGHER_BIDDER);
                            }
                        }
                        index++;
                    }
                }
            }
        } catch (Exception ignored) {}

        // The waterfall result is reported only while working, and only then does finishCheck call
        // the listener.
        if (working) {
            AdEventUtil.reportWaterfallRequestResult(System.currentTimeMillis() - checkStartTime, hasLoadedAd, adExtraInfo);
            finishCheck(true, false);
        } else {
            finishCheck(false, false);
        }

        if (isRestart) {
            startWorkOnMain(true);
        }
    }

    //是否使用tradplus的模式
    public final boolean isTradplusMode() {
        return (binaryConfig >> 7 & 1) == 1;
    }

    /**
     * Reads the field once, so a null latch is skipped and a latch swapped in meanwhile is counted
     * only once.
     */
    public final void countDownLoad() {
        CountDownLatch latch = loadLatch;
        if (latch != null) latch.countDown();
    }

    /**
     * Maps a holder to the key that isCacheFull and the splitter group by. ADMOB with bit 2 uses
     * its sequence, for example 2002, and any holder with bid info and a non-zero bid type uses
     * 1001, whatever its platform.
     */
    public final int getBidGroupKey(ActualAdHolder holder) {
        OptAdInfoInner adInfo = holder.info;
        int id = adInfo.getPlatformId();
        if ((binaryConfig >> 2 & 1) == 1 && id == OptAdPlatform.ADMOB) {
            if (adInfo.getAdExtraPlatformInfo() != null) {
                id = adInfo.getAdExtraPlatformInfo().sequence;
            }
        }
        if (adInfo.getBidInfo() != null && adInfo.getBidType() != 0) {
            id = 1001;
        }
        return id;
    }

    public final boolean isAdmobDynamicFloor() {
        boolean mode = (binaryConfig >> 5 & 1) == 1;
        return mode;
    }

    /**
     * Records one instance's outcome. A success caches the holder and fires the first-load and
     * per-instance callbacks. A failure fires the per-instance failure callback and, in test mode,
     * a toast. The cache is pruned in both cases.
     */
    public final void onInstanceLoadEnd2(Context context, OptAdInfoInner inner, ActualAdHolder adInfo, boolean success, int code, int subCode, String message) {
        if (success) {
            // Non-bid, non-ADMOB holders take the candidate's weighted ecpm. Bid holders got
            // theirs in loadInstances, and ADMOB holders keep their own.
            if (!(inner.getBidType() != 0 || inner.getPlatformId() == OptAdPlatform.ADMOB)) {
                adInfo.setEcpm(inner.getWeightEcpm());
            }
            getCacheStore().addToCache(placementId, adInfo);

            if (DebugFlags.enabled) {
                AdLog.d("algorithm", "[" + placementId + "] 加载广告成功：" + inner.getInstanceId());
            }
            // Only the first success of a round reaches onAdLoadFirst.
            if (!hasLoadedAd) {
                OptAdInfo result = adInfo.ad.optAdInfo;
                executor.TaskExecutor.getInstance().postToMainThread(() -> {
                    OptAdLoadListener listener = loadListener;
                    if (listener != null) {
                        listener.onAdLoadFirst(result);
                    }
                });
            }
            if (loadListener instanceof OptAdLoadExListener) {
                OptAdInfo result = adInfo.ad.optAdInfo;
                executor.TaskExecutor.getInstance().postToMainThread(() -> {
                    OptAdLoadListener listener = loadListener;
                    if (listener instanceof OptAdLoadExListener) {
                        ((OptAdLoadExListener) listener).onInstanceLoadEnd(OptStatus.STATUS_SUCCESS, result, null);
                    }
                });

            }
            hasLoadedAd = true;
            // Holds the first candidate that loaded in this round; later successes leave it
            // unchanged.
            if (firstLoadedInner == null) {
                firstLoadedInner = inner;
                System.currentTimeMillis();
            }
        } else {
            if (loadListener instanceof OptAdLoadExListener) {
                OptAdInfo result = new OptAdInfo();
                result.setValueFromInner(inner);
                executor.TaskExecutor.getInstance().postToMainThread(() -> {
                    OptAdLoadListener listener = loadListener;
                    if (listener instanceof OptAdLoadExListener) {
                        ((OptAdLoadExListener) listener).onInstanceLoadEnd(OptStatus.STATUS_FAILED, result, new OptAdError(code, subCode, message));
                    }
                });
            }

            // Shows a toast with the error only for platform ids listed in the global test-mode
            // setting.
            GlobalConfig globalConfig = AdConfigManager.getInstance().getGlobalConfig();
            if (globalConfig != null) {
                if (globalConfig.getTestModeAdnId() != null) {
                    if (globalConfig.getTestModeAdnId().contains(inner.getPlatformId())) {
                        Toast.makeText(context, "type:" + inner.getAdType() + " platform:" + inner.getPlatformId() + " error:" + message, Toast.LENGTH_LONG).show();
                    }
                }
            }

            if (DebugFlags.enabled) {
                AdLog.d("algorithm", "[" + placementId + "] 加载广告失败：" + inner.getInstanceId());
            }
        }
        // Pruned after every outcome, so cache counts taken next see only usable holders.
        getCacheStore().removeUnavailable();
    }

    /**
     * Advances or ends a load chain. A success ends it with one count. A failure drops the entry
     * from the lists, then either loads the next entry or releases the count when the list is used
     * up or the entry was ADMOB under dynamic floor. An exception also releases it, so await
     * cannot hang on it.
     */
    public static void handleLoadResult(AdCacheManager2 loader, Context context, OptAdInfoInner inner, ActualAdHolder adInfo, List<OptAdInfoInner> instances, boolean success, boolean dynamic, int code, int subCode, String message, boolean isBid) {
        try {
            loader.onInstanceLoadEnd2(context, inner, adInfo, success, code, subCode, message);
            if (success) {
                loader.countDownLoad();
            } else {
                if (loader.cacheList.contains(inner) || instances.contains(inner)) {
                    synchronized (loader.waitingList) {
                        loader.waitingList.remove(inner);
                    }
                    synchronized (loader.cacheList) {
                        loader.cacheList.remove(inner);
                    }
                    // Under dynamic floor a failed ADMOB entry stays in instances and its chain
                    // stops, so each phase asks for ADMOB only once.
                    if (loader.isAdmobDynamicFloor()) {
                        if (inner.getPlatformId() != OptAdPlatform.ADMOB) {
                            instances.remove(inner);
                        }
                    } else {
                        instances.remove(inner);
                    }

                    // Entries failing with -2009 are kept for the next partial load to retry.
                    if (code == -2009) {
                        if (!loader.loadedList.contains(inner)) {
                            loader.loadedList.add(inner);
                        }
                    }

                    if (!instances.isEmpty() && !(inner.getPlatformId() == OptAdPlatform.ADMOB && loader.isAdmobDynamicFloor())) {
                        // isBid is passed on as willLoadCache, so later holders in a bid chain are
                        // also marked fromBid.
                        loader.loadInstances(context, instances, -1.0, dynamic, isBid);
                    } else {
                        loader.countDownLoad();
                    }
                } else {
                    // The entry was already taken out of both lists: its chain ends here.
                    loader.countDownLoad();
                }
            }
        } catch (Throwable e) {
            loader.countDownLoad();
        }
    }

    /**
     * Closes a round. It resets the check flags, cancels the watchdog, optionally posts the result
     * to the listener, and while working either schedules the next auto round or replays one
     * queued external check.
     */
    public final void finishCheck(boolean callback, boolean willLoad) {
        try {
            if (DebugFlags.enabled) {
                AdLog.d("algorithm", "[" + placementId + "] 算法流程结束，结束");
            }
            if (DebugFlags.enabled) {
                AdLog.d("algorithm", "[" + placementId + "] =========================");
            }
            // willLoad lets a cache-full finish report success without any load.
            boolean hasOpt = hasLoadedAd || willLoad;

            checking.set(false);
            finished.set(true);
            RunnableScheduledFuture checkFuture = checkTimeoutFuture;
            if (checkFuture != null) TaskExecutor.cancelTask(checkFuture);
            if (callback) {
                // notifyLoadResult judges the cache as it stands when the post runs, so it can
                // still report failure.
                if (hasOpt) {
                    executor.TaskExecutor.getInstance().postToMainThread(this::notifyLoadResult);
                } else {
                    executor.TaskExecutor.getInstance().postToMainThread(() -> {
                        OptAdLoadListener listener = loadListener;
                        if (listener != null) {
                            OptAdErrorEnum errorEnum = OptAdErrorEnum.ERROR_LOAD_WF_NO_AD;
                            listener.onAdLoadEnd(OptStatus.STATUS_FAILED, null, new OptAdError(errorEnum.getCode(), 0, errorEnum.getMsg()));
                        }
                    });
                }
            }

            // Auto mode with nothing queued restarts in 30 seconds. Otherwise one queued check is
            // replayed at once: for example, a retryCount of 2 becomes 1 and another external
            // round starts.
            if (working) {
                RunnableScheduledFuture timeoutFuture = loadTimeoutFuture;
                if (timeoutFuture != null) TaskExecutor.cancelTask(timeoutFuture);
                if (autoMode && retryCount == 0) {
                    loadTimeoutFuture = TaskExecutor.schedule(() -> startWorkOnMain(true), 30L, TimeUnit.SECONDS);
                } else {
                    if (retryCount > 0) {
                        synchronized (workLock) {
                            if (--retryCount < 0) {
                                retryCount = 0;
                            }
                        }
                        startWorkOnMain(false);
                    }
                }
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Success carries the first cached holder's info; an empty cache reports the no-ad error
     * instead.
     */
    public final void notifyLoadResult() {
        List<ActualAdHolder> caches = getCacheStore().getOrCreateList(placementId);
        if (caches.size() != 0) {
            OptAdLoadListener listener = loadListener;
            if (listener != null) {
                listener.onAdLoadEnd(OptStatus.STATUS_SUCCESS, caches.get(0).ad.optAdInfo, null);
            }
        } else {
            OptAdLoadListener listener = loadListener;
            if (listener != null) {
                OptAdErrorEnum errorEnum = OptAdErrorEnum.ERROR_LOAD_WF_NO_AD;
                listener.onAdLoadEnd(OptStatus.STATUS_FAILED, null, new OptAdError(errorEnum.getCode(), 0, errorEnum.getMsg()));
            }
        }
    }

    /**
     * Starts one load for instances[0] and leaves the rest of the list to handleLoadResult. Each
     * early return releases one latch count, so the chain's count is never lost.
     */
    public final void loadInstances(Context context, List<OptAdInfoInner> instances, double tradplusFloor, boolean dynamic, boolean willLoadCache) {
        if (instances == null || instances.isEmpty() || !working) {
            countDownLoad();
            return;
        }

        OptAdInfoInner inner = instances.get(0);
        if (dynamic) {
            if (inner == null) {
                countDownLoad();
                return;
            }
            // 已有两个不低于该实例ecpm的缓存时不再请求
            if ((binaryConfig >> 1 & 1) == 0) {
                // For example, a candidate at 2.0 with cached ecpms 3.0, 2.5 and 1.0 stops at the
                // second match, since two holders already price at or above it.
                List<ActualAdHolder> caches = getCacheStore().getOrCreateList(placementId);
                if (caches.size() >= 2) {
                    int count = 0;
                    for (ActualAdHolder cache : caches) {
                        if (inner.getWeightEcpm() <= cache.getEcpm()) {
                            count++;
                        }
                        if (count > 1) {
                            countDownLoad();
                            return;
                        }
                    }
                }
            }
        }
        // Bid entries whose bidder reported "not init" are skipped and end their chain here.
        if (inner.getBidInfo() != null) {
            if (inner.getBidInfo().getReason() != null) {
                if (inner.getBidInfo().getReason().equals("not init")) {
                    countDownLoad();
                    return;
                }
            }
        }

        // The flag goes into the shared map, so it applies to every load from this manager until
        // the next call.
        if ((binaryConfig >> 6 & 1) == 1) {
            admobExtraArgs.put("arg_transparent_for_admob", Boolean.TRUE);
        } else {
            admobExtraArgs.put("arg_transparent_for_admob", Boolean.FALSE);
        }

        // TOPON gets no floor, only a fresh wait latch when loading dynamically under admob
        // dynamic floor or tradplus mode.
        if (inner.getPlatformId() == OptAdPlatform.TOPON) {
            if (isAdmobDynamicFloor() || isTradplusMode()) {
                if (dynamic) {
                    if (DebugFlags.enabled) {
                        SimpleLogger.appendAndLog(new StringBuilder("["), placementId, "] Topon 启动等待", "admob动态底价");
                    }

                    toponLatch = new CountDownLatch(1);
                }
            }
        } else {
            // MAX floor is the second cached holder's ecpm, or the first when only one is cached,
            // or 0 with none.
            if (inner.getPlatformId() == OptAdPlatform.MAX) {
                List<ActualAdHolder> cacheListTmp = getCacheStore().getOrCreateList(placementId);
                double floorValue = 0;
                if (cacheListTmp.size() > 1) {
                    floorValue = cacheListTmp.get(1).getEcpm();
                } else if (cacheListTmp.size() > 0) {
                    floorValue = cacheListTmp.get(0).getEcpm();
                }
                inner.setCpmValueForFloor(floorValue);
            } else if (inner.getPlatformId() == OptAdPlatform.ADMOB && isAdmobDynamicFloor()) {
                // Floor codes above -3 compute a floor from the best cached ecpm or tradplusFloor,
                // whichever is higher, then raise it.
                if (tradplusFloor > -3) {
                    List<ActualAdHolder> cacheListTmp = getCacheStore().getOrCreateList(placementId);
                    double topPrice;
                    if (cacheListTmp.size() > 0) {
                        topPrice = cacheListTmp.get(0).getEcpm();
                    } else {
                        topPrice = 0.0;
                    }
                    if (tradplusFloor > topPrice) {
                        topPrice = tradplusFloor;
                    }
                    double k;
                    // Raises the price by 12% below 50 and 10% from 50 up. For example, 10 becomes
                    // 11.2 and 60 becomes 66.
                    if (topPrice < 50) {
                        k = 1.12;
                        topPrice = topPrice * k;
                        if (DebugFlags.enabled) {
                            AdLog.d("admob动态底价", "缓存中的底价：" + topPrice);
                        }
                    } else {
                        k = 1.10;
                        topPrice = topPrice * k;
                        if (DebugFlags.enabled) {
                            AdLog.d("admob动态底价", "缓存中的底价：" + topPrice);
                        }
                    }
                    boolean cachedFloorUsed = false;
                    // A stored floor for this ad id wins when higher, and then the candidate's
                    // weight is not applied.
                    if (topPrice > 0) {
                        double cpmValue = AdDynamicFloorManager.getInstance().getCachedFloor(inner.getAdId());
                        if (cpmValue > topPrice) {
                            cachedFloorUsed = true;
                            topPrice = cpmValue;
                        }
                    } else if (admobFallbackList.isEmpty()) {
                        // With no price at all, the default floor comes from
                        // AdDynamicFloorManager, with 0.75 when no fallback candidate exists and
                        // 0.6 otherwise.
                        topPrice = AdDynamicFloorManager.getInstance().getDefaultFloor(inner.getAdId(), 0.75);
                    } else {
                        topPrice = AdDynamicFloorManager.getInstance().getDefaultFloor(inner.getAdId(), 0.6);
                    }
                    // The floor never goes below 0.01.
                    if (topPrice < 0.01) {
                        topPrice = 0.01;
                    }
                    // For example, 11.2 with a weight of 0.9 becomes 10.08. A weight at or near
                    // zero is ignored.
                    if (topPrice > 0.01 && !cachedFloorUsed && inner.getAdmobDynamicWeight() > 1e-10) {
                        topPrice *= inner.getAdmobDynamicWeight();
                        if (DebugFlags.enabled) {
                            AdLog.d("admob动态底价", "动态底价系数：" + inner.getAdmobDynamicWeight() + " 乘上系数后的底价：" + topPrice);
                        }
                    }
                    inner.setCpmValueForFloor(topPrice);
                } else {
                    // Floor code -3 and below clears the floor to 0.0.
                    inner.setCpmValueForFloor(0.0);
                }
            } else if (inner.getPlatformId() == OptAdPlatform.TRADPLUS && isTradplusMode()) {
                // TRADPLUS takes tradplusFloor only when it is positive; otherwise its floor value
                // is left unchanged.
                if (tradplusFloor > 0) {
                    inner.setCpmValueForFloor(tradplusFloor);
                }
                if (DebugFlags.enabled) {
                    AdIdLogger.logAdId(inner, new StringBuilder("缓存中的底价：").append(tradplusFloor).append(", adId:"), "tradplus动态底价");
                }
            }
        }

        if (DebugFlags.enabled) {
            AdLog.d("algorithm", "[" + placementId + "] 准备开始加载广告：" + inner.getInstanceId() + ",platformId: " + inner.getPlatformId() + ",isModeAdmobFloor():" + isAdmobDynamicFloor());
        }
        // Load start time, handed to the callback.
        long reportTime = System.currentTimeMillis();
        if (AdSdk.getInstance().isPlatformEnabled(inner.getPlatformId())) {
            AdEventUtil.reportInstanceNoop(inner);
        }
        // Each holder gets its own callback carrying the rest of the list, so the outcome can
        // continue the chain.
        ActualAdHolder adInfo = createAdInfo(context, adExtraKey, placementId, inner);
        TopOnAdLoadCallback listener = new TopOnAdLoadCallback(this, inner, reportTime, context, adInfo, instances, dynamic, willLoadCache);
        // Bid holders take the candidate's weighted ecpm before loading; others receive theirs on
        // success.
        if (inner.getBidType() != 0) adInfo.setEcpm(inner.getWeightEcpm());
        // fromBid marks holders from the bid branch, which the bid rules of isCacheFull and
        // needBidLoad count.
        adInfo.fromBid = willLoadCache;
        adInfo.loadCallback = listener;
        adInfo.load(admobExtraArgs);
    }

    /**
     * Rebuilds all derived lists from cacheList. Bid entries go to bidList, ADMOB under dynamic
     * floor to admobList, and TRADPLUS in tradplus mode to tradplusList; the rest go to
     * waitingList. Entries are grouped by key for the parallel phase unless a cached holder of the
     * same key already matches or beats them.
     */
    public final void splitCacheByPlatform() {
        if (cacheList.isEmpty()) {
            return;
        }

        List<ActualAdHolder> caches = getCacheStore().getOrCreateList(placementId);
        // Best cached ecpm per group key; holders of the same key keep the highest.
        HashMap<Integer, Double> cacheMap = new HashMap<>();
        synchronized (caches) {
            for (ActualAdHolder cache : caches) {
                int id = getBidGroupKey(cache);
                double ecpm = cache.getEcpm();
                if (cacheMap.containsKey(id)) {
                    Double value = cacheMap.get(id);
                    if (value != null && ecpm > value) cacheMap.put(id, ecpm);
                } else {
                    cacheMap.put(id, ecpm);
                }
            }
        }


        // Resets the sequence and clears every derived list, so they reflect only this split.
        admobInstanceIndex = 2001;

        platformGroups.clear();
        platformIds.clear();
        bidList.clear();
        waitingList.clear();
        admobList.clear();
        admobFallbackList.clear();
        tradplusList.clear();

        HashMap<Integer, Integer> groupIndexMap = new HashMap<>();

        synchronized (cacheList) {
            int groupIndex = 0;
            ArrayList<OptAdInfoInner> cacheListTmp = new ArrayList<>(cacheList);
            for (OptAdInfoInner inner : cacheListTmp) {
                if (inner == null) {
                    continue;
                }

                int id;
                // Only bid type 1 goes to bidList and stays out of the groups; other non-zero bid
                // types are split like ordinary entries.
                if (inner.getBidType() == 1) {
                    platformIds.add(1001);

                    bidList.add(inner);
                    continue;
                } else {
                    id = inner.getPlatformId();
                    // ADMOB under dynamic floor is flagged and kept in admobList; it also counts
                    // in platformIds but never joins a group.
                    if (isAdmobDynamicFloor() && id == OptAdPlatform.ADMOB) {
                        inner.setAdmobDynamicFloor(true);
                        admobList.add(inner);
                        if (DebugFlags.enabled) {
                            AdLog.d("admob动态底价", "[" + placementId + "] 分离Admob，id:" + inner.getAdId());
                        }
                    } else if (isTradplusMode() && id == OptAdPlatform.TRADPLUS) {
                        tradplusList.add(inner);
                        if (DebugFlags.enabled) {
                            AdLog.d("tradplus动态底价", "[" + placementId + "] 分离Tradplus，id:" + inner.getAdId());
                        }
                    } else {
                        // Entries join waitingList before the cached-ecpm test, so the serial
                        // phase can still try ones skipped for the parallel phase.
                        waitingList.add(inner);
                        id = inner.getPlatformId();
                        //开启admob id复数计算方式
                        if ((binaryConfig >> 2 & 1) == 1 && id == OptAdPlatform.ADMOB) {
                            if (inner.getAdExtraPlatformInfo() == null) {
                                inner.setAdExtraPlatformInfo(new AdExtraPlatformInfo());
                            }
                            // With bit 2 each ADMOB entry gets its own key: the first gets 2001,
                            // the next 2002, and so on.
                            inner.getAdExtraPlatformInfo().sequence = admobInstanceIndex++;
                            id = inner.getAdExtraPlatformInfo().sequence;
                        }
                    }
                    platformIds.add(id);
                }

                // For example, a candidate at 2.0 is skipped when a holder of the same key is
                // cached at 2.5 or 2.0.
                if (cacheMap.containsKey(id)) {
                    Double value = cacheMap.get(id);
                    if (value != null && inner.getWeightEcpm() <= value) {
                        continue;
                    }
                }
                // ADMOB under dynamic floor never gets a group of its own.
                if (id == OptAdPlatform.ADMOB && isAdmobDynamicFloor()) {
                    continue;
                }
                // Groups are created in candidate order, and each group keeps its entries in ecpm
                // order.
                if (!groupIndexMap.containsKey(id)) {
                    groupIndexMap.put(id, groupIndex);
                    List<OptAdInfoInner> optAdInfoInners = new ArrayList<>();
                    platformGroups.add(optAdInfoInners);
                    optAdInfoInners.add(inner);
                    groupIndex++;
                } else {
                    Integer index = groupIndexMap.get(id);
                    if (index != null) {
                        if (index < platformGroups.size()) {
                            platformGroups.get(index).add(inner);
                        }
                    }
                }
            }

            // 提取兜底的Admob请求实例
            if (isAdmobDynamicFloor()) {
                // With two or more ADMOB candidates, the last, lowest-ranked one becomes the
                // fallback.
                if (admobList.size() > 1) {
                    admobFallbackList.add(admobList.get(admobList.size() - 1));
                }
            }
            // Keeps only the last TRADPLUS candidate and takes it out of its TRADPLUS group. For
            // example, with A at 5.0 and B at 3.0, the group keeps A and tradplusList holds B.
            if (!tradplusList.isEmpty()) {
                OptAdInfoInner inner = tradplusList.get(tradplusList.size() - 1);
                tradplusList.clear();
                tradplusList.add(inner);
                int id = inner.getPlatformId();
                //开启admob id复数计算方式
                if ((binaryConfig >> 2 & 1) == 1 && id == OptAdPlatform.ADMOB) {
                    if (inner.getAdExtraPlatformInfo() == null) {
                        inner.setAdExtraPlatformInfo(new AdExtraPlatformInfo());
                    }
                    inner.getAdExtraPlatformInfo().sequence = admobInstanceIndex++;
                    id = inner.getAdExtraPlatformInfo().sequence;
                }
                if (groupIndexMap.containsKey(id)) {
                    Integer index = groupIndexMap.get(id);
                    if (index != null) {
                        if (index < platformGroups.size()) {
                            platformGroups.get(index).remove(inner);
                        }
                    }
                }
            }
        }
    }

    /**
     * Stores the receiver and restarts a nine-second timer that prices it anyway if nothing calls
     * applyCustomAssistEcpm sooner.
     */
    public final void setCacheCallback(CacheableAd customStClosedAssist) {
        this.customAssistListener = customStClosedAssist;
        RunnableScheduledFuture assistFuture = customAssistFuture;
        if (assistFuture != null) TaskExecutor.cancelTask(assistFuture);
        customAssistFuture = TaskExecutor.schedule(() -> {
            if (DebugFlags.enabled) {
                SimpleLogger.appendAndLog(new StringBuilder("["), placementId, "] handleCustomAssist 9秒超时处理", "algorithm");
            }
            applyCustomAssistEcpm();
        }, 9L, TimeUnit.SECONDS);
    }

    /**
     * Cancels the timer, so a direct call pre-empts the timeout. It then passes a price to the
     * receiver or, with no price at all, calls show on it.
     */
    public final void applyCustomAssistEcpm() {
        RunnableScheduledFuture assistFuture = customAssistFuture;
        if (assistFuture != null) TaskExecutor.cancelTask(assistFuture);
        if (customAssistListener == null) {
            return;
        }

        List<ActualAdHolder> caches = getCacheStore().getOrCreateList(placementId);
        if (caches.size() >= 1) {
            // With a cache, the price is the first holder's ecpm or customEcpm, whichever is
            // higher.
            double tempEcpm = caches.get(0).getEcpm();
            if (DebugFlags.enabled) {
                AdLog.d("algorithm", LogMessageBuilder.buildMessage(new StringBuilder("["), placementId, "] 有缓存，ToponCustom 缓存ecpm：", tempEcpm));
            }
            if (customEcpm > tempEcpm) {
                tempEcpm = customEcpm;
            }
            if (DebugFlags.enabled) {
                AdLog.d("algorithm", LogMessageBuilder.buildMessage(new StringBuilder("["), placementId, "] 有缓存，ToponCustom 传价格：", tempEcpm));
            }
            customAssistListener.setEcpm(tempEcpm);
        } else {
            if (customEcpm > 0) {
                customAssistListener.setEcpm(customEcpm);
            } else {
                if (admobMetaBid > 0) {
                    // k falls in [0.85, 0.95). For example, an admob bid of 2.0 with k 0.9 sends
                    // 1.8.
                    double k = new Random().nextDouble() * 0.1 + 0.85;
                    if (DebugFlags.enabled) {
                        AdLog.d("algorithm", LogMessageBuilder.buildMessage(new StringBuilder("["), placementId, "] 没有缓存，没有meta bid，ToponCustom 传admob bidding 随机值:", k));
                    }
                    customAssistListener.setEcpm(admobMetaBid * k);
                } else {
                    if (DebugFlags.enabled) {
                        SimpleLogger.appendAndLog(new StringBuilder("["), placementId, "] 没有缓存，没有meta bid，没有admob bidding 啥也没有传竞价失败", "algorithm");
                    }
                    // No cache, no custom price and no admob bid: the receiver is shown instead of
                    // priced.
                    customAssistListener.show();
                }
            }
        }
    }
}
