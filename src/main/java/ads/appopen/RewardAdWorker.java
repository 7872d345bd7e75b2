/*
 * Loads rewarded ads for one placement in rounds. load stores the auto-reload flag and app
 * listener, then calls startLoad, whose compare-and-set on loading queues at most one
 * RewardLoadTask at a time; that task calls doLoad. doLoad fails fast on a missing context,
 * placement or unit list. Otherwise it builds a RewardPlacement round wrapped by a
 * RewardLoadListener and starts a bidding strategy on it. When the round ends, that listener
 * clears loading, marks loadComplete and may schedule the next startLoad into loadTask. A matcher
 * registered in NativeCache restarts loading when a cached ad is used, until destroy removes it.
 */
package ads.appopen;

import android.content.Context;

import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;
import com.jalvator.ads.optAdApi.bean.OptStatus;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

import ads.bidding.BidCallback;
import ads.bidding.BidStrategyFactory;

import ad.cache.NativeCache;
import ad.cache.PlatformMatcher;

import ad.load.AdLogUtils;

import ads.fetch.ConfigManager;

import ads.foreground.TaskExecutor;

import ads.waterfall.OmRewardLoadCallback;
import ads.waterfall.RewardPlacement;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.atomic.AtomicBoolean;

import ads.config.Placement;

import debug.DebugFlags;

import ads.parser.ConfigParser;

import app.context.AppContextProvider;

import ad.cache2.AdCacheItem;
import ad.cache2.AdCacheManager;
import ad.cache2.CacheableAd;

public final class RewardAdWorker implements AdCacheManager {

    public final String placementId;
    /**
     * Set only by the compare-and-set in startLoad. Cleared on every early failure, by refresh
     * and destroy, and when the round ends. While it is true, startLoad does nothing.
     */
    public final AtomicBoolean loading;
    /**
     * Set false when a round starts, and true on each early failure and when the round's
     * RewardLoadListener reports the end.
     */
    public final AtomicBoolean loadComplete;
    /**
     * Filled by putExtra and copied into each new round, so entries added mid-round apply from the
     * next round on.
     */
    public final HashMap extras;
    /**
     * Set by load and cleared by stopAutoLoad; both the cache matcher and RewardLoadListener's
     * retry require it.
     */
    public volatile boolean autoLoad;
    /**
     * Replaced by load and cleared by destroy; each RewardLoadListener keeps the value it was
     * built with.
     */
    public volatile OptAdLoadListener listener;
    public volatile RewardPlacement loader;
    /**
     * Retry scheduled by RewardLoadListener; canceled by refresh and at the start of doLoad.
     */
    public volatile RunnableScheduledFuture loadTask;
    /**
     * Cleared when a round starts, set by RewardLoadListener on any successful instance, and read
     * to choose a 5 s or 20 s retry delay.
     */
    public volatile boolean instanceLoaded;

    public RewardAdWorker(String placementId) {
        this.loading = new AtomicBoolean(false);
        this.loadComplete = new AtomicBoolean(false);
        this.extras = new HashMap();
        this.instanceLoaded = false;
        this.placementId = placementId;
        // Restart loading when a cached ad of this placement has been used
        PlatformMatcher matcher = platform -> {
            // Returns true only when it restarted loading; calls for the TRADPLUS platform, or
            // with autoLoad off, are ignored. The restart does nothing while a round is still
            // loading.
            if (autoLoad && platform != OptAdPlatform.TRADPLUS) {
                if (DebugFlags.enabled) {
                    AdLogUtils.logDebug("[", placementId, "] 缓存被用，准备重新检查", "mediationSdk");
                }
                startLoad(true);
                return true;
            } else {
                return false;
            }
        };
        NativeCache cache = NativeCache.getInstance();
        // With a null placementId nothing is registered, and destroy has nothing to remove.
        if (placementId != null) {
            synchronized (cache.lock) {
                cache.pending.put(placementId, matcher);
            }
        }
    }

    @Override
    public final boolean isAvailable() {
        return this.autoLoad;
    }

    @Override
    public final boolean isLoading() {
        return this.loading.get();
    }

    @Override
    public final void setItemCallback(AdCacheItem item) {
        // Read once into a local so a concurrent refresh that nulls loader cannot break the check.
        // Nothing is sent before doLoad attaches the round's strategy.
        RewardPlacement current = this.loader;
        if (current != null) {
            BidCallback adConfig = current.adConfig;
            if (adConfig != null) {
                adConfig.onTradplusNotify(item);
            }
        }

    }

    @Override
    public final void refresh() {
        if (this.loadTask != null) {
            TaskExecutor.cancelTask(this.loadTask);
            this.loadTask = null;
        }

        // Clearing loading lets the next startLoad queue a round. Nulling loader makes the dropped
        // round's RewardLoadListener skip its state updates when it ends, because its identity
        // check no longer matches.
        this.loading.set(false);
        if (this.loader != null) {
            this.loader.loading.set(false);
            this.loader = null;
        }

    }

    @Override
    public final void destroy() {
        // A running round's RewardLoadListener keeps forwarding to the listener it was built with;
        // only later rounds and early failures see the null.
        this.listener = null;
        this.loading.set(false);
        // Removed under the same lock used when the constructor added it, so cache use no longer
        // restarts this worker.
        if (this.placementId != null) {
            NativeCache cache = NativeCache.getInstance();
            synchronized (cache.lock) {
                cache.pending.remove(this.placementId);
            }
        }
    }

    @Override
    public final void startLoad(boolean keepLoad) {
        // Only the call that flips loading from false to true queues a round. Example: load
        // followed at once by a matcher restart queues one RewardLoadTask, and the second call
        // only logs.
        if (!this.loading.compareAndSet(false, true)) {
            if (DebugFlags.enabled) {
                AdLog.d("mediationSdk", "[Reward] startWork working is true,return");
            }
        } else {
            TaskExecutor.execute(new RewardLoadTask(this, keepLoad));
        }
    }

    @Override
    public final OptAdLoadListener getLoadListener() {
        return this.listener;
    }

    @Override
    public final void setCacheCallback(CacheableAd item) {
        RewardPlacement current = this.loader;
        if (current != null) {
            BidCallback adConfig = current.adConfig;
            if (adConfig != null) {
                adConfig.onToponNotify(item);
            }
        }

    }

    @Override
    public final int getCacheCount() {
        return 0;
    }

    @Override
    public final void putExtra(String key, Object value) {
        if (key != null) {
            this.extras.put(key, value);
        }

    }

    @Override
    public final boolean isLoadComplete() {
        return this.loadComplete.get();
    }

    @Override
    public final void load(boolean keepLoad, OptAdLoadListener listener) {
        // While a round is loading, the new flag and listener are stored but nothing is queued,
        // and the running round keeps its earlier listener. The first call passes false; restarts
        // from the matcher, completion callback and retry pass true.
        this.autoLoad = keepLoad;
        this.listener = listener;
        this.startLoad(false);
    }

    public final void doLoad() {
        if (this.loadTask != null) {
            TaskExecutor.cancelTask(this.loadTask);
            this.loadTask = null;
        }

        Context context = AppContextProvider.getInstance().getContext();
        if (context == null) {
            if (DebugFlags.enabled) {
                AdLog.d("mediationSdk", "[Reward] startWork context is null,return");
            }

            OptStatus loadResult = OptStatus.STATUS_FAILED;
            OptAdError loadError = new OptAdError(OptAdErrorEnum.ERROR_INIT_PLATFORM_APPLICATION.getCode(), 0, "context null");
            // Each early failure clears loading before calling the listener, so the listener may
            // call load again and get a new round.
            this.loadComplete.set(true);
            this.loading.set(false);
            if (this.listener != null) {
                this.listener.onAdLoadEnd(loadResult, null, loadError);
            }
        } else {
            ConfigManager configManager = ConfigManager.getInstance();
            {

                Placement placement = configManager.placementConfigs.get(this.placementId);
                // Example: an id absent from placementConfigs fails with ERROR_LOAD_NO_CONFIG and
                // "no placement data"; a null or empty unit list fails below with "no ad list".
                if (placement == null) {
                    if (DebugFlags.enabled) {
                        AdLog.d("mediationSdk", "[Reward] startWork onConfigReady, placement is null, return");
                    }

                    OptStatus loadResult = OptStatus.STATUS_FAILED;
                    OptAdError loadError = new OptAdError(OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getCode(), 0, "no placement data");
                    this.loadComplete.set(true);
                    this.loading.set(false);
                    if (this.listener != null) {
                        this.listener.onAdLoadEnd(loadResult, null, loadError);
                    }
                } else {
                    List ads = placement.units;

                    if (ads != null && !ads.isEmpty()) {
                        if (DebugFlags.enabled) {
                            AdLog.d("mediationSdk", "[" + this.placementId + "] ============这里是整个流程开始的地方，执行策略[" + placement.strategy + "]，开始检测缓存，配置的缓存数为：" + placement.cacheNum);
                        }

                        // Round state is reset only after the config checks pass; failed attempts
                        // leave instanceLoaded unchanged.
                        this.loadComplete.set(false);
                        this.instanceLoaded = false;
                        RewardPlacement loader = new RewardPlacement(this.placementId, placement, NativeCache.getInstance());
                        // A copy, so putExtra calls during this round cannot change what the round
                        // sees.
                        loader.extras = new HashMap(this.extras);
                        loader.ready = this.autoLoad;
                        // Goes through startLoad, so it does nothing while loading is set.
                        loader.completionCallback = () -> {
                            startLoad(true);
                        };
                        this.loader = loader;
                        // Captured for this round's RewardLoadListener; later load or destroy
                        // calls change only the field.
                        final OptAdLoadListener listener = this.listener;

                        loader.loadListener = new RewardLoadListener(this, listener);
                        loader.context = context;
                        BidCallback adConfig = BidStrategyFactory.createStrategy(placement);
                        // Without a config or context, cb is this round's RewardLoadListener. The
                        // failure therefore still clears loading, sets loadComplete and, with
                        // autoLoad on and its app-state conditions met, schedules a retry.
                        if (loader.config != null && loader.context != null) {
                            if (!loader.loading.compareAndSet(false, true)) {
                                if (DebugFlags.enabled) {
                                    AdLog.d("mediationSdk", "[Reward] OMStyleRewardWorker startLoad is working, return");
                                }
                            } else {
                                // The strategy is stored on the round before bind, so
                                // setItemCallback and setCacheCallback can reach it from here on.
                                loader.loaded.set(false);
                                loader.lastError.set(null);
                                loader.adConfig = adConfig;
                                adConfig.bind(loader);
                                adConfig.update(ConfigParser.parse(loader.config));
                                adConfig.handle(new OmRewardLoadCallback(loader));
                            }
                        } else {
                            if (DebugFlags.enabled) {
                                AdLog.d("mediationSdk", "[Reward] OMStyleRewardWorker startLoad, params is null ,return");
                            }

                            OptStatus loadResult = OptStatus.STATUS_FAILED;
                            OptAdError loadError = new OptAdError(0, 0, "params null");
                            OptAdLoadListener cb = loader.loadListener;
                            if (cb != null) {
                                cb.onAdLoadEnd(loadResult, null, loadError);
                            }
                        }

                    } else {
                        if (DebugFlags.enabled) {
                            AdLog.d("mediationSdk", "[Reward] startWork onConfigReady, placement.getAds() is null or empty, return");
                        }

                        OptStatus loadResult = OptStatus.STATUS_FAILED;
                        OptAdError loadError = new OptAdError(OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getCode(), 0, "no ad list");
                        this.loadComplete.set(true);
                        this.loading.set(false);
                        if (this.listener != null) {
                            this.listener.onAdLoadEnd(loadResult, null, loadError);
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void stopAutoLoad() {
        // autoLoad is cleared first, so neither the cache matcher nor a round that ends later
        // starts another load; refresh then cancels the pending retry and drops the round.
        this.autoLoad = false;
        this.refresh();
    }

}
