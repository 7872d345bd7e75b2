/*
 * Runs the app-open format through the waterfall: each load call creates one InterstitialAd2 bound
 * to an AppOpenCallback, and cached ads live in a shared BidCache looked up by placement. The
 * loading flag, first-load flag and last error are atomics shared with AppOpenCallback and
 * AppOpenLoadTask, which update them from ad events and at waterfall end. Listener, context,
 * extras and timeout task are plain public fields that must be set before load or runTimeoutTask
 * use them.
 */
package ads.waterfall;

import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

import ad.cache.BidCache;
import ad.cache.AdCacheUtils;
import ads.bidding.BidCallback;
import ads.mediation.InterstitialAd2;
import ads.mediation.MediationAdBase;
import ads.config.Placement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;

public final class AppOpenWorker implements AdWorker {
    public final String placementId;
    public final Placement config;
    public final AtomicBoolean loading = new AtomicBoolean(false);
    public final AtomicBoolean firstLoadedNotified = new AtomicBoolean(false);
    public final AtomicReference<OptAdError> error = new AtomicReference<>();
    public final BidCache cache;

    // 瀑布流相关字段
    public CopyOnWriteArrayList ads;
    public Runnable timeoutTask;
    public Context context;
    public Map<String, Object> extras;
    public OptAdLoadListener listener;
    public BidCallback loader;
    public boolean loaded;

    public AppOpenWorker(String placementId, Placement config, BidCache cache) {
        this.placementId = placementId;
        this.config = config;
        // A null cache falls back to the BidCache singleton, so the field is set either way.
        this.cache = cache != null ? cache : BidCache.getInstance();
    }

    // ========== 状态查询 ==========
    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public boolean isLoading() {
        return loading.get();
    }

    @Override
    public void cancel() {
    }

    // ========== 错误管理 ==========
    @Override
    public void setLoadError(int errorCode, String errorMsg) {
        // Replaces any earlier error; the middle OptAdError argument is 0 here, as in
        // AppOpenCallback.
        error.set(new OptAdError(errorCode, 0, errorMsg));
    }

    // ========== 缓存访问 ==========
    @Override
    public ArrayList getCachedAds() {
        BidCache cache = this.cache;
        return AdCacheUtils.toInfoList(cache.lock, cache.entries, placementId);
    }

    @Override
    public CopyOnWriteArrayList getAds() {
        return ads;
    }

    // ========== 配置 ==========
    @Override
    public int getAdType() {
        // Without a config, the ad type defaults to 0 and the priority below to 1.
        return config != null ? config.adType : 0;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    // ========== 瀑布流：实际加载 ==========
    @Override
    public void load(OptAdInfoInner adInfo, double credit, WorkerCallback callback) {
        // Without a context no ad is created and only onNoContext is reported.
        if (context != null) {
            MediationAdBase bean = new InterstitialAd2(adInfo, credit, new AppOpenCallback(this, callback));
            Map<String, Object> src = extras;
            // Extras are copied into a new HashMap only when non-empty, so later changes to the
            // worker's map do not reach this bean; otherwise the bean's extras are left as they
            // are.
            if (src != null && !src.isEmpty()) {
                Map<String, Object> copy = extras;
                bean.extras = copy == null ? null : new HashMap<>(copy);
            }
            bean.initPlatform();
        } else callback.onNoContext();
    }

    // ========== 瀑布流传递缓存：预存未播放 ==========
    @Override
    public void cacheAd(String adType, MediationAdBase bean) {
        // Null ad types and beans other than InterstitialAd2 are ignored without any report.
        if (adType != null && bean instanceof InterstitialAd2) {
            BidCache cache = this.cache;
            AdCacheUtils.putAd(cache.lock, cache.entries, cache.config, adType, (InterstitialAd2) bean);
        }
    }

    // ========== 瀑布流：缓存查询与处理 ==========
    @Override
    public List queryAds(String adType, Function idExtractor) {
        BidCache cache = this.cache;
        return AdCacheUtils.removeExcess(cache.lock, cache.entries, adType, idExtractor);
    }

    @Override
    public void runTimeoutTask() {
        if (timeoutTask != null) timeoutTask.run();
    }

    @Override
    public int getPriority() {
        return config != null ? config.priority : 1;
    }

}
