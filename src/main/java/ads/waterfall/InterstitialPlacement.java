/*
 * Runs interstitial loads for one placement id. Each load builds an InterstitialSession for the
 * given ad info and price, wires it to an InterstitialWorkerCallback and starts it with
 * initPlatform. That callback writes failures and first-load state back into this object's public
 * lastError and loaded fields and reports to its loadListener. Loaded sessions go through cacheAd
 * into the SplashCache held as sdkConfig, and getCachedAds and queryAds read that same store.
 * context must be set before load; if it is null, the caller gets onNoContext and nothing starts.
 */
package ads.waterfall;

import android.content.Context;

import ads.bidding.BidCallback;
import ads.config.Placement;
import ads.mediation.InterstitialSession;
import ads.mediation.MediationAdBase;
import ad.cache.AdCacheUtils;
import ad.cache.SplashCache;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;

/**
 * Interstitial Placement Implementation
 *
 * <p>Concrete implementation of AdWorker for interstitial ads.
 */
public final class InterstitialPlacement implements AdWorker {
    public final String placementId;
    public final Placement config;
    /**
     * Store for loaded sessions; every cache call here passes its lock and entries to
     * AdCacheUtils, so all of them serialise on the same lock.
     */
    public final SplashCache sdkConfig;

    public BidCallback adConfig;
    public Context context;
    public boolean ready;
    /**
     * Read through isLoading; no method in this class changes it.
     */
    public final AtomicBoolean loading = new AtomicBoolean(false);
    public CopyOnWriteArrayList adQueue;
    public Map extras;
    public OptAdLoadListener loadListener;
    public Runnable completionCallback;
    /**
     * Holds the most recent OptAdError, written both by setLoadError and by the callback on each
     * instance failure, so the last writer wins.
     */
    public final AtomicReference lastError = new AtomicReference();
    /**
     * Flipped once by compareAndSet in InterstitialWorkerCallback so onAdLoadFirst fires for only
     * the first loaded session; nothing here resets it.
     */
    public final AtomicBoolean loaded = new AtomicBoolean(false);

    public InterstitialPlacement(String placementId, Placement config, SplashCache sdkConfig) {
        this.placementId = placementId;
        this.config = config;
        // A null cache argument falls back to the shared SplashCache instance, so placements built
        // without one share a single store.
        this.sdkConfig = sdkConfig == null ? SplashCache.getInstance() : sdkConfig;
    }

    @Override public String getPlacementId() { return placementId; }
    /**
     * Without a config, priority defaults to 1 and ad type to 0.
     */
    @Override public int getPriority() { return config != null ? config.priority : 1; }
    @Override public int getAdType() { return config != null ? config.adType : 0; }
    @Override public boolean isLoading() { return loading.get(); }
    @Override public CopyOnWriteArrayList getAds() { return adQueue; }
    /**
     * Replaces any earlier error rather than collecting them.
     */
    @Override public void setLoadError(int code, String message) { lastError.set(new OptAdError(code, 0, message)); }
    /**
     * Runs the completion callback on the caller's thread; when none is set this does nothing.
     */
    @Override public void runTimeoutTask() { if (completionCallback != null) completionCallback.run(); }
    @Override public boolean isLoaded() { return ready; }
    @Override public void cancel() {}
    /**
     * Reads under the cache lock and keeps only entries for this placement id.
     */
    @Override public ArrayList getCachedAds() { return AdCacheUtils.toInfoList(sdkConfig.lock, sdkConfig.entries, placementId); }

    @Override
    public List queryAds(String key, Function predicate) {
        // Uses the caller's key and predicate rather than placementId, under the same cache lock
        // as the other cache methods.
        return AdCacheUtils.removeExcess(sdkConfig.lock, sdkConfig.entries, key, predicate);
    }

    @Override
    public void load(OptAdInfoInner adInfo, double price, WorkerCallback callback) {
        // With no context, no session is created and the worker gets onNoContext instead of any
        // load event.
        if (context == null) {
            callback.onNoContext();
            return;
        }
        // A fresh session per call; its callback holds this placement, so results from every
        // session land on the same shared fields.
        MediationAdBase instanceInteractive =  new InterstitialSession(
                adInfo,
                price,
                new InterstitialWorkerCallback(this, callback)
        );

        // The session gets its own HashMap copy of extras, so later puts into this map do not
        // reach sessions already built.
        if(extras != null && !extras.isEmpty()) {
            instanceInteractive.extras = extras == null ? null : new HashMap(extras);
        }

        // Starts the session; load results arrive later through InterstitialWorkerCallback, not as
        // a return value.
        instanceInteractive.initPlatform();
    }

    @Override
    public void cacheAd(String slotId, MediationAdBase ad) {
        // A null slot id or an ad of another type is ignored without any error.
        if(slotId != null && ad instanceof InterstitialSession) {
            final InterstitialSession adLocked = (InterstitialSession) ad;
            AdCacheUtils.putAd(sdkConfig.lock, sdkConfig.entries, sdkConfig.config, slotId, adLocked);
        }
    }
}
