/*
 * Runs native loads for one placement id. Each load builds a NativeAd2 for the given ad info and
 * price, wires it to a NativeWorkerCallback and starts it with initPlatform. The callback writes
 * failures and first-load state into this object's public fields. Loaded ads go through cacheAd to
 * the InterstitialCache held as sdkConfig. NativeLoadCompleteTask later clears the loading flag,
 * reads that same cache and lastError, and reports the final outcome. context must be set before
 * load, or the caller gets onNoContext.
 */
package ads.waterfall;

import android.content.Context;

import ads.bidding.BidCallback;
import ads.config.Placement;
import ads.mediation.MediationAdBase;
import ads.mediation.NativeAd2;
import ad.cache.AdCacheUtils;
import ad.cache.InterstitialCache;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Native Placement Implementation - Native Ad Worker
 *
 * Implements AdWorker for native ads: creates a NativeAd2 instance per load
 * and stores loaded instances in its cache.
 */
public final class NativePlacement implements AdWorker {
    public final String placementId;
    public final Placement config;
    /**
     * Store that cacheAd feeds through notifyLoaded and that getCachedAds reads under its lock.
     */
    public final InterstitialCache sdkConfig;

    public BidCallback adConfig;
    public Context context;
    public boolean ready;
    /**
     * Cleared by NativeLoadCompleteTask when a waterfall ends; read through isLoading.
     */
    public final AtomicBoolean loading = new AtomicBoolean(false);
    public Map extras;
    public OptAdLoadListener loadListener;
    public Runnable completionCallback;
    /**
     * Last error from setLoadError or any instance failure; NativeLoadCompleteTask reports it only
     * when no cached ad is available.
     */
    public final AtomicReference lastError = new AtomicReference();
    /**
     * Flipped once by NativeWorkerCallback so onAdLoadFirst fires for only the first loaded ad;
     * never reset here.
     */
    public final AtomicBoolean loaded = new AtomicBoolean(false);

    public NativePlacement(String placementId, Placement config, InterstitialCache sdkConfig) {
        this.placementId = placementId;
        this.config = config;
        // A null cache argument falls back to the shared InterstitialCache instance.
        this.sdkConfig = sdkConfig == null ? InterstitialCache.getInstance() : sdkConfig;
    }

    @Override public String getPlacementId() { return placementId; }
    /**
     * Without a config, priority defaults to 1 and ad type to 0.
     */
    @Override public int getPriority() { return config != null ? config.priority : 1; }
    @Override public int getAdType() { return config != null ? config.adType : 0; }
    @Override public boolean isLoading() { return loading.get(); }
    /**
     * Replaces any earlier error, so only the latest one is kept.
     */
    @Override public void setLoadError(int code, String message) { lastError.set(new OptAdError(code, 0, message)); }
    /**
     * Runs the completion callback on the caller's thread, or does nothing when none is set.
     */
    @Override public void runTimeoutTask() { if (completionCallback != null) completionCallback.run(); }
    @Override public boolean isLoaded() { return ready; }
    @Override public void cancel() {}
    @Override public ArrayList getCachedAds() { return AdCacheUtils.toInfoList(sdkConfig.lock, sdkConfig.entries, placementId); }

    @Override
    public void load(OptAdInfoInner adInfo, double price, WorkerCallback callback) {
        // With no context, no ad is created and the worker gets onNoContext instead.
        if (context == null) {
            callback.onNoContext();
            return;
        }
        // A fresh NativeAd2 per call, all sharing this placement through their callbacks.
        MediationAdBase instanceInteractive =  new NativeAd2(
                adInfo,
                price,
                new NativeWorkerCallback(this, callback)
        );

        // Each ad gets its own HashMap copy of extras, so later changes here do not reach it.
        if(extras != null && !extras.isEmpty()) {
            instanceInteractive.extras = extras == null ? null : new HashMap(extras);
        }

        instanceInteractive.initPlatform();
    }

    @Override
    public void cacheAd(String slotId, MediationAdBase ad) {
        if(slotId != null && ad instanceof NativeAd2) {
            // Unlike the other placements, storing goes through the cache's notifyLoaded rather
            // than AdCacheUtils.putAd; null slot ids and other ad types are ignored.
            sdkConfig.notifyLoaded(slotId,(NativeAd2)ad);
        }
    }
}
