/*
 * Process-wide registry mapping placement ids to AdCacheManager loaders. Both config callbacks
 * fill its map. createLoader builds a loader from a placement's rule, with null when the rule or
 * its setting is absent. reloadPlacements walks the map and, where a rule's strategy mode differs
 * from the loader's reported value, stops the old loader. It then registers a new one and restarts
 * it with the previous listener.
 */
package ads.placement;

import android.content.Context;

import com.jalvator.ads.ad.data.ControllerData;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptStatus;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optBean.net.AdPlacementData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.context.AppContextProvider;
import availability.AdAvailabilityChecker;
import adconfig.AdConfigManager;
import ads.foreground.ActivityTracker;
import ad.cache2.AdCacheManager;
import ads.appopen.AppOpenAdLoader;
import ads.config.AdSdk;

public final class PlacementAdRegistry {
    public static volatile PlacementAdRegistry instance;
    /**
     * Keys are placement id Strings and values are AdCacheManager loaders; both callbacks cast
     * values back on read.
     */
    public final HashMap loaders = new HashMap<>();

    public static PlacementAdRegistry getInstance() {
        if (instance == null) {
            synchronized (PlacementAdRegistry.class) {
                if (instance == null) {
                    instance = new PlacementAdRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null when there is no rule or no setting. No per-strategy app-open loader exists in
     * this version: every mode builds an AppOpenAdLoader.
     */
    public static AdCacheManager createLoader(String placementId) {
        Context ctx = AppContextProvider.getInstance().getContext();
        AdPlacementData.AdPlacementRule rule = AdConfigManager.getInstance().getPlacementRule(ctx, placementId);
        // A null result makes callers report ERROR_LOAD_NO_CONFIG instead of loading.
        if (rule == null || rule.getSetting() == null) {
            return null;
        }
        if (rule.getSetting().getStrategyMode() == ControllerData.STRATEGY_MODE_MIX) {
            return new AppOpenAdLoader(placementId);
        }
        if (rule.getSetting().getStrategyMode() == ControllerData.STRATEGY_MODE_WATERFALL) {
            return new AppOpenAdLoader(placementId);
        }
        if (rule.getSetting().getStrategyMode() == ControllerData.STRATEGY_MODE_MIX_LITE) {
            return new AppOpenAdLoader(placementId);
        }
        return new AppOpenAdLoader(placementId);
    }

    /**
     * Replaces every registered loader whose strategy mode no longer matches the placement rule.
     */
    public final void reloadPlacements() {
        // Runs only when AdSdk is unavailable, the mode in which loaders come from AdConfigManager
        // rules. Otherwise the method does nothing.
        if (!AdSdk.getInstance().isAvailable()) {
            Context ctx = AppContextProvider.getInstance().getContext();
            Iterator<Map.Entry> it = this.loaders.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = it.next();
                AdCacheManager loader = (AdCacheManager) entry.getValue();
                if (loader != null) {
                    // Availability and listener are captured before stopAutoLoad so the
                    // replacement can inherit them. For example, an available old loader leads to
                    // the new loader being loaded. An unavailable one leads to the new loader
                    // being registered but not loaded.
                    boolean isAdModelLoadSuccess = loader.isAvailable();
                    String placementId = (String) entry.getKey();
                    OptAdLoadListener openAdLoadListener = loader.getLoadListener();
                    AdPlacementData.AdPlacementRule rule = AdConfigManager.getInstance().getPlacementRule(ctx, placementId);
                    // A missing rule or setting keeps the current loader. Replacement happens only
                    // when the rule's strategy mode differs from the value loader.getCacheCount()
                    // returns.
                    if (!(rule == null || rule.getSetting() == null || rule.getSetting().getStrategyMode() == loader.getCacheCount())) {
                        loader.stopAutoLoad();
                        AdCacheManager newLoader = createLoader(placementId);
                        // When no replacement can be built, the stopped old loader stays in the
                        // map and its listener receives the no-config error.
                        if (newLoader == null) {
                            if (openAdLoadListener != null) {
                                openAdLoadListener.onAdLoadEnd(OptStatus.STATUS_FAILED, null, new OptAdError(OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getCode(), 0, OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getMsg()));
                            }
                        } else {
                            // This put replaces the value of a key already in the map, so it does
                            // not structurally change the map and the ongoing entry iteration
                            // remains valid.
                            this.loaders.put(placementId, newLoader);
                            if (isAdModelLoadSuccess) {
                                // The load always runs with autoLoad true, whatever flag the
                                // original loader was started with.
                                newLoader.load(true, openAdLoadListener);
                                // The same refresh conditions as the config callbacks apply. The
                                // autoLoad check is dropped because the load above always passes
                                // true.
                                if (AdSdk.getInstance().getConfig() != null) {
                                    if (AdAvailabilityChecker.isAvailable()) {
                                        if (!ActivityTracker.getInstance().isInterstitialForceClose()) {
                                            newLoader.refresh();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

}
