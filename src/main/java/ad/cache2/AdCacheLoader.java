/*
 * Keeps a per-placement cache of loaded ads filled by a waterfall over the configured ad
 * instances. The instances are split into a bid branch, per-platform non-bid groups and, in
 * concurrent mode, a separate OptAdPlatform.ADMOB branch with a computed floor price. checkCache
 * is the entry point: it reads the placement rule, then either rebuilds the candidate list
 * (loadFullList, buildGroups, loadConcurrently) or tops up from the current lists (loadPartial,
 * loadSerially). Each branch ends by counting down the shared latch, and the loading thread blocks
 * on that latch until every count is released. isCacheFull decides whether more loading is needed,
 * and finishLoad and endLoadFlow report to the listener and, while working, schedule the next
 * check. The ad lists, the latch, the working and loading flags and the probe prices are shared
 * across threads, and only some accesses are synchronized.
 */
package ad.cache2;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.HashSet;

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

import ads.bidding.AdIdLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import ads.cache.ActualAdHolder;

import extra.AdExtraPlatformInfo;
import extra.AdLoadInfo;

import ad.load.AdListCallback;
import ad.load.ConsumptionRules;
import ad.load.DirectBidCallback;
import ad.load.FrequencyLimiter;
import ad.load.LoadFailRules;
import ad.load.LoadFrequencyRules;
import ad.load.BidPriceInfo;
import ad.load.PlatformFlagComparator;
import ad.load.ResultCallback;
import ad.load.SimpleLogger;
import ad.load.WaterfallUtils;

import ad.report.AdEventUtil;
import ads.base.AdCache2;
import ads.bid.BidRequester;
import ads.adapter2.BidAdapter;
import ads.config.AdPlatformManager;
import ads.config.AdSdk;
import ads.foreground.TaskExecutor;
import ads.logging.LogHelper;
import adconfig.AdConfigManager;
import app.storage.MmkvStore;
import ads.floor.AdDynamicFloorManager;
import ads.bidding.BidInfo;
import ads.bidding.BidResult;
import app.context.AppContextProvider;
import debug.DebugFlags;
import tracking.SdkInstanceHolder;

/**
 * Subclasses supply the cache manager and the holder that performs one instance load. The
 * constructor calls getCacheManager, so a subclass implementation must work before the subclass's
 * own fields are initialised.
 */
public abstract class AdCacheLoader {

    public static final int STRATEGY_MODE = ControllerData.STRATEGY_MODE_MIX_LITE;

    /**
     * 排序序号
     */
    public int sequenceId = 2001;
    /**
     * Key for this loader's list in the cache manager, for its entry in
     * WaterfallUtils.placementStates and for the stored last-probe time.
     */
    public final String placementId;

    /**
     * 加载到的广告
     */
    public final ArrayList<OptAdInfoInner> loadedAds = new ArrayList<>();
    /**
     * 加载到的禁用广告
     */
    public final ArrayList<OptAdInfoInner> failedAds = new ArrayList<>();

    /**
     * 待请求bid的广告列表
     */
    public final ArrayList<OptAdInfoInner> bidAds = new ArrayList<>();
    /**
     * 待请求非bid的广告列表
     */
    public final ArrayList<OptAdInfoInner> nonBidAds = new ArrayList<>();
    /**
     * 待请求admob的广告列表
     */
    public final ArrayList<OptAdInfoInner> admobAds = new ArrayList<>();
    /**
     * 待探测admob的广告列表
     */
    public final ArrayList<OptAdInfoInner> admobProbeAds = new ArrayList<>();
    /**
     * 待缓存管理器分组的广告列表
     */
    public final ArrayList<List<OptAdInfoInner>> groupedAds = new ArrayList<>();
    /**
     * 当前支持的所有的平台
     */
    public final HashSet platformSet = new HashSet<>();
    /**
     * 当前广告的有效时常
     */
    public long validityMillis = 420000L;
    /**
     * 最后一次传送更新时间
     */
    public long lastLoadTime = 0;

    /**
     * Recreated before each load phase with one count per branch. bidLoad, loadInstance,
     * onBidComplete and handleLoadResult count it down, and loadConcurrently and loadSerially
     * block on it, so a branch that never counts down keeps the loading thread waiting.
     */
    public CountDownLatch latch;


    /**
     * 加载状态锁
     */
    public final Object lock = new Object();
    /**
     * 当前加载状态
     */
    public volatile boolean working = false;
    /**
     * 是否正在加载
     */
    public final AtomicBoolean loading = new AtomicBoolean(false);
    /**
     * 是否结束加载
     */
    public final AtomicBoolean loadEnded = new AtomicBoolean(false);

    /**
     * 当前广告引用的唯一标识
     */
    public final UUID sessionId = UUID.randomUUID();
    /**
     * Set when a waterfall starts; finishLoad reports the elapsed time since this value.
     */
    public long loadStartTime = 0;
    /**
     * Cleared at the start of each checkCache run and set by the first successful instance load.
     * It decides whether endLoadFlow reports success or failure, and whether onAdLoadFirst is
     * posted.
     */
    public volatile boolean hasLoadedAd = false;
    public volatile OptAdInfoInner firstLoadedAd = null;

    /**
     * 广告实例ID列表
     */
    public String instanceIds = "";
    /**
     * Bit field from the rule's binary config. Bit 0 forces a full load; bit 1 set means strict
     * stock mode; bit 2 gives each ADMOB instance its own sequence key; bit 3 is single-cache
     * mode; bit 4 is preload; bit 5 is concurrent mode; bit 6 drives arg_transparent_for_admob.
     */
    public int settingFlags = 0;
    /**
     * Incremented under lock when an external check arrives while a load is running. endLoadFlow
     * consumes one count to run the check again right away.
     */
    public int retryCount = 0;
    /**
     * True from construction, so the first checkCache loads even when the cache already looks
     * full. Cleared once a check starts a load.
     */
    public boolean preloadMode = false;
    /* ===================== admob动态底价相关 =========================*/
    public double initialFloor = 0.01;
    public double probeMaxFloor = 0.01;
    public double probePrice = 0.01;
    public boolean needProbe = false;
    /**
     * Ad id of the instance flagged DYNAMIC. Its stored floor is read for probing, and a
     * successful probe price is written back under this id.
     */
    public String admobDynamicId = "";
    /**
     * Creates the holder that performs one load. loadInstance attaches the callback and starts the
     * load on it.
     */
    public abstract ActualAdHolder createLoader(Context context, String adGroupKey, String placementId, OptAdInfoInner adInfo);

    public String adGroupKey;

    public abstract AdCache2 getCacheManager();

    /**
     * Passed to every holder load. loadInstance rewrites arg_transparent_for_admob from bit 6
     * before each load.
     */
    public final HashMap extraParams = new HashMap<>();

    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Scheduled by endLoadFlow to re-run the check after 30 seconds; cancelled by checkCache,
     * endLoadFlow and stopWork.
     */
    public RunnableScheduledFuture workTimeoutFuture;
    /**
     * Set by stopWork to end the waterfall after 10 seconds; a new checkCache cancels it first.
     */
    public RunnableScheduledFuture checkFuture;
    /**
     * Set by checkCache to end the waterfall after 50 seconds; cancelled when endLoadFlow runs.
     */
    public RunnableScheduledFuture loadTimeoutFuture;
    /**
     * Read inside each posted main-thread task rather than captured, so clearing it in destroy
     * silences callbacks that are already queued.
     */
    public OptAdLoadListener loadListener;
    public AdLoadInfo extraInfo;
    /**
     * Returned by isAvailable. When it is true and no retry is pending, endLoadFlow schedules the
     * 30-second recheck; it also blocks the preload branch and retry counting in checkCache.
     */
    public boolean loaded;


    /**
     * Registers a CacheUsedHandler for this placement in the cache manager's strategies map.
     * preloadMode starts true so that the first check performs a load.
     */
    public AdCacheLoader(String placementId) {
        preloadMode = true;
        this.placementId = placementId;
        final AdCache2 cacheManager = getCacheManager();
        final CacheUsedHandler handler = new CacheUsedHandler(this, placementId);
        cacheManager.strategies.put(placementId, handler);
    }

    /**
     * 这些平台的广告只需要缓存一个
     */
    public static boolean isSingleCacheEnough(OptAdInfoInner adInfo) {
        // Null yields false. Listed platform ids always qualify; OptAdPlatform.MINTEGRAL qualifies
        // only for ad types 2, 4 and 5, and OptAdPlatform.MAX only for type 4. isCacheFull uses
        // this to accept one cached ad as enough.
        if (adInfo == null) return false;
        return adInfo.getPlatformId() == 10
                || adInfo.getPlatformId() == 24
                || adInfo.getPlatformId() == 12
                || adInfo.getPlatformId() == OptAdPlatform.TRADPLUS
                || adInfo.getPlatformId() == 7
                || adInfo.getPlatformId() == 23
                || adInfo.getPlatformId() == 17
                || adInfo.getPlatformId() == OptAdPlatform.TOPON
                || (adInfo.getPlatformId() == OptAdPlatform.MINTEGRAL && (adInfo.getAdType() == 2 || adInfo.getAdType() == 4 || adInfo.getAdType() == 5))
                || (adInfo.getAdType() == 4 && adInfo.getPlatformId() == OptAdPlatform.MAX);
    }


    /**
     * Top-up load that reuses the lists built earlier. Instances that failed with code -2009 in
     * the last run are merged back into nonBidAds without duplicates, and the list is re-sorted
     * before loadSerially walks it.
     */
    public final void loadPartial(Context context, AdPlacementData.AdPlacementRule rule) {
        if (!this.failedAds.isEmpty()) {
            synchronized (this.nonBidAds) {
                for (OptAdInfoInner ad : this.failedAds) {
                    if (!nonBidAds.contains(ad)) {
                        nonBidAds.add(ad);
                    }
                }
                // PlatformFlagComparator ordering depends on concurrent mode, and loadInstance
                // always loads the head first, so this sort sets the load order.
                nonBidAds.sort(new PlatformFlagComparator(isConcurrentMode()));
            }
            this.failedAds.clear();
        } else {
            synchronized (this.nonBidAds) {
                nonBidAds.sort(new PlatformFlagComparator(isConcurrentMode()));
            }
        }

        // Nothing left to request: endLoadFlow notifies the listener, which reports failure unless
        // an ad was already loaded in this run.
        if (this.nonBidAds.isEmpty() && this.bidAds.isEmpty()) {
            if (DebugFlags.enabled) {
                SimpleLogger.appendAndLog(new StringBuilder("["),
                        this.placementId, "] 局部加载，没有可用的广告list", "algorithm");
            }

            this.endLoadFlow(true, false);
            return;
        }

        // Stores each candidate's position in loadedAds on the ad itself, so positions stay
        // current after earlier removals.
        int index = 0;
        for (OptAdInfoInner loadedAd : this.loadedAds) {
            loadedAd.setIndex(index);
            ++index;
        }

        AdEventUtil.reportCallbackNoop(this.extraInfo);
        this.loadStartTime = System.currentTimeMillis();
        // loadSerially blocks on latch.await, so a call from the main thread is handed to
        // TaskExecutor instead of running inline.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            TaskExecutor.execute(new AdRequestTask(this, context, rule));
        } else {
            this.loadSerially(context, rule);
        }
    }

    /**
     * Runs the check on TaskExecutor with the application context. internal is passed on as
     * checkEndLoad, which suppresses the busy callback and retry counting.
     */
    public final void postCheckCache(boolean internal) {
        Context context = AppContextProvider.getInstance().getContext();
        TaskExecutor.execute(new NotifyTask(this, context, internal));

    }

    /**
     * Parallel phase after a full rebuild. The bid branch and every non-bid group start together,
     * and the caller waits for all of them before deciding on the serial phase.
     */
    public final void loadConcurrently(Context context, AdPlacementData.AdPlacementRule adRule) {
        // Restarts the 420000 ms (seven minute) window. needFullLoad asks for another full rebuild
        // only after this window has passed.
        this.validityMillis = 420000L;
        this.lastLoadTime = System.currentTimeMillis();
        // One-element array so the bid-price callback can tell this method to skip the later ADMOB
        // request.
        final boolean[] skipAdmob = new boolean[]{false};
        int size = this.groupedAds.size();
        // One count for the bid branch plus one per group; concurrent mode reserves one more. With
        // 3 groups that is 4 counts, or 5 in concurrent mode.
        int branchCount = size + 1;
        if (isConcurrentMode()) {
            branchCount = size + 2;
        }

        if (branchCount > 0) {
            this.latch = new CountDownLatch(branchCount);
            if (DebugFlags.enabled) {
                SimpleLogger.appendAndLog(new StringBuilder("["), this.placementId, "] 开始全局并发，bid分支", "algorithm");
            }

            // BidEcpmCallback receives the top bid price and may set skipAdmob[0].
            this.bidLoad(context, adRule, new BidEcpmCallback(this, skipAdmob, context, adRule));

            for (List group : this.groupedAds) {
                if (DebugFlags.enabled) {
                    SimpleLogger.appendAndLog(new StringBuilder("["), this.placementId, "] 开始全局并发，非bid分支", "algorithm");
                }

                // checkBetter is true, so loadInstance skips a group whose head is already beaten
                // by two cached ads.
                this.loadInstance(context, group, -1.0D, true, false);
            }

            try {
                this.latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // In concurrent mode the ADMOB list loads only after the parallel branches finish. It is
        // skipped when the bid callback asked for that, or when two ADMOB holders are already
        // cached.
        if (this.isConcurrentMode() && !skipAdmob[0]) {
            if (!this.hasDuplicateAdmob()) {
                if (DebugFlags.enabled) {
                    SimpleLogger.appendAndLog(new StringBuilder("["), this.placementId,
                            "] 并行阶段后置请求Admob，开始", "admob动态底价");
                }

                this.latch = new CountDownLatch(1);
                // Floor -1 is above -3, so loadInstance computes the ADMOB floor from the cache
                // instead of probing.
                this.loadInstance(context, this.admobAds, -1.0D, false, false);

                try {
                    this.latch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (DebugFlags.enabled) {
                    SimpleLogger.appendAndLog(new StringBuilder("["), this.placementId,
                            "] 并行阶段后置请求Admob，结束", "admob动态底价");
                }
            } else if (DebugFlags.enabled) {
                SimpleLogger.appendAndLog(new StringBuilder("["), this.placementId,
                        "] 并行阶段后置非Bid类型Admob平台有两个了，Pass", "admob动态底价");
            }
        }

        if (DebugFlags.enabled) {
            SimpleLogger.appendAndLog(new StringBuilder("["), this.placementId, "] 并行阶段结束", "admob动态底价");
        }

        // A cache that is still not full continues with the serial phase; otherwise the run ends
        // here, and the floor probe may start once the waterfall has been closed.
        if (!this.isCacheFull()) {
            if (DebugFlags.enabled) {
                SimpleLogger.appendAndLog(new StringBuilder("["),
                        this.placementId, "] 全局并发结束，库存不够，开始串行(bid独立)", "algorithm");
            }

            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                TaskExecutor.execute(new AdRequestTask(this, context, adRule));
            } else {
                this.loadSerially(context, adRule);
            }
        } else {
            if (DebugFlags.enabled) {
                SimpleLogger.appendAndLog(new StringBuilder("["),
                        this.placementId, "] 全局并发结束，库存够了或者非auto，结束", "algorithm");
            }

            this.finishLoad();
            this.probeAdmobFloor(context);
        }

    }

    /**
     * Serial phase: bid branch and non-bid list in parallel, then an ADMOB fallback in concurrent
     * mode, then finishLoad and the floor probe.
     */
    public final void loadSerially(Context context, AdPlacementData.AdPlacementRule adPlacementRule) {
        if (DebugFlags.enabled) {
            SimpleLogger.appendAndLog(new StringBuilder("["), this.placementId, "] 开始局部串行(bid独立)", "algorithm");
        }

        // One count each for the bid branch and the non-bid list; concurrent mode reserves a
        // third.
        if (this.isConcurrentMode()) {
            this.latch = new CountDownLatch(3);
        } else {
            this.latch = new CountDownLatch(2);
        }

        this.bidLoad(context, adPlacementRule, new AdmobBidPriceHandler(this, context, adPlacementRule));
        List cached = this.getCacheManager().getOrCreateList(this.placementId);
        HashSet platformTracker = new HashSet<>();
        boolean duplicate = false;

        // Bid holders are ignored. Finding two non-bid holders with the same platform key releases
        // the non-bid count without loading. For example, two cached non-bid holders with key 5
        // drop the count from 2 to 1, leaving only the bid branch.
        for (Object o : cached) {
            ActualAdHolder adHolder = (ActualAdHolder) o;
            if (!adHolder.fromBid) {
                int platformKey = this.getPlatformKey(adHolder);
                if (!platformTracker.contains(platformKey)) {
                    platformTracker.add(platformKey);
                } else {
                    if (DebugFlags.enabled) {
                        LogHelper.appendAndLog(new StringBuilder("[")
                                .append(this.placementId).append("] 非Bid类型同一平台有两个了，无需请求非Bid类型: "), this.placementId, "algorithm");
                    }

                    this.latch.countDown();
                    duplicate = true;
                    break;
                }
            }
        }

        // 缓存中同一平台没有两个非Bid广告时才请求非Bid列表
        if (!duplicate) {
            if (DebugFlags.enabled) {
                AdLog.d("algorithm", "[" + this.placementId + "] 非Bid 总列表："
                        + String.valueOf(this.nonBidAds));
            }

            // Walks nonBidAds head first; each failure moves on to the next entry through
            // handleLoadResult.
            this.loadInstance(context, this.nonBidAds, -1.0D, false, false);
        }

        try {
            this.latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Only when the cache is still empty after both branches does concurrent mode try the
        // ADMOB list once more.
        if (this.isConcurrentMode() && getCacheManager().getOrCreateList(this.placementId).size() <= 0) {
            if (DebugFlags.enabled) {
                SimpleLogger.appendAndLog(new StringBuilder("["), this.placementId,
                        "] 没缓存，串行阶段补充请求Admob，开始", "admob动态底价");
            }

            this.latch = new CountDownLatch(1);
            // Floor -2 is above -3, so the floor is derived from the cache like a normal ADMOB
            // load.
            this.loadInstance(context, this.admobAds, -2.0D, false, false);

            try {
                this.latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (DebugFlags.enabled) {
                SimpleLogger.appendAndLog(new StringBuilder("["), this.placementId,
                        "] 没缓存，串行阶段补充请求Admob，结束", "admob动态底价");
            }
        }

        if (DebugFlags.enabled) {
            SimpleLogger.appendAndLog(new StringBuilder("["), this.placementId, "] 串行阶段结束", "admob动态底价");
        }

        if (DebugFlags.enabled) {
            SimpleLogger.appendAndLog(new StringBuilder("["), this.placementId, "] 局部串行结束", "algorithm");
        }

        this.finishLoad();
        this.probeAdmobFloor(context);

    }


    /**
     * 需不需要再次探测
     */
    public final void updateProbeState() {
        // While a probe is running, it stops when both bounds are above 1 and differ by less than
        // 10%. With initialFloor 2.0 and probeMaxFloor 2.15, (2.15-2.0)/2.0 = 0.075, so probing
        // ends and the time is stored.
        if (needProbe) {
            if (DebugFlags.enabled) {
                SimpleLogger.appendAndLog(new StringBuilder("["), this.placementId, "] 需要探测", "admob探测");
            }

            if (this.probeMaxFloor > 1 && this.initialFloor > 1 && (this.probeMaxFloor - this.initialFloor) / this.initialFloor < 0.1) {
                needProbe = false;
                MmkvStore.putLong(System.currentTimeMillis(), "key_last_dynamic_test_time_" + this.placementId);
                if (DebugFlags.enabled) {
                    SimpleLogger.appendAndLog(new StringBuilder("["), this.placementId, "] 探测价格相邻太近结束，不需要探测", "admob探测");
                }
            }
        } else {
            // 距离上次探测是否已经超过一天
            long lastTestTime = MmkvStore.getLong("key_last_dynamic_test_time_" + placementId);
            // Outside a probe, a new one starts when more than 86400000 ms (one day) have passed
            // since the stored probe time.
            if (System.currentTimeMillis() - lastTestTime > 86400000L) {
                this.needProbe = true;
                if (DebugFlags.enabled) {
                    SimpleLogger.appendAndLog(new StringBuilder("["), this.placementId, "] 需要探测", "admob探测");
                }
            } else {
                this.needProbe = false;
                if (DebugFlags.enabled) {
                    SimpleLogger.appendAndLog(new StringBuilder("["), this.placementId, "] 不需要探测", "admob探测");
                }
            }
        }

    }


    /**
     * True when any reason holds. The checks do not stop at the first hit, because some have side
     * effects: a pending active flag (set by WaterfallUtils.markResolved) is consumed, a BidPriceInfo entry may be created, and
     * instanceIds takes the rule's value. A null instanceIds field is never compared.
     */
    public final boolean needFullLoad(AdPlacementData.AdPlacementRule rule) {
        boolean required = false;
        // With no non-bid or failed candidates left, a partial load would have nothing to request.
        if (this.nonBidAds.isEmpty() && this.failedAds.isEmpty()) {
            required = true;
        }
        if ((this.settingFlags & 1) == 1) {
            required = true;
        }
        // The window is set by loadConcurrently. If the last full load was 500000 ms ago and the
        // window is 420000 ms, a rebuild is required.
        if (System.currentTimeMillis() - this.lastLoadTime > this.validityMillis) {
            required = true;
        }

        String placementId = this.placementId;
        HashMap states = WaterfallUtils.placementStates;
        // The shared state map is created lazily; a missing or null entry gets a fresh
        // BidPriceInfo and does not by itself force a full load.
        if (states == null) {
            WaterfallUtils.placementStates = new HashMap<>();
        } else if (states.containsKey(placementId)) {
            BidPriceInfo state = (BidPriceInfo) WaterfallUtils.placementStates.get(placementId);
            if (state != null) {
                if (state.active) {
                    state.active = false;
                    required = true;
                }
            } else {
                WaterfallUtils.placementStates.put(placementId, new BidPriceInfo());
            }
        } else {
            WaterfallUtils.placementStates.put(placementId, new BidPriceInfo());
        }

        if (this.getCacheManager().getOrCreateList(this.placementId).size() == 0) {
            required = true;
        }

        // A null instance id on the rule compares as an empty string, so a null and an empty value
        // count as unchanged.
        if (this.instanceIds != null && !this.instanceIds.equals(rule.getInstanceIds() == null ? "" : rule.getInstanceIds())) {
            if (rule.getInstanceIds() == null) {
                this.instanceIds = "";
            } else {
                this.instanceIds = rule.getInstanceIds();
            }

            required = true;
        }

        return required;
    }

    /**
     * Only one waterfall runs per loader: the loading flag is claimed with compareAndSet, and a
     * call that finds it taken is turned away. checkEndLoad is true for internal rechecks and
     * false for external starts.
     */
    public final void checkCache(Context context, boolean checkEndLoad) {
        // A pending stopWork timeout is dropped so it cannot end the waterfall this call is about
        // to start.
        RunnableScheduledFuture checkFuture = this.checkFuture;
        if (checkFuture != null) {
            TaskExecutor.cancelTask(checkFuture);
        }

        if (DebugFlags.enabled) {
            SimpleLogger.appendAndLog(new StringBuilder("["), this.placementId, "] 调用检查缓存方法checkCache[自动模式-Lite]", "algorithm");
        }
        // Does nothing while stopped; startWork sets working before posting the check.
        if (working) {
            // newLoadFlag is true when another waterfall already holds the loading flag.
            boolean newLoadFlag = !this.loading.compareAndSet(false, true);
            if (newLoadFlag) {
                if (DebugFlags.enabled) {
                    SimpleLogger.appendAndLog(new StringBuilder("["),
                            this.placementId, "] 缓存模组检查缓存中断，在运行中", "algorithm");
                }

                // External callers are told a load is already running. Unless the loader is
                // loaded, a retry is queued under lock, and endLoadFlow consumes it to run the
                // check again.
                if (!checkEndLoad) {
                    executor.TaskExecutor.getInstance().postToMainThread(() -> {
                        OptAdLoadListener listener = this.loadListener;
                        if (listener != null) {
                            listener.cannotConcurrencyLoadByPlacementIsLoading();
                        }

                    });
                }

                if (!checkEndLoad) {
                    if (!this.loaded) {
                        synchronized (this.lock) {
                            ++this.retryCount;
                        }
                    }
                }

            } else {
                // From here on this call owns the waterfall. Old timeouts are cancelled, and a
                // 50-second timeout resets the flags so a stuck run cannot block later checks.
                this.loadEnded.set(false);
                RunnableScheduledFuture workTimeoutFuture = this.workTimeoutFuture;
                if (workTimeoutFuture != null) {
                    TaskExecutor.cancelTask(workTimeoutFuture);
                }

                RunnableScheduledFuture loadTimeoutFuture = this.loadTimeoutFuture;
                if (loadTimeoutFuture != null) {
                    TaskExecutor.cancelTask(loadTimeoutFuture);
                }

                this.loadTimeoutFuture = TaskExecutor.schedule(() -> {
                    this.loading.set(false);
                    this.loadEnded.set(true);
                    if (DebugFlags.enabled) {
                        SimpleLogger.appendAndLog(new StringBuilder("["),
                                this.placementId, "] 50s后直接结束瀑布流", "algorithm");
                    }

                }, 50L, TimeUnit.SECONDS);
                if (DebugFlags.enabled) {
                    SimpleLogger.appendAndLog(new StringBuilder("["), this.placementId, "] 开始检测缓存", "algorithm");
                }

                // Per-run results; endLoadFlow and onInstanceLoaded read them for this run only.
                this.hasLoadedAd = false;
                this.firstLoadedAd = null;

                try {
                    AdPlacementData.AdPlacementRule rule = AdConfigManager.getInstance().getPlacementRule(context, this.placementId);
                    // No rule for the placement: the flow ends with a failure notification and the
                    // loading flag is released.
                    if (rule == null) {
                        if (DebugFlags.enabled) {
                            AdLog.d("algorithm", "[" + this.placementId + "] 获取配置异常");
                        }

                        this.endLoadFlow(true, false);
                        return;
                    }

                    this.adGroupKey = rule.getAdExtraInfo().adGroupKey;
                    this.extraInfo = rule.getAdExtraInfo();
                    if (rule.getSetting() != null) {
                        this.settingFlags = rule.getSetting().getBinaryConfig();
                    }
                    // Expired or unusable holders are removed before the fullness checks below, so
                    // they do not count as stock.
                    this.getCacheManager().removeUnavailable();
                    // Preload setting (bit 4): the first external check on a loader that is not
                    // yet loaded always rebuilds the full list.
                    if ((this.settingFlags >> 4 & 1) == 1 && !this.loaded && !checkEndLoad) {
                        if (DebugFlags.enabled) {
                            AdLog.d("algorithm", "[" + this.placementId + "] 预载模式");
                        }

                        preloadMode = false;
                        this.loadFullList(context, rule);
                    } else if (this.isCacheFull() && !preloadMode) {
                        if (DebugFlags.enabled) {
                            AdLog.d("algorithm", "[" + this.placementId + "] 检测缓存时缓存已满，不进行加载，直接结束");
                        }

                        this.endLoadFlow(!checkEndLoad, true);
                    } else {
                        preloadMode = false;
                        if (this.needFullLoad(rule)) {
                            if (DebugFlags.enabled) {
                                AdLog.d("algorithm", "[" + this.placementId + "] 缓存不满，需要完整加载");
                            }

                            this.loadFullList(context, rule);
                        } else {
                            if (DebugFlags.enabled) {
                                AdLog.d("algorithm", "[" + this.placementId + "] 缓存不满，需要局部加载补充");
                            }

                            this.loadPartial(context, rule);
                        }
                    }

                } catch (Throwable e) {
                    e.printStackTrace();
                    if (DebugFlags.enabled) {
                        AdLog.d("algorithm", "["
                                + this.placementId + "] 算法流程报错："
                                + Log.getStackTraceString(e));
                    }

                    this.endLoadFlow(true, false);
                }
            }
        }
    }

    /**
     * Called with the filtered bid list captured by bidLoad, after bids are requested. It updates
     * loadedAds with the bid outcome and then either loads the top bid or releases the bid
     * branch's latch count.
     */
    public final void onBidComplete(List originalList,
                                    PriceCallback callback,
                                    Context context,
                                    List finalList) {
        if (DebugFlags.enabled) {
            SimpleLogger.appendAndLog(new StringBuilder("["), this.placementId, "] bid分支，bid完成", "algorithm");
        }

        if (originalList.isEmpty()) {
            if (DebugFlags.enabled) {
                SimpleLogger.appendAndLog(new StringBuilder("["), this.placementId, "] bid分支，bid完成，加载列表为空", "algorithm");
            }

            // No bids came back, so every bid-type entry is dropped from the candidate list and
            // the caller receives price -1 and platform -1.
            synchronized (this.loadedAds) {
                // 移除所有bid广告
                Iterator iterator = this.loadedAds.iterator();

                while (iterator.hasNext()) {
                    OptAdInfoInner ad = (OptAdInfoInner) iterator.next();
                    if (ad.getBidType() != 0) {
                        iterator.remove();
                    }
                }
            }

            if (callback != null) {
                callback.onPriceResult(-1.0D, -1);
            }

            this.latch.countDown();
        } else {
            // Bid entries missing from the bid list are dropped and new ones added without
            // duplicates. The list is then re-sorted, so the head reflects the fresh bid prices.
            synchronized (this.loadedAds) {
                // 移除不在bid列表中的bid广告
                Iterator iterator = this.loadedAds.iterator();

                while (iterator.hasNext()) {
                    OptAdInfoInner ad = (OptAdInfoInner) iterator.next();
                    if (ad.getBidType() != 0 && !originalList.contains(ad)) {
                        iterator.remove();
                    }
                }

                for (Object adInfoObj : originalList) {
                    OptAdInfoInner adInfo = (OptAdInfoInner) adInfoObj;
                    if (!this.loadedAds.contains(adInfo)) {
                        this.loadedAds.add(adInfo);
                    }
                }
                loadedAds.sort(new PlatformFlagComparator(this.isConcurrentMode()));
            }


            if (DebugFlags.enabled) {
                AdLog.d("algorithm", "[" + this.placementId + "] Bid 后总列表："
                        + String.valueOf(this.loadedAds));
            }

            if (DebugFlags.enabled) {
                AdLog.d("algorithm", "[" + this.placementId + "] Bid 后Bid列表："
                        + String.valueOf(originalList));
            }

            if (callback != null) {
                // The first bid entry's weighted eCPM and platform go to the caller, for example
                // the ADMOB decision in loadConcurrently.
                callback.onPriceResult(((OptAdInfoInner) originalList.get(0)).getWeightEcpm(), ((OptAdInfoInner) originalList.get(0)).getPlatformId());
            }

            // loadedAds is not empty here because the bid entries were just added to it, so get(0)
            // is the head after sorting.
            boolean needLoadBid = this.needBidLoad(((OptAdInfoInner) originalList.get(0)).getWeightEcpm(),
                    this.loadedAds.get(0).getWeightEcpm());
            if (needLoadBid) {
                if (DebugFlags.enabled) {
                    SimpleLogger.appendAndLog(new StringBuilder("["), this.placementId, "] Bid 需要执行Bid类型加载并缓存", "algorithm");
                }
                // isBid marks the resulting holders fromBid, which is how the cache checks tell
                // bid holders apart.
                this.loadInstance(context, originalList, -1.0D, false, true);
            } else {
                if (DebugFlags.enabled) {
                    SimpleLogger.appendAndLog(new StringBuilder("["), this.placementId, "] Bid 不 需要执行Bid类型加载并缓存 线程结束", "algorithm");
                }

                this.latch.countDown();
            }

        }
    }

    /**
     * Builds the candidate list synchronously and passes it straight to onFullListLoaded. A build
     * error yields an empty list, which ends the flow with a failure, and a CS_ERROR event
     * carrying the exception message is logged when a tracker exists.
     */
    public final void loadFullList(Context context, AdPlacementData.AdPlacementRule rule) {
        if (DebugFlags.enabled) {
            SimpleLogger.appendAndLog(new StringBuilder("["), this.placementId, "] 完整加载，开始获取加载列表", "algorithm");
        }

        ResultCallback callback = list -> this.onFullListLoaded(context, rule, list);
        List resultList;
        if (DebugFlags.enabled) {
            AdLog.d("o000000O" + "===============start===========================");
        }

        try {
            resultList = WaterfallUtils.buildAdListForRule(rule);
            if (DebugFlags.enabled) {
                AdLog.d("o000000O" + "===============doCloudSmith end===========================");
            }

        } catch (Exception e) {
            resultList = new ArrayList<>();
            if (SdkInstanceHolder.getInstance().getTracker() != null) {
                Bundle params = new Bundle();
                params.putString("errorMsg", e.getMessage());
                SdkInstanceHolder.getInstance().getTracker().logEvent("CS_ERROR", params);
            }

        }

        callback.onResult(resultList);
    }

    /**
     * Replaces the candidate lists with the new result, then regroups. The resultList passed in is
     * modified when OptAdPlatform.META entries are removed.
     */
    public final void onFullListLoaded(Context context, AdPlacementData.AdPlacementRule rule, List resultList) {
        synchronized (this.loadedAds) {
            this.failedAds.clear();
            this.loadedAds.clear();
            // When ads are not allowed, OptAdPlatform.META instances are removed from the
            // candidates.
            if (!AdSdk.getInstance().isAdsAllowed()) {
                Iterator iterator = resultList.iterator();

                while (iterator.hasNext()) {
                    OptAdInfoInner adInfo = (OptAdInfoInner) iterator.next();
                    if (adInfo.getPlatformId() == OptAdPlatform.META) {
                        if (DebugFlags.enabled) {
                            AdLog.d("algorithm", "[" + this.placementId + "] Meta平台不启用, 移除Meta实例：" + adInfo.getAdId());
                        }
                        iterator.remove();
                    }
                }
            }

            this.loadedAds.addAll(resultList);
            if (DebugFlags.enabled) {
                AdLog.d("algorithm", "[" + this.placementId + "] 完整加载，获取加载列表成功");
            }

            if (this.loadedAds.isEmpty()) {
                if (DebugFlags.enabled) {
                    AdLog.d("algorithm", "[" + this.placementId + "] 完整加载，加载列表为空");
                }

                this.endLoadFlow(true, false);
                return;
            }

            int index = 0;
            for (OptAdInfoInner loadedAd : this.loadedAds) {
                loadedAd.setIndex(index);
                ++index;
            }

            // buildGroups must run before loadConcurrently, because it fills bidAds, nonBidAds,
            // admobAds and groupedAds from loadedAds.
            this.buildGroups();
            if (this.isConcurrentMode()) {
                // Decides once per rebuild whether probeAdmobFloor may run after this waterfall.
                this.updateProbeState();
            }


        }

        AdEventUtil.reportCallbackNoop(extraInfo);
        this.loadStartTime = System.currentTimeMillis();
        // loadConcurrently blocks on the latch, so a call on the main thread is moved to a worker
        // task.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            TaskExecutor.execute(new FallbackRuleTask(this, context, rule));
        } else {
            this.loadConcurrently(context, rule);
        }
    }

    /**
     * Requests bids for a copy of bidAds, so filtering here never shrinks bidAds itself. When
     * stopped or without bid candidates, it reports price -1 and releases its latch count at once.
     */
    public final void bidLoad(Context context, AdPlacementData.AdPlacementRule rule, PriceCallback callback) {
        if (!this.bidAds.isEmpty() && working) {
            if (DebugFlags.enabled) {
                AdLog.d("algorithm", "[" + this.placementId + "] Bid 前Bid列表："
                        + String.valueOf(this.bidAds));
            }

            final ArrayList adList = new ArrayList<>(bidAds);
            if (DebugFlags.enabled) {
                SimpleLogger.appendAndLog(new StringBuilder("["), this.placementId, "] bid分支，开始bid", "algorithm");
            }

            AdListCallback finalCallback = result -> this.onBidComplete(adList, callback, context, result);
            Iterator iterator = adList.iterator();
            while (iterator.hasNext()) {
                OptAdInfoInner ad = (OptAdInfoInner) iterator.next();
                // Instances over their show rate, load-failure limit, request-count limit or
                // display-frequency limit are removed before bidding.
                if (ConsumptionRules.isShowRateExceeded(context, ad)) {
                    if (DebugFlags.enabled) {
                        AdLog.d("o00O0O  doCloudSmith 平台被限制 : " + ad.getInstanceId());
                    }
                    iterator.remove();
                } else if (LoadFailRules.isLoadFailLimited(context, ad)) {
                    if (DebugFlags.enabled) {
                        AdLog.d("o00O0O  doCloudSmith 单个instance请求失败的限制 : " + ad.getInstanceId());
                    }
                    iterator.remove();
                } else if (!LoadFrequencyRules.canLoadByFrequency(context, ad)) {
                    if (DebugFlags.enabled) {
                        AdLog.d("o00O0O  doCloudSmith 单个instance请求次数的限制 : " + ad.getInstanceId());
                    }
                    iterator.remove();
                } else if (FrequencyLimiter.getInstance().isFrequencyLimited(ad)) {
                    if (DebugFlags.enabled) {
                        AdLog.d("o00O0O  doCloudSmith 展示频率过高的限制 : " + ad.getInstanceId());
                    }
                    iterator.remove();
                }
                // Platform id 10 instances whose adapter exists but is not ready get a placeholder
                // BidInfo with reason "not init", which makes loadInstance skip them. Once the
                // adapter is ready, that placeholder is cleared.
                if (ad.getPlatformId() == 10) {
                    BidAdapter adapter = AdPlatformManager.getInstance().getPlatform(10);
                    if (adapter != null && !adapter.isReady()) {
                        ad.setBidInfo(new BidInfo(0.0001, "USD", "not init", null));
                    } else if (ad.getBidInfo() != null && ad.getBidInfo().getReason() != null && ad.getBidInfo().getReason().equals("not init")) {
                        ad.setBidInfo(null);
                    }
                }
            }

            // DirectBidCallback delivers the result to finalCallback, which calls onBidComplete
            // with the filtered list.
            BidRequester.requestBids(rule, adList, new DirectBidCallback(adList, finalCallback));
        } else {
            if (DebugFlags.enabled) {
                SimpleLogger.appendAndLog(new StringBuilder("["), this.placementId, "] bid分支，无bid类型广告", "algorithm");
            }

            callback.onPriceResult(-1.0D, -1);
            this.latch.countDown();
        }
    }

    /**
     * Loads only the head of ads. On failure, handleLoadResult removes the head and calls this
     * method again, so a list is walked one instance at a time until one succeeds or it runs out.
     * floor is -1 or -2 for normal ADMOB pricing and -3 for a probe.
     */
    public final void loadInstance(Context context, List ads, double floor, boolean checkBetter, boolean isBid) {
        // 检查广告列表是否有效
        if (ads == null || ads.isEmpty() || !working) {
            this.latch.countDown();
        } else {
            OptAdInfoInner adInfo = (OptAdInfoInner) ads.get(0);
            // Unless strict mode (bit 1) is on, the group is skipped once two cached holders match
            // or beat its head. A head at 1.5 with cached holders at 2.0 and 1.8 reaches count 2
            // and releases the count without loading.
            if (checkBetter) {
                if (adInfo == null) {
                    this.latch.countDown();
                    return;
                }

                if ((this.settingFlags >> 1 & 1) == 0) {
                    List cache = this.getCacheManager().getOrCreateList(this.placementId);
                    if (cache.size() >= 2) {
                        int betterCount = 0;
                        for (Object o : cache) {
                            ActualAdHolder holder = (ActualAdHolder) o;
                            if (adInfo.getWeightEcpm() <= holder.getEcpm()) {
                                ++betterCount;
                            }

                            if (betterCount > 1) {
                                this.latch.countDown();
                                return;
                            }
                        }
                    }
                }
            }

            // Placeholder bids set by bidLoad for an unready adapter are not loaded; the branch
            // just ends.
            if (adInfo.getBidInfo() != null && adInfo.getBidInfo().getReason() != null && adInfo.getBidInfo().getReason().equals("not init")) {
                this.latch.countDown();
            } else {
                if ((this.settingFlags >> 6 & 1) == 1) {
                    this.extraParams.put("arg_transparent_for_admob", Boolean.TRUE);
                } else {
                    this.extraParams.put("arg_transparent_for_admob", Boolean.FALSE);
                }

                // 平台20以缓存中第二名的eCPM作为底价
                if (adInfo.getPlatformId() == OptAdPlatform.MAX) {
                    // With a single cached holder its eCPM is used; with an empty cache the floor
                    // is 0.
                    double secondMaxEcpm = 0.0D;
                    List cache = this.getCacheManager().getOrCreateList(this.placementId);
                    if (cache.size() > 1) {
                        secondMaxEcpm = ((ActualAdHolder) cache.get(1)).getEcpm();
                    } else if (cache.size() > 0) {
                        secondMaxEcpm = ((ActualAdHolder) cache.get(0)).getEcpm();
                    }

                    adInfo.setCpmValueForFloor(secondMaxEcpm);
                } else if (adInfo.getPlatformId() == OptAdPlatform.ADMOB && this.isConcurrentMode()) {
                    double dynamicFloor;
                    if (adInfo.getAdmobDynamicFlag() == OptAdInfoInner.AdmobDynamicFlag.DYNAMIC) {
                        this.admobDynamicId = adInfo.getAdId();
                    }

                    // Normal pricing: take the larger of the passed floor and the top cached eCPM,
                    // then raise it by 15% below 50 and by 10% from 50 up. A top cached eCPM of
                    // 2.0 gives 2.3; a stored floor of 3.0 would then replace it.
                    if (floor > -3.0D) {
                        List cache = getCacheManager().getOrCreateList(this.placementId);
                        double topEcpm = 0.0D;
                        if (cache.size() > 0) {
                            topEcpm = ((ActualAdHolder) cache.get(0)).getEcpm();
                        }

                        double floorValue = floor > topEcpm ? floor : topEcpm;
                        if (floorValue < 50.0D) {
                            floorValue *= 1.15D;
                            if (DebugFlags.enabled) {
                                AdLog.d("admob动态底价", "缓存中的底价：" + floorValue);
                            }
                        } else {
                            floorValue *= 1.1D;
                            if (DebugFlags.enabled) {
                                AdLog.d("admob动态底价", "缓存中的底价：" + floorValue);
                            }
                        }

                        boolean usedCachedFloor = false;
                        if (floorValue > 0) {
                            dynamicFloor = AdDynamicFloorManager.getInstance().getCachedFloor(adInfo.getAdId());
                            if (dynamicFloor > floorValue) {
                                floorValue = dynamicFloor;
                                usedCachedFloor = true;
                            }
                        } else {
                            // With an empty cache and floor -1 the value is 0, so the stored
                            // default floor for this id (argument 0.7) is used instead.
                            dynamicFloor = AdDynamicFloorManager.getInstance().getDefaultFloor(adInfo.getAdId(), 0.7D);
                            floorValue = dynamicFloor;
                        }

                        if (floorValue < 0.01D) {
                            floorValue = 0.01D;
                        }

                        // The instance weight scales only floors that did not come from the stored
                        // floor. For example, 2.3 with weight 0.8 becomes 1.84; a floor clamped to
                        // 0.01 stays there.
                        if (floorValue > 0.01D && !usedCachedFloor) {
                            if (adInfo.getAdmobDynamicWeight() > 1.0E-10D) {
                                floorValue *= adInfo.getAdmobDynamicWeight();
                                if (DebugFlags.enabled) {
                                    AdLog.d("admob动态底价", "动态底价系数：" + adInfo.getAdmobDynamicWeight() + " 乘上系数后的底价：" + floorValue);
                                }
                            }
                        }

                        adInfo.setCpmValueForFloor(floorValue);
                    } else if (adInfo.getAdmobDynamicFlag() == OptAdInfoInner.AdmobDynamicFlag.DYNAMIC_TEST) {
                        if (this.initialFloor > 1) {
                            if (this.probeMaxFloor > 1) {
                                if ((this.probeMaxFloor - this.initialFloor) / this.initialFloor >= 0.1) {
                                    // Bisection: initialFloor 2.0 and probeMaxFloor 3.0 give a
                                    // probe at 2.5. Success raises the lower bound and failure
                                    // lowers the upper bound in handleLoadResult.
                                    this.probePrice = (this.probeMaxFloor + this.initialFloor) / 2;
                                    if (DebugFlags.enabled) {
                                        AdLog.d("admob探测", "[" + this.placementId + "] 开始探测，阶段1，探测到最高价，开始二分探测，探测单元ID:" + adInfo.getAdId() + " 探测价格：" + this.probePrice);
                                    }
                                    adInfo.setCpmValueForFloor(this.probePrice);
                                } else {
                                    if (DebugFlags.enabled) {
                                        SimpleLogger.appendAndLog(new StringBuilder("["), this.placementId, "] 探测结束===============", "admob探测");
                                    }

                                    // The bounds have converged. The probe time is stored so
                                    // updateProbeState waits a day, and this last load uses the
                                    // proven price.
                                    MmkvStore.putLong(System.currentTimeMillis(), "key_last_dynamic_test_time_" + this.placementId);
                                    this.needProbe = false;
                                    this.probePrice = initialFloor;
                                    adInfo.setCpmValueForFloor(initialFloor);
                                }
                            } else {
                                // No failure seen yet. The lower bound is lifted to the stored
                                // default when that is higher, then the price is set to 1.5 times
                                // it and the lower bound to 0.7 times it. Starting from 1.4 with a
                                // stored 2.0, the probe is 3.0 and the lower bound becomes 1.4.
                                dynamicFloor = AdDynamicFloorManager.getInstance().getDefaultFloor(this.admobDynamicId, 0.7D);
                                if (dynamicFloor > this.initialFloor) {
                                    this.initialFloor = dynamicFloor;
                                }

                                this.probePrice = this.initialFloor * 1.5D;
                                this.initialFloor *= 0.7D;
                                if (DebugFlags.enabled) {
                                    AdLog.d("admob探测", "[" + this.placementId + "] 开始探测，阶段1，还未探测到最高价，探测单元ID:" + adInfo.getAdId() + " 探测价格：" + this.probePrice + " 探测下限修改：" + this.initialFloor);
                                }

                                adInfo.setCpmValueForFloor(this.probePrice);
                            }
                        } else {
                            dynamicFloor = AdDynamicFloorManager.getInstance().getDefaultFloor(this.admobDynamicId, 0.7D);
                            if (dynamicFloor > 0.01D) {
                                // Stage 0 with a stored default of 2.0 sets the lower bound to 1.4
                                // and probes at 3.0.
                                this.initialFloor = 0.7D * dynamicFloor;
                                this.probePrice = dynamicFloor * 1.5D;
                                if (DebugFlags.enabled) {
                                    AdLog.d("admob探测", "[" + this.placementId + "] 开始探测，阶段0，还未有数据，探测单元ID:" + adInfo.getAdId() + " 探测价格：" + this.probePrice + " 初始价格：" + this.initialFloor);
                                }

                                adInfo.setCpmValueForFloor(this.probePrice);
                            } else {
                                if (DebugFlags.enabled) {
                                    SimpleLogger.appendAndLog(new StringBuilder("["), this.placementId, "] 开始探测，阶段0，还未有数据，未有初始价格，不探测", "admob探测");
                                }

                                adInfo.setCpmValueForFloor(0.01D);
                            }
                        }
                    } else {
                        // ADMOB instances that are neither in a pricing call nor flagged
                        // DYNAMIC_TEST load at the minimum floor of 0.01.
                        adInfo.setCpmValueForFloor(0.01D);
                    }
                }

                if (DebugFlags.enabled) {
                    AdLog.d("algorithm", "[" + this.placementId + "] 准备开始加载广告：" + adInfo.getInstanceId());
                }

                long startTime = System.currentTimeMillis();
                // The instance request event is reported only for platforms the SDK has enabled.
                boolean countMap = AdSdk.getInstance().isPlatformEnabled(adInfo.getPlatformId());
                if (countMap) {
                    AdEventUtil.reportInstanceNoop(adInfo);
                }

                ActualAdHolder loader = this.createLoader(context, this.adGroupKey, this.placementId, adInfo);
                AdLoadCallback callback = new AdLoadCallback(this, adInfo, startTime, context, loader, ads, checkBetter, isBid);
                // Bid holders are priced from the bid before loading. Non-bid holders get their
                // eCPM only on success, in onInstanceLoaded.
                if (adInfo.getBidType() != 0) {
                    loader.setEcpm(adInfo.getWeightEcpm());
                }

                loader.fromBid = isBid;
                loader.loadCallback = callback;
                // Completion goes through AdLoadCallback, which carries the list, checkBetter and
                // isBid back into the failure walk.
                loader.load(this.extraParams);
            }
        }
    }

    /**
     * Common exit for every waterfall: it releases the loading flag, optionally notifies the
     * listener on the main thread and, while working, schedules the next check. Any exception is
     * swallowed so the exit path cannot throw.
     */
    public final void endLoadFlow(boolean notifyCallback, boolean forceLoaded) {
        try {
            if (DebugFlags.enabled) {
                AdLog.d("algorithm", "[" + this.placementId + "] 算法流程结束，结束");
            }

            if (DebugFlags.enabled) {
                AdLog.d("algorithm", "[" + this.placementId + "] =========================");
            }

            // forceLoaded reports success even when nothing loaded in this run, as when checkCache
            // finds the cache already full.
            boolean hasResult = this.hasLoadedAd || forceLoaded;
            this.loading.set(false);
            this.loadEnded.set(true);
            RunnableScheduledFuture loadTimeoutFuture = this.loadTimeoutFuture;
            if (loadTimeoutFuture != null) {
                TaskExecutor.cancelTask(loadTimeoutFuture);
            }
            if (notifyCallback) {
                if (hasResult) {
                    executor.TaskExecutor.getInstance().postToMainThread(this::notifyLoadResult);
                } else {
                    executor.TaskExecutor.getInstance().postToMainThread(() -> {
                        OptAdLoadListener listener = this.loadListener;
                        if (listener != null) {
                            listener.onAdLoadEnd(OptStatus.STATUS_FAILED, null, new OptAdError(OptAdErrorEnum.ERROR_LOAD_WF_NO_AD.getCode(), 0, OptAdErrorEnum.ERROR_LOAD_WF_NO_AD.getMsg()));
                        }
                    });
                }
            }

            if (working) {
                RunnableScheduledFuture workTimeoutFuture = this.workTimeoutFuture;
                if (workTimeoutFuture != null) {
                    TaskExecutor.cancelTask(workTimeoutFuture);
                }


                // A loaded loader with no queued retry rechecks internally after 30 seconds. A
                // queued retry is consumed and rechecked now as an external call, for example
                // retryCount 2 becomes 1.
                synchronized (this.lock) {
                    if (this.loaded && retryCount == 0) {
                        this.workTimeoutFuture = TaskExecutor.schedule(() -> this.postCheckCache(true), 30L, TimeUnit.SECONDS);
                    } else if (retryCount > 0) {
                        --this.retryCount;
                        if (retryCount < 0) {
                            this.retryCount = 0;
                        }

                        this.postCheckCache(false);
                    }
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Success reports the first holder in the cache list, which is taken as the best cached ad.
     */
    public final void notifyLoadResult() {
        List cachedAds = this.getCacheManager().getOrCreateList(this.placementId);
        if (cachedAds.size() != 0) {
            OptAdLoadListener listener = this.loadListener;
            if (listener != null) {
                listener.onAdLoadEnd(OptStatus.STATUS_SUCCESS, ((ActualAdHolder) cachedAds.get(0)).ad.optAdInfo, null);
            }
        } else {
            OptAdLoadListener listener = this.loadListener;
            if (listener != null) {
                listener.onAdLoadEnd(OptStatus.STATUS_FAILED, null, new OptAdError(OptAdErrorEnum.ERROR_LOAD_WF_NO_AD.getCode(), 0, OptAdErrorEnum.ERROR_LOAD_WF_NO_AD.getMsg()));
            }
        }
    }

    /**
     * Rebuilds the per-branch lists from loadedAds. Each non-bid platform key gets one group in
     * candidate order, and candidates that a cached holder with the same key already matches or
     * beats are left out of the groups.
     */
    public final void buildGroups() {
        if (!this.loadedAds.isEmpty()) {
            // Holds the best cached eCPM per platform key, computed from getPlatformKey so keys
            // match the ones assigned below.
            final HashMap priorityMap = new HashMap<>();
            List cacheList = this.getCacheManager().getOrCreateList(this.placementId);
            synchronized (cacheList) {
                for (Object o : cacheList) {
                    ActualAdHolder adHolder = (ActualAdHolder) o;
                    int platformKey = this.getPlatformKey(adHolder);
                    double ecpm = adHolder.getEcpm();
                    if (priorityMap.containsKey(platformKey)) {
                        Double existingEcpm = (Double) priorityMap.get(platformKey);
                        if (existingEcpm != null && ecpm > existingEcpm) {
                            priorityMap.put(platformKey, ecpm);
                        }
                    } else {
                        priorityMap.put(platformKey, ecpm);
                    }
                }
            }

            // Sequence keys restart at 2001 on every rebuild, so ADMOB keys get the same numbers
            // each time the same list is rebuilt.
            this.sequenceId = 2001;
            this.groupedAds.clear();
            this.platformSet.clear();
            this.bidAds.clear();
            this.nonBidAds.clear();
            this.admobAds.clear();
            this.admobProbeAds.clear();

            final HashMap platformGroupIndex = new HashMap<>();
            synchronized (loadedAds) {
                int groupCount = 0;
                // Iterates over a copy; bid-type 1 entries go to the bid branch under the shared
                // key 1001, and every other entry is treated as non-bid here.
                for (OptAdInfoInner adInfo : new ArrayList<>(this.loadedAds)) {
                    if (adInfo == null) continue;

                    if (adInfo.getBidType() == 1) {
                        this.platformSet.add(1001);
                        this.bidAds.add(adInfo);
                    } else {
                        int platformKey;
                        if (!this.isConcurrentMode()) {
                            this.nonBidAds.add(adInfo);
                            int platformId = adInfo.getPlatformId();
                            // With bit 2 each ADMOB instance gets its own key, starting at 2001
                            // and stored on the instance, so getPlatformKey can map cached holders
                            // back to the same key.
                            if ((this.settingFlags >> 2 & 1) == 1 && platformId == OptAdPlatform.ADMOB) {
                                if (adInfo.getAdExtraPlatformInfo() == null) {
                                    adInfo.setAdExtraPlatformInfo(new AdExtraPlatformInfo());
                                }

                                platformKey = this.sequenceId;
                                adInfo.getAdExtraPlatformInfo().sequence = this.sequenceId++;
                            } else {
                                platformKey = platformId;
                            }
                        } else {
                            platformKey = adInfo.getPlatformId();
                            // In concurrent mode ADMOB instances leave nonBidAds for admobAds and
                            // are flagged for dynamic floors. The DYNAMIC one also records
                            // admobDynamicId.
                            if (platformKey == OptAdPlatform.ADMOB) {
                                if (adInfo.getAdmobDynamicFlag() == OptAdInfoInner.AdmobDynamicFlag.DYNAMIC) {
                                    this.admobDynamicId = adInfo.getAdId();
                                }

                                adInfo.setAdmobDynamicFloor(true);
                                this.admobAds.add(adInfo);
                                if (DebugFlags.enabled) {
                                    AdLog.d("admob动态底价", "[" + this.placementId + "] 分离Admob，" + "id:" + adInfo.getAdId());
                                }
                            } else {
                                this.nonBidAds.add(adInfo);
                            }
                        }

                        // 处理平台集合
                        this.platformSet.add(platformKey);
                        // 缓存中同平台已有不低于该广告eCPM的广告时跳过
                        if (priorityMap.containsKey(platformKey)) {
                            Double cachedEcpm = (Double) priorityMap.get(platformKey);
                            if (cachedEcpm != null && adInfo.getWeightEcpm() <= cachedEcpm) {
                                continue;
                            }
                        }
                        // 决定是否添加广告到子列表
                        if (platformKey == OptAdPlatform.ADMOB && this.isConcurrentMode()) {
                            continue;
                        }
                        // Groups keep candidate order. For example, A with key 3, B with key 5 and
                        // C with key 3 on an empty cache give groups [A, C] and [B].
                        if (!platformGroupIndex.containsKey(platformKey)) {
                            // 创建新的分组，并在分组索引中记录
                            platformGroupIndex.put(platformKey, groupCount);
                            List<OptAdInfoInner> newGroup = new ArrayList<>();
                            this.groupedAds.add(newGroup);
                            newGroup.add(adInfo);
                            ++groupCount;
                        } else {
                            // 已有该平台的分组，将广告添加到对应分组
                            Integer groupIndex = (Integer) platformGroupIndex.get(platformKey);
                            if (groupIndex != null && groupIndex < this.groupedAds.size()) {
                                List<OptAdInfoInner> existingGroup = this.groupedAds.get(groupIndex);
                                existingGroup.add(adInfo);
                            }
                        }
                    }
                }

                // With more than one ADMOB instance, the last one is kept as the floor-probe unit.
                if (this.isConcurrentMode() && this.admobAds.size() > 1) {
                    this.admobProbeAds.add(this.admobAds.get(this.admobAds.size() - 1));
                }
            }
        }
    }

    /**
     * The key must match the one buildGroups uses: the platform id, or the stored sequence for
     * ADMOB under bit 2. Any holder with BidInfo and a non-zero bid type maps to 1001, the key
     * used for the bid branch.
     */
    public final int getPlatformKey(ActualAdHolder adHolder) {
        OptAdInfoInner adInfo = adHolder.info;
        int platformKey = adInfo.getPlatformId();
        if ((this.settingFlags >> 2 & 1) == 1 && platformKey == OptAdPlatform.ADMOB && adInfo.getAdExtraPlatformInfo() != null) {
            platformKey = adInfo.getAdExtraPlatformInfo().sequence;
        }

        if (adInfo.getBidInfo() != null && adInfo.getBidType() != 0) {
            platformKey = 1001;
        }

        return platformKey;
    }

    /**
     * Closes the run. If something loaded, the loader is loaded and the cache is still not full,
     * another check is posted afterwards, unless two non-bid holders already share a platform key.
     */
    public final void finishLoad() {
        boolean restart = false;
        if (this.hasLoadedAd && this.loaded && !this.isCacheFull()) {
            List cacheList = this.getCacheManager().getOrCreateList(this.placementId);
            HashSet platformTracker = new HashSet<>();
            boolean duplicate = false;

            for (Object o : cacheList) {
                ActualAdHolder adHolder = (ActualAdHolder) o;
                if (!adHolder.fromBid) {
                    int platformKey = this.getPlatformKey(adHolder);
                    if (!platformTracker.contains(platformKey)) {
                        platformTracker.add(platformKey);
                    } else {
                        duplicate = true;
                        break;
                    }
                }
            }

            // 同一平台没有两个非Bid缓存时，结束后重新检查缓存
            if (!duplicate) {
                // The loading flags are released before endLoadFlow, so the internal check posted
                // at the end can claim the waterfall.
                this.loadEnded.set(true);
                this.loading.set(false);
                restart = true;
            }
        }

        try {
            synchronized (this.loadedAds) {
                // The first non-null candidate counts as the winner, and every later candidate
                // with a bid listener gets a loss notice naming it.
                if (!this.loadedAds.isEmpty()) {
                    OptAdInfoInner winner = null;
                    int index = 0;
                    for (OptAdInfoInner adInfo : this.loadedAds) {
                        if (adInfo == null) {
                            continue;
                        }

                        if (index == 0) {
                            winner = adInfo;
                        }

                        if (index > 0) {
                            BidInfo bidInfo = adInfo.getBidInfo();
                            if (bidInfo != null && bidInfo.getBidListener() != null) {
                                bidInfo.getBidListener().notifyLoss(adInfo, winner, BidResult.LOST_TO_HIGHER_BIDDER);
                            }
                        }
                        index++;
                    }
                }
            }
        } catch (Exception ignored) {
        }

        // While working, the duration and outcome are reported and the listener notified; after
        // stopWork the flow ends silently.
        if (this.working) {
            AdEventUtil.reportWaterfallRequestResult(System.currentTimeMillis() - this.loadStartTime, this.hasLoadedAd, this.extraInfo);
            this.endLoadFlow(true, false);
        } else {
            this.endLoadFlow(false, false);
        }

        if (restart) {
            this.postCheckCache(true);
        }

    }

    /**
     * Probe loads (DYNAMIC_TEST) never enter the cache or reach the listener; only
     * handleLoadResult's bound updates apply to them.
     */
    public final void onInstanceLoaded(Context context, OptAdInfoInner adInfo, ActualAdHolder adHolder, boolean success, int code, int subCode, String msg) {
        if (adInfo.getAdmobDynamicFlag() != OptAdInfoInner.AdmobDynamicFlag.DYNAMIC_TEST) {
            if (success) {
                // Only non-bid, non-ADMOB holders get the weighted eCPM here. Bid holders were
                // priced before loading, and ADMOB holders keep their own value.
                if (adInfo.getBidType() == 0 && adInfo.getPlatformId() != OptAdPlatform.ADMOB) {
                    adHolder.setEcpm(adInfo.getWeightEcpm());
                }
                this.getCacheManager().addToCache(this.placementId, adHolder);
                if (DebugFlags.enabled) {
                    AdLog.d("algorithm", "[" + this.placementId + "] 加载广告成功："
                            + adInfo.getInstanceId());
                }

                // hasLoadedAd is read before it is set below, so onAdLoadFirst is posted for the
                // first success of the run.
                if (!this.hasLoadedAd) {
                    OptAdInfo firstInfo = adHolder.ad.optAdInfo;
                    executor.TaskExecutor.getInstance().postToMainThread(() -> {
                        OptAdLoadListener listener = this.loadListener;
                        if (listener != null) {
                            listener.onAdLoadFirst(firstInfo);
                        }

                    });
                }

                if (this.loadListener instanceof OptAdLoadExListener) {
                    OptAdInfo loadedInfo = adHolder.ad.optAdInfo;
                    executor.TaskExecutor.getInstance().postToMainThread(() -> {
                        OptAdLoadListener listener = this.loadListener;
                        if (listener instanceof OptAdLoadExListener) {
                            ((OptAdLoadExListener) listener).onInstanceLoadEnd(OptStatus.STATUS_SUCCESS, loadedInfo, null);
                        }

                    });
                }

                this.hasLoadedAd = true;
                if (this.firstLoadedAd == null) {
                    this.firstLoadedAd = adInfo;
                    System.currentTimeMillis();
                }
            } else {
                if (this.loadListener instanceof OptAdLoadExListener) {
                    OptAdInfo failedInfo = new OptAdInfo();
                    failedInfo.setValueFromInner(adInfo);
                    executor.TaskExecutor.getInstance().postToMainThread(() -> {
                        OptAdLoadListener listener = this.loadListener;
                        if (listener instanceof OptAdLoadExListener) {
                            ((OptAdLoadExListener) listener).onInstanceLoadEnd(OptStatus.STATUS_FAILED, failedInfo, new OptAdError(code, subCode, msg));
                        }

                    });
                }

                GlobalConfig globalConfig = AdConfigManager.getInstance().getGlobalConfig();
                // Failures on platforms listed in the global test-mode ids are also shown as a
                // long Toast.
                if (globalConfig != null && globalConfig.getTestModeAdnId() != null && globalConfig.getTestModeAdnId().contains(adInfo.getPlatformId())) {
                    Toast.makeText(context, "type:" + adInfo.getAdType() + " platform:" + adInfo.getPlatformId() + " error:" + msg, Toast.LENGTH_LONG).show();
                }

                if (DebugFlags.enabled) {
                    AdLog.d("algorithm", "[" + this.placementId + "] 加载广告失败："
                            + adInfo.getInstanceId());
                }
            }

            // Runs after both outcomes, so expired holders are dropped each time an instance
            // finishes.
            this.getCacheManager().removeUnavailable();
        }
    }

    /**
     * Result handler for one instance load. It updates the cache and listener through
     * onInstanceLoaded, then either ends the branch, moves to the next instance or adjusts the
     * probe bounds.
     */
    public static void handleLoadResult(AdCacheLoader loader, Context context, OptAdInfoInner ad, ActualAdHolder
            holder, List originalList, boolean success,
                                        boolean checkBetter, int errorCode, int subCode, String
                                                errorMsg, boolean isBid) {
        try {
            loader.onInstanceLoaded(context, ad, holder, success, errorCode, subCode, errorMsg);
            if (success) {
                // A successful probe raises the lower bound to the tried price and stores that
                // price as the floor for the DYNAMIC unit. Probes run after the phases stopped
                // waiting, so neither probe outcome counts down the latch.
                if (ad.getAdmobDynamicFlag() == OptAdInfoInner.AdmobDynamicFlag.DYNAMIC_TEST) {
                    loader.initialFloor = loader.probePrice;
                    if (DebugFlags.enabled) {
                        AdLog.d("admob探测", "[" + loader.placementId + "] 开始探测，探测成功，探测单元ID:" + ad.getAdId() + " 探测价格：" + loader.probePrice);
                    }

                    if (!loader.admobDynamicId.isEmpty()) {
                        AdDynamicFloorManager.getInstance().setDynamicFloor(loader.admobDynamicId, loader.probePrice);
                    }
                } else {
                    // One success ends the branch; the rest of its list is not loaded.
                    loader.latch.countDown();
                }
            } else {
                if (ad.getAdmobDynamicFlag() == OptAdInfoInner.AdmobDynamicFlag.DYNAMIC_TEST) {
                    loader.probeMaxFloor = loader.probePrice;
                    if (DebugFlags.enabled) {
                        AdLog.d("admob探测", "[" + loader.placementId + "] 开始探测，探测失败，探测单元ID:" + ad.getAdId() + " 探测价格：" + loader.probePrice + " 初始价格：" + loader.initialFloor);
                    }

                } else {
                    // A failed candidate leaves nonBidAds, loadedAds and, except for ADMOB in
                    // concurrent mode, the branch list. Code -2009 also queues it in failedAds for
                    // the next loadPartial.
                    if (loader.loadedAds.contains(ad) || originalList.contains(ad)) {
                        synchronized (loader.nonBidAds) {
                            loader.nonBidAds.remove(ad);
                        }

                        synchronized (loader.loadedAds) {
                            loader.loadedAds.remove(ad);
                        }

                        if (loader.isConcurrentMode()) {
                            if (ad.getPlatformId() != OptAdPlatform.ADMOB) {
                                originalList.remove(ad);
                            }
                        } else {
                            originalList.remove(ad);
                        }

                        if (errorCode == -2009 && !loader.failedAds.contains(ad)) {
                            loader.failedAds.add(ad);
                        }

                        // The walk goes on with the new head of the list. ADMOB in concurrent mode
                        // gets one attempt per phase, so its failure ends the branch. For example,
                        // [A, B] with A failing loads B, and B failing then releases the count.
                        if (!originalList.isEmpty() && (ad.getPlatformId() != OptAdPlatform.ADMOB || !loader.isConcurrentMode())) {
                            loader.loadInstance(context, originalList, -1.0D, checkBetter, isBid);
                        } else {
                            loader.latch.countDown();
                        }


                    }
                }
            }
        } catch (Exception e) {
            // Any exception still releases the branch's count, so the waiting thread is not held.
            loader.latch.countDown();
        }
    }

    /**
     * Decides whether the cache has enough stock, checking in order: a hard cap of 22, bid stock,
     * single-cache mode, the top two candidates, two holders at the top price, single-cache
     * platforms, and one holder per platform key.
     */
    public final boolean isCacheFull() {
        List cached = getCacheManager().getOrCreateList(this.placementId);
        if (DebugFlags.enabled) {
            AdLog.d("algorithm", "[" + this.placementId + "] isCacheFull count: " + cached.size());
        }

        if (cached.size() > 22) {
            if (DebugFlags.enabled) {
                LogHelper.appendAndLog(new StringBuilder("[").append(this.placementId).append("] isCacheFull 防止意外，库存大于22个，满: "), this.placementId, "algorithm");
            }

            return true;
        }

        double firstEcpm;
        synchronized (this.loadedAds) {
            // Sorts loadedAds in place; its head after sorting sets firstEcpm, which is -1 when
            // there are no candidates.
            this.loadedAds.sort(new PlatformFlagComparator(this.isConcurrentMode()));
            List<OptAdInfoInner> loadedAdsToGo = new ArrayList<>(this.loadedAds);
            firstEcpm = !loadedAdsToGo.isEmpty() ? loadedAdsToGo.get(0).getWeightEcpm() : -1.0D;

            boolean hasBid = false;
            OptAdInfoInner firstBid = null;
            int firstBidIndex = 0;
            double firstBidEcpm = -1.0D;
            // Finds the first bid candidate in sorted order, along with its index and weighted bid
            // eCPM.
            for (int i = 0; i < loadedAdsToGo.size(); ++i) {
                OptAdInfoInner adInfo = loadedAdsToGo.get(i);
                if (adInfo.getBidType() != 0) {
                    firstBid = adInfo;
                    firstBidEcpm = adInfo.getWeightBidEcpm();
                    hasBid = true;
                    firstBidIndex = i;
                    break;
                }
            }

            int count = 0;
            double maxCachedBidEcpm = -1.0D;
            // Counts cached bid holders and tracks the best bid eCPM among them.
            for (Object adHolder : cached) {
                ActualAdHolder cadHolderTmp = (ActualAdHolder) adHolder;
                if (cadHolderTmp.fromBid) {
                    double ecpm = cadHolderTmp.getEcpm();
                    if (ecpm > maxCachedBidEcpm) {
                        maxCachedBidEcpm = ecpm;
                    }
                    ++count;
                }
            }

            // Bid stock is short when the top bid beats every cached bid, when it heads the list
            // with fewer than two cached bid holders on a multi-cache platform, or when no bid
            // holder is cached. A top bid of 3.0 against a best cached bid of 2.5 returns not
            // full.
            if (hasBid && firstBidEcpm > -1) {
                if (firstBidEcpm > maxCachedBidEcpm) {
                    return false;
                }
                if (firstBidIndex == 0 && count < 2 && !isSingleCacheEnough(firstBid)) {
                    if (DebugFlags.enabled) {
                        AdLog.d("algorithm", "[" + this.placementId + "] isCacheFull Bid 缓存不满，有Bid，Bid是第一名，需要两个Bid");
                    }

                    return false;
                }
                if (count < 1) {
                    if (DebugFlags.enabled) {
                        AdLog.d("algorithm", "[" + this.placementId + "] isCacheFull Bid 缓存不满，有Bid，Bid不是第一名，需要一个Bid");
                    }
                    return false;
                }
            }
        }

        // 单一缓存模式
        if ((this.settingFlags >> 3 & 1) == 1) {
            synchronized (cached) {
                if (cached.size() >= 1) {
                    for (Object o : cached) {
                        OptAdInfoInner cachedAd = ((ActualAdHolder) o).info;

                        if (this.loadedAds.size() > 0
                                && this.loadedAds.get(0).getAdId() != null
                                && this.loadedAds.get(0).getAdId().equals(cachedAd.getAdId())) {
                            if (DebugFlags.enabled) {
                                AdLog.d("algorithm", "["
                                        + this.placementId
                                        + "] isCacheFull 开启单一缓存模式，第一名在缓存中，缓存满:"
                                        + cached.size()
                                        + ", 第一名是："
                                        + this.loadedAds.get(0).getAdId());
                            }

                            return true;
                        }
                    }
                }
            }

            if (this.loadedAds.size() > 0 && this.loadedAds.get(0).getAdId() != null) {
                if (DebugFlags.enabled) {
                    StringBuilder builder = new StringBuilder("[").append(this.placementId)
                            .append("] isCacheFull 开启单一缓存模式，第一名不在缓存中，缓存不满，第一名是：");
                    AdIdLogger.logAdId(this.loadedAds.get(0), builder, "algorithm");
                }
            } else if (DebugFlags.enabled) {
                SimpleLogger.appendAndLog(new StringBuilder("["), this.placementId, "] isCacheFull 开启单一缓存模式，第一名不在缓存中，缓存不满", "algorithm");
            }

            return false;
        }

        HashSet platformTracker = new HashSet<>();
        synchronized (cached) {
            // 非严格库存模式
            if ((this.settingFlags >> 1 & 1) == 0 && cached.size() >= 2 && this.loadedAds.size() >= 2) {
                boolean find1stAd = false;
                boolean find2ndAd = false;
                for (Object o : cached) {
                    OptAdInfoInner cachedAd = ((ActualAdHolder) o).info;
                    if (this.loadedAds.get(0).getAdId() != null && this.loadedAds.get(0).getAdId().equals(cachedAd.getAdId())) {
                        if (find1stAd) {
                            // 缓存中出现两个第一名广告
                            find2ndAd = true;
                        }
                        find1stAd = true;
                    }

                    if (this.loadedAds.get(1).getAdId() != null && this.loadedAds.get(1).getAdId().equals(cachedAd.getAdId())) {
                        // 缓存中出现第二名广告
                        find2ndAd = true;
                    }

                    if (find1stAd && find2ndAd) {
                        if (DebugFlags.enabled) {
                            AdLog.d("algorithm", "["
                                    + this.placementId
                                    + "] isCacheFull 非必要不请求，待请求列表前两名，或者两个第一名在缓存里");
                        }

                        return true;
                    }
                }
            }

            int adCount = 0;
            for (Object o : cached) {
                ActualAdHolder eachAdHolder = (ActualAdHolder) o;
                // Two holders at or above the head's eCPM fill the cache. With a head at 1.2 and
                // holders at 1.5 and 1.3, it returns full on the second holder.
                if (eachAdHolder.getEcpm() >= firstEcpm) {
                    ++adCount;
                }

                if (adCount >= 2) {
                    if (DebugFlags.enabled) {
                        AdLog.d("algorithm", "["
                                + this.placementId
                                + "] isCacheFull 检测库存，已满，同一平台有两个");
                    }
                    return true;
                }

                platformTracker.add(this.getPlatformKey(eachAdHolder));
            }

            // 待请求列表全是只需缓存一个的平台时，有缓存即满
            if (!this.loadedAds.isEmpty()) {
                boolean allSingleCache = true;
                for (OptAdInfoInner adInfo : this.loadedAds) {
                    if (!isSingleCacheEnough(adInfo)) {
                        allSingleCache = false;
                        break;
                    }
                }
                if (allSingleCache && cached.size() >= 1) {
                    return true;
                }
            }
        }

        int platformCount = this.platformSet.size();
        // The cache is full when holders cover every key in platformSet and there are at least two
        // keys; a single-platform placement never fills through this check.
        if (platformTracker.containsAll(this.platformSet) && platformCount >= 2) {
            if (DebugFlags.enabled) {
                SimpleLogger.appendAndLog(new StringBuilder("["), this.placementId, "] isCacheFull 检测库存，已满，每个平台均有一个", "algorithm");
            }

            return true;
        } else {
            if (DebugFlags.enabled) {
                SimpleLogger.appendAndLog(new StringBuilder("["), this.placementId, "] isCacheFull 检测库存，库存不够", "algorithm");
            }

            return false;
        }
    }


    /**
     * Decides whether to load the top bid. It loads unless two cached bid holders already match or
     * beat the bid and the bid does not beat the head candidate. A bid of 2.0 against cached bids
     * 2.5 and 2.2 and a head of 2.4 is not loaded. The local named bidAds is the cache list.
     */
    public final boolean needBidLoad(double bidEcpm, double loadedAdEcpm) {
        List bidAds = this.getCacheManager().getOrCreateList(this.placementId);
        synchronized (bidAds) {
            int bidLessThanLoadedAdsCount = 0;
            // 遍历所有广告
            for (Object o : bidAds) {
                // 检查缓存中的广告是否已经比当前广告要好
                ActualAdHolder adHolder = (ActualAdHolder) o;
                // 缓存中竞价广告更优
                if (adHolder.fromBid && adHolder.getEcpm() >= bidEcpm) {
                    ++bidLessThanLoadedAdsCount;
                }
            }

            return bidLessThanLoadedAdsCount < 2 || bidEcpm > loadedAdEcpm;
        }
    }


    public final boolean isConcurrentMode() {
        return (this.settingFlags >> 5 & 1) == 1;
    }


    /**
     * Starts at most one probe load after a finished run. It requires concurrent mode, a probe
     * unit flagged DYNAMIC_TEST, a probe in progress, working, a known DYNAMIC id and a stored
     * default floor above 0.01.
     */
    public final void probeAdmobFloor(Context context) {
        if (isConcurrentMode()) {
            if (!this.admobProbeAds.isEmpty()) {
                if (this.needProbe && this.working && !this.admobDynamicId.isEmpty()
                        && this.admobProbeAds.get(0).getAdmobDynamicFlag() == OptAdInfoInner.AdmobDynamicFlag.DYNAMIC_TEST) {
                    double dynamicFloor = AdDynamicFloorManager.getInstance().getDefaultFloor(this.admobDynamicId, 0.7D);
                    if (dynamicFloor > 0.01D) {
                        if (DebugFlags.enabled) {
                            StringBuilder builder = (new StringBuilder("["))
                                    .append(this.placementId)
                                    .append("] 准备开始探测，探测单元ID:");
                            AdIdLogger.logAdId(this.admobProbeAds.get(0), builder, "admob探测");
                        }

                        // Floor -3 sends loadInstance down the probe branch instead of normal
                        // ADMOB pricing.
                        this.loadInstance(context, this.admobProbeAds, -3.0D, false, false);
                        return;
                    }
                }

                if (DebugFlags.enabled) {
                    SimpleLogger.appendAndLog(new StringBuilder("["), this.placementId, "] 探测条件不符合", "admob探测");
                }

            }
        }
    }

    public final boolean isAvailable() {
        return this.loaded;
    }

    /**
     * Reports the working flag, not whether a waterfall is currently running.
     */
    public final boolean isLoading() {
        return this.working;
    }


    /**
     * Ends work: after 10 seconds the loading flags are released so a running waterfall counts as
     * ended, unless a new checkCache cancels that first. Clearing working makes bidLoad and
     * loadInstance release their counts without loading, and stops endLoadFlow from scheduling
     * more checks.
     */
    public final void stopWork() {
        this.checkFuture = TaskExecutor.schedule(() -> {
            this.loading.set(false);
            this.loadEnded.set(true);
            if (DebugFlags.enabled) {
                SimpleLogger.appendAndLog(new StringBuilder("["),
                        this.placementId, "] stopWork10s后结束瀑布流", "algorithm");
            }

        }, 10L, TimeUnit.SECONDS);
        synchronized (this.lock) {
            if (this.working) {
                if (DebugFlags.enabled) {
                    AdLog.d("algorithm", "[" + this.placementId + "] stopWork");
                }

                RunnableScheduledFuture workTimeoutFuture = this.workTimeoutFuture;
                if (workTimeoutFuture != null) {
                    TaskExecutor.cancelTask(workTimeoutFuture);
                }
                this.workTimeoutFuture = null;
                this.working = false;
            }
        }

    }

    /**
     * Sets working under lock and posts a check. checkEndLog true marks an internal restart, which
     * skips the busy callback and retry counting.
     */
    public final void startWork(boolean checkEndLog) {
        synchronized (this.lock) {
            if (!this.working) {
                this.working = true;
            }

            if (checkEndLog) {
                if (DebugFlags.enabled) {
                    AdLog.d("algorithm", "[" + this.placementId + "] 内部startWork");
                }

            } else if (DebugFlags.enabled) {
                AdLog.d("algorithm", "[" + this.placementId + "] 外部startWork");
            }

            this.postCheckCache(checkEndLog);
        }
    }

    public final void destroy() {
        // Queued main-thread callbacks read the field when they run, so they do nothing after
        // this.
        this.loadListener = null;
    }

    public final void startLoad(boolean checkEndLog) {
        startWork(checkEndLog);
    }

    public final void refresh() {
        // Only stops work; no new check is started.
        stopWork();
    }

    /**
     * 设置监听
     *
     * @param listener 监听
     */
    public final void setCacheCallback(CacheableAd listener) {
    }

    /**
     * True once two cached holders carry the ADMOB platform id, whether from bids or not. The
     * tracker only ever holds that one id.
     */
    public final boolean hasDuplicateAdmob() {
        List cached = this.getCacheManager().getOrCreateList(this.placementId);
        HashSet platformTracker = new HashSet<>();

        for (Object o : cached) {
            ActualAdHolder adHolder = (ActualAdHolder) o;
            int platformId = adHolder.info.getPlatformId();
            if (platformId != OptAdPlatform.ADMOB) continue;
            if (!platformTracker.contains(platformId)) {
                platformTracker.add(platformId);
            } else {
                return true;
            }
        }

        return false;
    }
}
