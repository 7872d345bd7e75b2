/*
 * Loads app-open ads for one placement and restarts loading when a cached ad is used. The
 * constructor registers a matcher in the shared BidCache pending map, and destroy removes it.
 * startLoad lets only one load run at a time through the working flag, then hands a ReloadTask to
 * TaskExecutor. doStartWork checks the context and the placement config, builds a new
 * AppOpenWorker, and drives a bid strategy through bind, update and handle. refresh and
 * stopAutoLoad cancel the scheduled task and drop the worker so that a later startLoad can
 * proceed.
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

import ad.cache.BidCache;
import ad.cache.PlatformMatcher;

import ads.fetch.ConfigManager;

import ads.foreground.TaskExecutor;

import ads.waterfall.AppOpenLoadTask;
import ads.waterfall.AppOpenWorker;

import ad.cache2.AdCacheItem;
import ad.cache2.AdCacheManager;
import ad.cache2.CacheableAd;

import ad.load.AdLogUtils;

import ads.config.Placement;

import app.context.AppContextProvider;

import debug.DebugFlags;

import ads.parser.ConfigParser;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.atomic.AtomicBoolean;

public final class AppOpenAdLoader implements AdCacheManager {
    /**
     * Set by the successful compare-and-set in startLoad. Cleared by refresh, destroy and each
     * early failure branch of doStartWork. While it is true, startLoad returns at once.
     */
    public final AtomicBoolean working = new AtomicBoolean(false);

    /**
     * Set true on each early failure in doStartWork and reset to false just before a worker is
     * built. isLoadComplete reports it.
     */
    public final AtomicBoolean loadComplete = new AtomicBoolean(false);

    /**
     * Filled by putExtra. doStartWork copies it into each new worker, so a later putExtra does not
     * reach a worker that has already started.
     */
    public final HashMap extras = new HashMap();

    /**
     * Set by load and cleared by destroy and stopAutoLoad. The cache matcher and isAvailable read
     * it, and doStartWork copies it into worker.loaded.
     */
    public volatile boolean autoLoad;

    public volatile OptAdLoadListener loadListener;
    public final String placementId;
    public volatile boolean needsRefresh = false;
    public volatile RunnableScheduledFuture scheduledTask;
    /**
     * Holds the worker of the latest load. Readers copy it to a local first, because refresh can
     * set it to null from another thread.
     */
    public volatile AppOpenWorker worker;
    /**
     * The same list instance is handed to every worker as its ads, not a copy.
     */
    public final CopyOnWriteArrayList listeners = new CopyOnWriteArrayList();

    public AppOpenAdLoader(String placement) {
        this.placementId = placement;
        BidCache cache = BidCache.getInstance();
        // Called when a cached ad is used. It returns false without loading when autoLoad is off
        // or the platform is the excluded constant. Otherwise it starts a load with isManual true
        // and returns true.
        PlatformMatcher refreshListener = repopulator -> {
            if (!isAvailable() || repopulator == OptAdPlatform.TRADPLUS) {
                return false;
            } else {
                if (DebugFlags.enabled) {
                    AdLogUtils.logDebug("[", placement, "] 缓存被用，准备重新检查", "mediationSdk");
                }
                startLoad(true);
                return true;
            }
        };
        // 初始化时注册
        if (placement != null) {
            // Registration happens under cache.lock. A null placement is never registered, so
            // cache use never triggers a reload for it.
            synchronized (cache.lock) {
                cache.pending.put(placement, refreshListener);
            }
        }
    }


    @Override
    public final boolean isAvailable() {
        return autoLoad;
    }

    @Override
    public final boolean isLoading() {
        return working.get();
    }

    @Override
    public final void setItemCallback(AdCacheItem cacheItem) {
        // The volatile field is read once, so a concurrent refresh cannot null it between the
        // check and the call.
        AppOpenWorker current = worker;
        if (current != null) {
            BidCallback loader = current.loader;
            if (loader != null) loader.onTradplusNotify(cacheItem);
        }
    }

    @Override
    public final void refresh() {
        // Cancelling first stops a pending scheduled load from firing after the reset.
        if(this.scheduledTask != null){
            TaskExecutor.cancelTask(this.scheduledTask);
            this.scheduledTask = null;
        }

        // Clearing working lets the next startLoad() go through. The old worker is marked idle
        // and let go.
        this.working.set(false);
        if (this.worker != null) {
            this.worker.loading.set(false);
            this.worker = null;
        }
    }

    @Override
    public final void destroy() {
        // Clearing autoLoad makes the registered matcher return false until the entry is removed
        // below.
        this.loadListener = null;
        this.autoLoad = false;

        this.working.set(false);

        if (placementId != null) {
            BidCache cache = BidCache.getInstance();
            synchronized (cache.lock) {
                cache.pending.remove(placementId);
            }
        }
    }

    @Override
    public final void startLoad(boolean isManual) {
        // Only the caller that flips working from false to true continues. A second call during a
        // load only logs and returns.
        if (!this.working.compareAndSet(false, true)) {
            if (DebugFlags.enabled) {
                AdLog.d("mediationSdk", "[Open] startWork working is true,return");
            }
            return;
        }

        // isManual is passed through to the ReloadTask.
        TaskExecutor.execute(new ReloadTask(this, isManual));
    }

    @Override
    public final OptAdLoadListener getLoadListener() {
        return this.loadListener;
    }

    @Override
    public final void setCacheCallback(CacheableAd callback) {
        AppOpenWorker current = worker;
        if (current != null) {
            BidCallback loader = current.loader;
            if (loader != null){
                loader.onToponNotify(callback);
            }
        }
    }

    @Override
    public final int getCacheCount() {
        // Always returns 0.
        return 0;
    }

    @Override
    public final void putExtra(String key, Object value) {
        // Null keys are ignored. Null values are stored.
        if (key != null) {
            this.extras.put(key, value);
        }
    }

    @Override
    public final boolean isLoadComplete() {
        return loadComplete.get();
    }

    @Override
    public final void load(boolean isManual, OptAdLoadListener listener) {
        // isManual is stored as autoLoad, while the load itself is always started with
        // startLoad(false).
        this.autoLoad = isManual;
        this.loadListener = listener;
        this.startLoad(false);
    }


    @Override
    public final void stopAutoLoad() {
        this.autoLoad = false;
        // Dropping the worker and clearing working lets the next explicit load start fresh.
        this.refresh();
    }

    public final void doStartWork() {
        // This prevents a scheduled load from running again on top of this one.
        if(this.scheduledTask != null){
            TaskExecutor.cancelTask(this.scheduledTask);
            this.scheduledTask = null;
        }

        Context ctx = AppContextProvider.getInstance().getContext();
        // Each early failure sets loadComplete true and working false before notifying the
        // listener, so a later startLoad is not blocked.
        if (ctx == null) {
            if (DebugFlags.enabled) {
                AdLog.d("mediationSdk", "[Open] startWork context is null,return");
            }
            OptAdError error = new OptAdError(OptAdErrorEnum.ERROR_INIT_PLATFORM_APPLICATION.getCode(), 0, "context null");
            this.loadComplete.set(true);
            this.working.set(false);
            if (this.loadListener != null) {
                this.loadListener.onAdLoadEnd(OptStatus.STATUS_FAILED, null, error);
            }
            return;
        }

        ConfigManager configManager = ConfigManager.getInstance();
        // A placement id missing from placementConfigs ends the load with ERROR_LOAD_NO_CONFIG.
        Placement placement = configManager.placementConfigs.get(placementId);
        if (placement == null) {
            if (DebugFlags.enabled) {
                AdLog.d("mediationSdk", "[Open] startWork onConfigReady, placement is null, return");
            }

            OptAdError error = new OptAdError(OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getCode(), 0, "no placement data");
            this.loadComplete.set(true);
            this.working.set(false);
            if (this.loadListener != null) {
                this.loadListener.onAdLoadEnd(OptStatus.STATUS_FAILED, null, error);
            }
        } else {
            List ads = placement.units;
            // A null or empty unit list fails the same way as a missing placement, with the
            // message "no ad list".
            if (ads != null && !ads.isEmpty()) {
                boolean debug = DebugFlags.enabled;
                if (debug) {
                    AdLog.d("mediationSdk", "[" + placementId + "] ============这里是整个流程开始的地方，执行策略[" + placement.strategy + "]，开始检测缓存，配置的缓存数为：" + placement.cacheNum);
                }

                this.loadComplete.set(false);
                this.needsRefresh = false;

                // 创建处理器
                AppOpenWorker worker = new AppOpenWorker(placementId, placement, BidCache.getInstance());
                // The copy isolates this worker from later putExtra calls.
                worker.extras = new HashMap(this.extras);
                worker.loaded = autoLoad;
                // The timeout retries through startLoad. While working is still true, that retry
                // is a no-op.
                worker.timeoutTask = () -> {
                    startLoad(true);
                };

                this.worker = worker;

                // 设置监听
                OpenAdLoadProxy loadProxy = new OpenAdLoadProxy(this, loadListener);
                // The proxy wraps loadListener, so worker results pass through this loader before
                // they reach the caller.
                worker.listener = loadProxy;
                worker.context = ctx;
                worker.ads = this.listeners;

                // The strategy is created before the parameter check, even when the check later
                // fails.
                BidCallback callback = BidStrategyFactory.createStrategy(placement);

                // ctx was already checked as non-null above, so this branch in practice depends on
                // worker.config.
                if (worker.config != null && worker.context != null) {
                    // The worker's own loading flag keeps this start from running twice on the same
                    // worker.
                    if (!worker.loading.compareAndSet(false, true)) {
                        if (debug) {
                            AdLog.d("mediationSdk", "[Open] OMStyleAppOpenWorker startLoad is working, return");
                        }
                    } else {
                        // The first-loaded flag and the error are reset so that state from an
                        // earlier load on the worker cannot leak into this one.
                        worker.firstLoadedNotified.set(false);
                        worker.error.set(null);
                        // The loader is stored before bind, update and handle so that
                        // the tradplus/topon notifies reach it during the load.
                        worker.loader = callback;
                        callback.bind(worker);
                        callback.update(ConfigParser.parse(worker.config));
                        callback.handle(new AppOpenLoadTask(worker));
                    }
                } else {
                    if (debug) {
                        AdLog.d("mediationSdk", "[Open] OMStyleAppOpenWorker startLoad, params is null ,return");
                    }
                    // This failure goes through the worker's proxy listener instead of straight to
                    // loadListener.
                    OptAdError error = new OptAdError(0, 0, "params null");
                    OptAdLoadListener workerListener = worker.listener;
                    if (workerListener != null) {
                        workerListener.onAdLoadEnd(OptStatus.STATUS_FAILED, null, error);
                    }
                }

            } else {
                if (DebugFlags.enabled) {
                    AdLog.d("mediationSdk", "[Open] startWork onConfigReady, placement.getAds() is null or empty, return");
                }

                OptAdError error = new OptAdError(OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getCode(), 0, "no ad list");
                this.loadComplete.set(true);
                this.working.set(false);
                if (this.loadListener != null) {
                    this.loadListener.onAdLoadEnd(OptStatus.STATUS_FAILED, null, error);
                }
            }
        }
    }
}
