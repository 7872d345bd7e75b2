/*
 * Runs the load cycle for one banner placement. A call to load, or a cache event, starts a round;
 * the loading flag admits only one round at a time, and the round is handed to TaskExecutor.
 * loadAd checks the app context and the placement's configured units, and reports any failure
 * straight to the listener. Otherwise it builds a fresh BannerWorker, wraps the listener in a
 * BannerLoadListener and drives the worker through a bidding strategy. The current worker is
 * shared with the cache callbacks, which forward notifications to its loader, while refresh and
 * stopAutoLoad detach it.
 */
package ads.appopen;

import android.content.Context;

import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;
import com.jalvator.ads.optAdApi.bean.OptStatus;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

import ad.cache.BannerCache;
import ad.cache.PlatformMatcher;
import ad.cache2.AdCacheItem;
import ad.cache2.AdCacheManager;
import ad.cache2.CacheableAd;
import ad.load.AdLogUtils;
import ads.bidding.BidCallback;
import ads.bidding.BidStrategyFactory;
import ads.fetch.ConfigManager;
import ads.foreground.TaskExecutor;
import ads.waterfall.BannerLoadTask;
import ads.waterfall.BannerWorker;
import debug.DebugFlags;
import app.context.AppContextProvider;
import ads.config.Placement;
import ads.parser.ConfigParser;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.atomic.AtomicBoolean;

public final class BannerAdWorker implements AdCacheManager {

    /**
     * Key for both the BannerCache hook and the ConfigManager lookup; when it is null, the
     * constructor registers no cache hook.
     */
    public final String placement;

    /**
     * Busy flag of this adapter: startLoad sets it with compare-and-set, and the early failures in
     * loadAd, refresh and destroy clear it; while it is true, every further startLoad returns
     * without doing anything.
     */
    public final AtomicBoolean loading = new AtomicBoolean(false);
    /**
     * Set true when loadAd ends a round early and set false once a round really starts;
     * isLoadComplete reports it.
     */
    public final AtomicBoolean loaded = new AtomicBoolean(false);

    /**
     * The cache hook acts only while this is true, and each new BannerWorker receives a copy of
     * it.
     */
    public volatile boolean autoLoad;

    public volatile OptAdLoadListener listener;
    public final HashMap extras = new HashMap<>();

    /**
     * Worker of the current round: replaced in loadAd and nulled by refresh, so readers copy it
     * into a local before using it.
     */
    public volatile BannerWorker worker;
    /**
     * Pending scheduled reload; loadAd and refresh cancel it first, so a stale reload cannot start
     * an extra round.
     */
    public volatile RunnableScheduledFuture reloadFuture;

    public volatile boolean instanceLoaded = false;

    public BannerAdWorker(String placement) {
        this.placement = placement;

        // Restart loading when the cache reports that an ad of this placement was used
        BannerCache cache = BannerCache.getInstance();
        // Returns true only when it restarted loading: with autoLoad true and any platform other
        // than TRADPLUS, startLoad(true) runs; with TRADPLUS, or once stopAutoLoad has run,
        // nothing happens and false is returned.
        PlatformMatcher matcher = platform -> {
            if (autoLoad && platform != OptAdPlatform.TRADPLUS) {
                if (DebugFlags.enabled) {
                    AdLogUtils.logDebug("[", placement, "] 缓存被用，准备重新检查", "mediationSdk");
                }
                startLoad(true);
                return true;
            }
            return false;
        };
        if (placement != null) {
            // The shared pending map is written under the cache's own lock, so registrations from
            // several adapters do not interleave.
            synchronized (cache.lock) {
                cache.pending.put(placement, matcher);
            }
        }
    }

    /**
     * Stores the flag and the listener before starting, so both the round and the cache hook see
     * the new values; caller-started loads pass force false.
     */
    @Override
    public final void load(boolean autoLoad, OptAdLoadListener listener) {
        this.autoLoad = autoLoad;
        this.listener = listener;
        startLoad(false);
    }

    /**
     * Reports the auto-load flag, not whether an ad is ready.
     */
    @Override
    public final boolean isAvailable() {
        return autoLoad;
    }

    @Override
    public final boolean isLoading() {
        return loading.get();
    }

    /**
     * worker is read once into a local so that a refresh on another thread, between the null check
     * and the call, cannot null it out from under this method; with no round or no loader, the
     * notification is dropped.
     */
    @Override
    public final void setCacheCallback(CacheableAd ad) {
        BannerWorker current = worker;
        if (current != null) {
            final BidCallback adConfig = current.loader;
            if (adConfig != null) {
                adConfig.onToponNotify(ad);
            }
        }
    }

    /**
     * Same pattern as setCacheCallback, forwarding to onTradplusNotify instead.
     */
    @Override
    public final void setItemCallback(AdCacheItem item) {
        BannerWorker current = worker;
        if (current != null) {
            final BidCallback adConfig = current.loader;
            if (adConfig != null) {
                adConfig.onTradplusNotify(item);
            }
        }
    }

    /**
     * Always reports zero cached ads.
     */
    @Override
    public final int getCacheCount() {
        return 0;
    }

    /**
     * Cancels any pending reload and clears both busy flags, so the next startLoad is accepted
     * at once. The old worker is only detached.
     */
    @Override
    public final void refresh() {
        if (reloadFuture != null) {
            TaskExecutor.cancelTask(reloadFuture);
            reloadFuture = null;
        }
        loading.set(false);
        if (worker != null) {
            worker.loading.set(false);
            worker = null;
        }
    }

    /**
     * Only the listener and the busy flag are cleared; the current worker and any scheduled reload
     * are left as they are.
     */
    @Override
    public final void destroy() {
        listener = null;
        loading.set(false);
    }

    /**
     * Null keys are ignored, and a repeated key replaces the earlier value.
     */
    @Override
    public final void putExtra(String key, Object value) {
        if (key != null) {
            extras.put(key, value);
        }
    }

    @Override
    public final boolean isLoadComplete() {
        return loaded.get();
    }

    @Override
    public final OptAdLoadListener getLoadListener() {
        return listener;
    }

    /**
     * autoLoad is cleared first, so the cache hook stops restarting loads; then refresh cancels
     * the pending reload and releases both busy flags.
     */
    @Override
    public final void stopAutoLoad() {
        autoLoad = false;
        refresh();
    }

    /**
     * force is only passed on to LoadRunnable; the busy check applies to every caller, so a
     * cache-triggered restart during a running round is dropped, not queued.
     */
    @Override
    public final void startLoad(boolean force) {

        if (!loading.compareAndSet(false, true)) {
            if (DebugFlags.enabled) {
                AdLog.d("mediationSdk", "[Banner] startWork working is true,return");
            }
            return;
        }

        TaskExecutor.execute(new LoadRunnable(this, force));
    }

    /**
     * Runs one round. Each early failure sets loaded to true and loading to false before calling
     * the listener, so the listener sees a finished, idle adapter and can call load again right
     * away.
     */
    public final void loadAd() {

        if (reloadFuture != null) {
            TaskExecutor.cancelTask(reloadFuture);
            reloadFuture = null;
        }

        Context context = AppContextProvider.getInstance().getContext();

        if (context == null) {
            if (DebugFlags.enabled) {
                AdLog.d("mediationSdk", "[Banner] startWork context is null,return");
            }
            OptStatus res = OptStatus.STATUS_FAILED;
            OptAdError error = new OptAdError(OptAdErrorEnum.ERROR_INIT_PLATFORM_APPLICATION.getCode(), 0, "context null");
            loaded.set(true);
            loading.set(false);
            if (listener != null) {
                listener.onAdLoadEnd(res, null, error);
            }
            return;
        }

        ConfigManager manager = ConfigManager.getInstance();
        // A placement with no ConfigManager entry fails with ERROR_LOAD_NO_CONFIG.
        Placement placementCfg = manager.placementConfigs.get(placement);
        if (placementCfg == null) {
            if (DebugFlags.enabled) {
                AdLog.d("mediationSdk", "[Banner] startWork onConfigReady, placement is null, return");
            }
            OptStatus res = OptStatus.STATUS_FAILED;
            OptAdError error = new OptAdError(OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getCode(), 0, "no placement data");
            loaded.set(true);
            loading.set(false);
            if (listener != null) {
                listener.onAdLoadEnd(res, null, error);
            }
            return;
        }

        List list = placementCfg.units;

        // A null or empty unit list fails with the same error code but a different message.
        if (list == null || list.isEmpty()) {
            if (DebugFlags.enabled) {
                AdLog.d("mediationSdk", "[Banner] startWork onConfigReady, placement.getAds() is null or empty, return");
            }
            OptStatus res = OptStatus.STATUS_FAILED;
            OptAdError error = new OptAdError(OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getCode(), 0, "no ad list");
            loaded.set(true);
            loading.set(false);
            if (listener != null) {
                listener.onAdLoadEnd(res, null, error);
            }
            return;
        }

        // From here the round counts as started, so both completion markers are cleared before the
        // worker is built.
        loaded.set(false);
        instanceLoaded = false;

        if (DebugFlags.enabled) {
            AdLog.d("mediationSdk", "[" + placement + "] ============这里是整个流程开始的地方，执行策略[" + placementCfg.strategy + "]，开始检测缓存，配置的缓存数为：" + placementCfg.cacheNum);
        }
        BannerWorker bannerWorker = new BannerWorker(placement, placementCfg, BannerCache.getInstance());
        bannerWorker.loaded = autoLoad;
        // The timeout re-enters startLoad with force true, so it is subject to the same busy
        // check.
        bannerWorker.timeoutTask = () -> startLoad(true);
        // The worker is published before its loader is set during the bidding step; cache
        // notifications that arrive in between find no loader and are dropped.
        worker = bannerWorker;
        // The wrapper captures the listener as it is now, so a later load with another listener
        // affects only later rounds.
        bannerWorker.listener = new BannerLoadListener(this, listener);
        bannerWorker.context = context;

        BidCallback waterfall = BidStrategyFactory.createStrategy(placementCfg);

        // context was just set from a non-null value, so in practice this branch depends on config
        // being present.
        if (bannerWorker.config != null && bannerWorker.context != null) {
            // The worker has its own busy flag; if it is already set, the method returns without
            // notifying anyone.
            if (!bannerWorker.loading.compareAndSet(false, true)) {
                if (DebugFlags.enabled) {
                    AdLog.d("mediationSdk", "[Banner] OMStyleBannerWorker startLoad is working, return");
                }
                return;
            }
            // Per-round results are cleared, and loader is assigned before bind and handle, so
            // cache notifications that arrive while the strategy runs can reach it.
            bannerWorker.firstLoadedNotified.set(false);
            bannerWorker.error.set(null);
            bannerWorker.loader = waterfall;
            waterfall.bind(bannerWorker);
            waterfall.update(ConfigParser.parse(bannerWorker.config));
            waterfall.handle(new BannerLoadTask(bannerWorker));
            return;
        }

        if (DebugFlags.enabled) {
            AdLog.d("mediationSdk", "[Banner] OMStyleBannerWorker startLoad, params is null ,return");
        }
        // When config is missing, the failure goes through the wrapping BannerLoadListener with
        // error code 0, not straight to the caller's listener.
        OptStatus res = OptStatus.STATUS_FAILED;
        OptAdError error = new OptAdError(0, 0, "params null");
        OptAdLoadListener adLoadListener = bannerWorker.listener;
        if (adLoadListener != null) {
            adLoadListener.onAdLoadEnd(res, null, error);
        }
    }
}
