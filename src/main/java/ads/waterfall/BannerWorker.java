/*
 * Runs the banner format through the waterfall: each load call creates one BannerAd bound to a
 * BannerCallback, and loaded banners are handed to a shared BannerCache. The loading flag,
 * first-load flag and last error are atomics shared with BannerCallback and BannerLoadTask. Unlike
 * the app-open worker, it passes no extras to the bean and keeps the null-returning getAds and
 * queryAds defaults.
 */
package ads.waterfall;

import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

import ad.cache.AdCacheUtils;
import ad.cache.BannerCache;
import ads.bidding.BidCallback;
import ads.mediation.BannerAd;
import ads.mediation.MediationAdBase;
import ads.config.Placement;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class BannerWorker implements AdWorker {
    public final String placementId;
    public final Placement config;
    public final AtomicBoolean loading = new AtomicBoolean(false);
    public final AtomicBoolean firstLoadedNotified = new AtomicBoolean(false);
    public final AtomicReference<OptAdError> error = new AtomicReference<>();
    public final BannerCache cache;

    // 瀑布流相关字段
    public Runnable timeoutTask;
    public Context context;
    public OptAdLoadListener listener;
    public BidCallback loader;
    public boolean loaded;

    public BannerWorker(String placementId, Placement config, BannerCache cache) {
        this.placementId = placementId;
        this.config = config;
        // A null cache falls back to the BannerCache singleton.
        this.cache = cache != null ? cache : BannerCache.getInstance();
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
        // Replaces any earlier error; BannerLoadTask reports it only if no cached banner is found.
        error.set(new OptAdError(errorCode, 0, errorMsg));
    }

    // ========== 缓存访问 ==========
    @Override
    public ArrayList getCachedAds() {
        BannerCache cache = this.cache;
        return AdCacheUtils.toInfoList(cache.lock, cache.entries, placementId);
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

    @Override
    public void cacheAd(String adType, MediationAdBase bean) {
        // Null ad types and beans other than BannerAd are ignored; the rest go to the cache
        // through notifyLoaded.
        if (adType != null && bean instanceof BannerAd) cache.notifyLoaded(adType, (BannerAd) bean);
    }

    // ========== 瀑布流：实际加载 ==========
    @Override
    public void load(OptAdInfoInner adInfo, double credit, WorkerCallback callback) {
        // Without a context no banner is created and only onNoContext is reported.
        if (context != null) {
            BannerAd bean = new BannerAd(adInfo, credit, new BannerCallback(this, callback));
            bean.initPlatform();
        } else callback.onNoContext();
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
