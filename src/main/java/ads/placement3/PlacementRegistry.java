/*
 * Keeps one AdCacheManager per placement id in a shared HashMap and builds controllers from each
 * placement's configured strategy mode. Load callbacks fill the map through add and put. In
 * non-mediation mode, refreshControllers later walks the map and swaps any controller whose
 * strategy no longer matches, carrying over its listener and auto-load state.
 */
package ads.placement3;

import android.content.Context;

import com.jalvator.ads.ad.data.ControllerData;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptStatus;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optBean.net.AdPlacementData;

import java.util.HashMap;

import ad.cache2.AdCacheManager;
import ads.config.AdSdk;
import ads.foreground.ActivityTracker;
import adapter.BannerAdAdapter;
import adapter.InterstitialAdAdapter;
import adapter.RewardedAdAdapter;
import adconfig.AdConfigManager;

import app.context.AppContextProvider;

import availability.AdAvailabilityChecker;

/**
 * 广告位注册中心（单例）：将 placementId 映射到 {@link AdCacheManager}，
 * <p>不同策略返回不同的控制器：
 * <ul>
 *     <li>STRATEGY_MODE_MIX → {@link BannerAdAdapter}（混合模式）</li>
 *     <li>STRATEGY_MODE_WATERFALL → {@link InterstitialAdAdapter}（瀑布流模式）</li>
 *     <li>STRATEGY_MODE_MIX_LITE → {@link RewardedAdAdapter}（混合轻量模式）</li>
 * </ul>
 * </p>
 */
public final class PlacementRegistry {

    public static volatile PlacementRegistry instance;
    /**
     * Keyed by placement id and written by ConfigLoadCallback, ConfigReadyLoader and
     * ContentUrlSetter; refresh skips null values.
     */
    public final HashMap<String, AdCacheManager> controllers;

    public PlacementRegistry() {
        this.controllers = new HashMap<>();
    }

    /**
     * Builds a controller from the placement's strategy mode but does not register it. Returns
     * null if the rule or its setting is missing. Unknown modes fall back to
     * BannerAdAdapter.
     */
    public static AdCacheManager add(String placementId) {
        Context context = AppContextProvider.getInstance().getContext();
        AdPlacementData.AdPlacementRule adPlacementRule =
                AdConfigManager.getInstance().getPlacementRule(context, placementId);
        // A null result tells callers the placement has no usable config; they report
        // ERROR_LOAD_NO_CONFIG or drop the request.
        if (adPlacementRule == null || adPlacementRule.getSetting() == null) {
            return null;
        }
        if (adPlacementRule.getSetting().getStrategyMode() == ControllerData.STRATEGY_MODE_MIX) {
            return new BannerAdAdapter(placementId);
        }
        if (adPlacementRule.getSetting().getStrategyMode() == ControllerData.STRATEGY_MODE_WATERFALL) {
            return new InterstitialAdAdapter(placementId);

        }
        if (adPlacementRule.getSetting().getStrategyMode() == ControllerData.STRATEGY_MODE_MIX_LITE) {
            return new RewardedAdAdapter(placementId);
        }
        return new BannerAdAdapter(placementId);
    }

    public void refreshControllers() {
        if (AdSdk.getInstance().isAvailable()) {
            // Mediation controllers come from ConfigReadyLoader without a placement rule, so there
            // is nothing to compare here.
            return;
        }
        Context context = AppContextProvider.getInstance().getContext();
        for (HashMap.Entry<String, AdCacheManager> entry : controllers.entrySet()) {
            AdCacheManager controller = entry.getValue();
            if (controller == null) {
                continue;
            }
            // Read from the old controller before it may be replaced, so a new one can resume with
            // the same auto-load choice and listener.
            boolean autoLoadData = controller.isAvailable();
            String placementId = entry.getKey();
            OptAdLoadListener mediationAdLoadListener = controller.getLoadListener();
            AdPlacementData.AdPlacementRule adPlacementRule =
                    AdConfigManager.getInstance().getPlacementRule(context, placementId);
            if (adPlacementRule == null || adPlacementRule.getSetting() == null) {
                continue;
            }
            // 如果策略模式变更，应该更换 controller
            if (adPlacementRule.getSetting().getStrategyMode() != controller.getCacheCount()) {
                controller.stopAutoLoad();
                controller = add(placementId);
                if (controller == null) {
                    if (mediationAdLoadListener != null) {
                        mediationAdLoadListener.onAdLoadEnd(OptStatus.STATUS_FAILED, null, new OptAdError(OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getCode(), 0, OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getMsg()));
                    }
                    // On failure the stopped controller remains in the map, and its listener
                    // receives a no-config error.
                    continue;
                }
                // Replacing the value of an existing key is not a structural change to a HashMap,
                // so this put does not break the ongoing entrySet iteration.
                controllers.put(placementId, controller);
                // Only a controller that was available before the swap is reloaded, with auto-load
                // on and the same refresh gate as the load callbacks.
                if (autoLoadData) {
                    controller.load(true, mediationAdLoadListener);
                    if (ActivityTracker.getInstance().getTopActivity() != null) {
                        boolean autoLoadEnable = AdAvailabilityChecker.isAvailable();
                        if (autoLoadEnable && !ActivityTracker.getInstance().isInBackground()) {
                            controller.refresh();
                        }
                    }
                }
            }
        }

    }

    public static PlacementRegistry getInstance() {
        if (instance == null) {
            synchronized (PlacementRegistry.class) {
                if (instance == null) {
                    instance = new PlacementRegistry();
                }
            }
        }
        return instance;
    }
}
