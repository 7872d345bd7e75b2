/*
 * Keeps one worker per placement id in placements and rebuilds workers when strategy config
 * changes. The two config callbacks fill the map, and createAd turns a placement rule into a
 * worker. updateStrategies does nothing when AdSdk is available; otherwise it swaps in a fresh
 * worker for each placement whose configured strategy mode differs from the old worker's
 * getCacheCount() value, and restarts loading only where the old worker was available.
 */
package ads.placement2;

import android.content.Context;

import com.jalvator.ads.ad.data.ControllerData;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptStatus;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optBean.net.AdPlacementData;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import ad.cache2.AdCacheManager;
import ads.appopen.BannerAdWorker;
import adconfig.AdConfigManager;
import ads.config.AdSdk;
import ads.foreground.ActivityTracker;
import app.context.AppContextProvider;
import availability.AdAvailabilityChecker;

/**
 * 全局广告广场管理器，按广告位 ID 维护广场实例，并做策略模式校验。
 * <p>
 * 简要说明：
 * - 统一缓存并查找各广告位的广场实例，避免重复创建；
 */
public final class PlacementManager {
    /**
     * Raw map from placement id string to AdCacheManager. The two config callbacks read it and put
     * into it directly.
     */
    public final HashMap placements = new HashMap();
    public static volatile PlacementManager instance;

    public static PlacementManager getInstance() {
        if (instance == null) {
            synchronized (PlacementManager.class) {
                if (instance == null) {
                    instance = new PlacementManager();
                }
            }
        }
        return instance;
    }

    /**
     * 按广告位配置的策略模式创建实例，未知模式默认使用 MIX；无配置时返回 null。
     */
    public static AdCacheManager createAd(String placementId) {
        // The rule is read from AdConfigManager on each call; a null rule or a null setting means
        // no config and gives null.
        Context context = AppContextProvider.getInstance().getContext();
        AdPlacementData.AdPlacementRule placementRule = AdConfigManager.getInstance().getPlacementRule(context, placementId);
        if (placementRule != null && placementRule.getSetting() != null) {
            if (placementRule.getSetting().getStrategyMode() == ControllerData.STRATEGY_MODE_MIX) {
                return new BannerAdWorker(placementId);
            }
            if (placementRule.getSetting().getStrategyMode() == ControllerData.STRATEGY_MODE_WATERFALL) {
                return new BannerAdWorker(placementId);
            }
            if (placementRule.getSetting().getStrategyMode() == ControllerData.STRATEGY_MODE_MIX_LITE) {
                return new BannerAdWorker(placementId);
            }
            // No per-strategy banner worker exists in this version: every mode builds a BannerAdWorker.
            return new BannerAdWorker(placementId);
        }
        return null;
    }

    public final void updateStrategies() {
        // Returns at once when AdSdk is available, the case in which ConfigReadyCallback manages
        // the workers.
        if (AdSdk.getInstance().isAvailable()) {
            return;
        }
        Context context = AppContextProvider.getInstance().getContext();
        for (Map.Entry entry : (Set<Map.Entry>) this.placements.entrySet()) {
            AdCacheManager bannerAdWorker = (AdCacheManager) entry.getValue();
            if (bannerAdWorker == null) {
                continue;
            }
            // Availability and the listener are read from the old worker before it is replaced,
            // because the new worker inherits both.
            boolean isAvailable = bannerAdWorker.isAvailable();
            String placement = (String) entry.getKey();
            OptAdLoadListener loadListener = bannerAdWorker.getLoadListener();
            AdPlacementData.AdPlacementRule placementRule = AdConfigManager.getInstance().getPlacementRule(context, placement);
            // Nothing changes when the rule or setting is missing, or when the strategy mode
            // equals getCacheCount(). Example: mode 2 with getCacheCount() 2 keeps the existing
            // worker.
            if (placementRule == null || placementRule.getSetting() == null || placementRule.getSetting().getStrategyMode() == bannerAdWorker.getCacheCount()) {
                continue;
            }
            // The old worker's auto load is stopped before its replacement is built. If createAd
            // then returns null, the stopped worker stays in the map and its listener gets
            // ERROR_LOAD_NO_CONFIG.
            bannerAdWorker.stopAutoLoad();
            AdCacheManager ad = createAd(placement);
            if (ad == null) {
                if (loadListener != null) {
                    OptAdErrorEnum errorEnum = OptAdErrorEnum.ERROR_LOAD_NO_CONFIG;
                    OptAdError error = new OptAdError(errorEnum.getCode(), 0, errorEnum.getMsg());
                    loadListener.onAdLoadEnd(OptStatus.STATUS_FAILED, null, error);
                    continue;
                } else {
                    continue;
                }
            }
            // Putting a value under an existing key does not change the map's structure, so the
            // entrySet loop can continue.
            this.placements.put(placement, ad);
            // The new worker loads with autoLoad true only if the old one was available; otherwise
            // it is stored without loading.
            if (isAvailable) {
                ad.load(true, loadListener);
                if (AdSdk.getInstance().getConfig() != null && AdAvailabilityChecker.isAvailable() && !ActivityTracker.getInstance().isInterstitialForceClose()) {
                    ad.refresh();
                }
            }
        }
    }
}
