/*
 * Holds the placementId-to-AdCacheManager map that PlacementLoadTask reads and fills, and builds
 * managers from each placement's config rule. After a config change, refreshPlacements walks the
 * map and replaces managers whose rule no longer matches. It stops auto loading on the old
 * manager, and if the old one was available it restarts load and refresh on the new one with the
 * old listener.
 */
package ads.placement4;

import android.content.Context;

import com.jalvator.ads.ad.data.ControllerData;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptStatus;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optBean.net.AdPlacementData;

import java.util.HashMap;
import java.util.Map;

import adconfig.AdConfigManager;
import ad.cache2.AdCacheManager;
import ads.strategy.MixStrategy;
import app.context.AppContextProvider;
import ads.config.AdSdk;
import ads.foreground.ActivityTracker;
import availability.AdAvailabilityChecker;

/**
 * 广告位策略管理器（单例）
 * 负责按广告位维度管理广告加载策略
 * <p>
 * 核心职责：
 * 1. 维护 placementId → AdCacheManager 的映射缓存
 * 2. 根据广告位配置的策略模式创建对应的 AdCacheManager
 * 3. 配置更新后，为策略模式发生变化的广告位重新创建 AdCacheManager
 */
public final class PlacementStrategyManager {
    /**
     * 单例实例（volatile 保证可见性）
     */
    public static volatile PlacementStrategyManager instance;
    /**
     * 广告位到缓存管理器的映射
     */
    public final HashMap<String, AdCacheManager> adMap = new HashMap<>();

    /**
     * Double-checked locking; because instance is volatile, a thread that sees a non-null
     * reference also sees a fully constructed manager.
     */
    public static PlacementStrategyManager getInstance() {
        if (instance == null) {
            synchronized (PlacementStrategyManager.class) {
                if (instance == null) {
                    instance = new PlacementStrategyManager();
                }
            }
        }
        return instance;
    }

    /**
     * 根据广告位配置的策略模式创建对应的缓存管理器。
     *
     * @param placementId 广告位 id
     * @return 对应策略的缓存管理器，无配置时返回 null
     */
    public static AdCacheManager createAdForPlacement(String placementId) {
        Context mContext = AppContextProvider.getInstance().getContext();
        AdPlacementData.AdPlacementRule placementRule = AdConfigManager.getInstance().getPlacementRule(mContext, placementId);
        // A missing rule or setting is the only null result, and callers turn null into
        // ERROR_LOAD_NO_CONFIG.
        if (placementRule != null && placementRule.getSetting() != null) {
            // Every branch, including unmatched modes, constructs a MixStrategy, so the mode only
            // decides which branch runs.
            if (placementRule.getSetting().getStrategyMode() == ControllerData.STRATEGY_MODE_MIX) {
                return new MixStrategy(placementId);
            } else if (placementRule.getSetting().getStrategyMode() == ControllerData.STRATEGY_MODE_WATERFALL) {
                return new MixStrategy(placementId);
            } else if (placementRule.getSetting().getStrategyMode() == ControllerData.STRATEGY_MODE_MIX_LITE){
                return new MixStrategy(placementId);
            }
            else {
                // 默认使用 MixStrategy
                return new MixStrategy(placementId);
            }
        } else {
            return null;
        }
    }


    /**
     * 刷新所有广告位的动态配置策略。
     * 重新获取每个 placementId 对应的策略模式，
     * 若策略模式发生变化，则重新创建对应的 AdCacheManager。
     */
    public final void refreshPlacements() {
        Context context = AppContextProvider.getInstance().getContext();
        // During the loop, put is called only for keys already present, which replaces values
        // without structural change. Adding or removing keys inside this loop could fail with
        // ConcurrentModificationException.
        for (Map.Entry<String, AdCacheManager> entry : adMap.entrySet()) {
            AdCacheManager cache = entry.getValue();
            // 如果缓存为 null，跳过本次循环
            if (cache == null) continue;
            // 记录旧缓存的状态
            boolean keepCache = cache.isAvailable();
            // The check below compares the rule's strategy mode with the old manager's
            // getCacheCount(). A missing rule or setting leaves the entry untouched.
            String placementId = entry.getKey();
            // 保存旧监听器的引用
            OptAdLoadListener oldListener = cache.getLoadListener();
            //配置更新
            AdPlacementData.AdPlacementRule placementRule = AdConfigManager.getInstance().getPlacementRule(context, placementId);
            // 如果策略模式发生变化，重新创建 AdCacheManager
            if (placementRule != null && placementRule.getSetting() != null &&
                    placementRule.getSetting().getStrategyMode() != cache.getCacheCount()) {
                // 停止旧缓存的自动加载
                cache.stopAutoLoad();
                // 创建新的缓存管理器并检查是否创建成功
                AdCacheManager newCache = createAdForPlacement(placementId);
                // If no new manager can be built, the old one stays in the map, already stopped.
                // Its listener gets ERROR_LOAD_NO_CONFIG on each refresh pass that reaches this
                // point.
                if (newCache == null) {
                    // 如果创建失败，回调 ERROR_LOAD_NO_CONFIG 错误
                    if (oldListener != null) {
                        OptAdErrorEnum errorEnum = OptAdErrorEnum.ERROR_LOAD_NO_CONFIG;
                        oldListener.onAdLoadEnd(
                                OptStatus.STATUS_FAILED, null,
                                new OptAdError(errorEnum.getCode(), 0, errorEnum.getMsg())
                        );
                    }
                    continue; // 跳过本次循环
                }
                // The new manager replaces the old one even when the old one was not available. In
                // that case this method does not load it; a later PlacementLoadTask finds it in
                // the map and loads it.
                adMap.put(placementId, newCache);
                if (keepCache) {
                    // 触发广告加载
                    newCache.load(true, oldListener);
                    // Uses the same refresh conditions as PlacementLoadTask.onSuccess, and load is
                    // called with true as for an auto load.
                    if (AdSdk.getInstance().getConfig() != null && AdAvailabilityChecker.isAvailable()) {
                        if (!ActivityTracker.getInstance().isInterstitialForceClose()){
                            // 触发广告刷新
                            newCache.refresh();
                        }
                    }
                }

            }
        }
    }
}
