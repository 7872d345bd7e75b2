/*
 * Keeps one AdCacheManager per placement id in a singleton and builds managers from each
 * placement's strategy mode in the ad config. The config callbacks fill the cache on a placement's
 * first load. refreshPlacements later walks the cache and replaces every manager whose mode no
 * longer matches the config. It keeps the old listener and reloads the new manager when the old
 * one had an ad available. The HashMap has no locking of its own, so callers share it
 * unsynchronized.
 */
package ad.placement;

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
import app.context.AppContextProvider;
import availability.AdAvailabilityChecker;
import ads.config.AdSdk;
import ads.foreground.ActivityTracker;
import ads.jalvator2.JalvatorLoaderB;
import ads.jalvator2.JalvatorLoaderA;
import ads.jalvator2.JalvatorLoaderC;
import adconfig.AdConfigManager;

public final class PlacementManager {
    /**
     * The field is volatile so the double-checked getInstance publishes a fully constructed object
     * to other threads.
     */
    public static volatile PlacementManager instance;
    /**
     * Keys are placement id strings and values are AdCacheManager instances. The raw type means
     * every reader casts.
     */
    public final HashMap placementCache = new HashMap();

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
     * Picks the loader from the placement's strategy mode, and unknown modes fall back to
     * JalvatorLoaderB (mix). Returns null when there is no rule or no setting.
     */
    public static AdCacheManager createPlacement(String placementId) {
        Context context = AppContextProvider.getInstance().getContext();
        AdPlacementData.AdPlacementRule placementRule = AdConfigManager.getInstance().getPlacementRule(context, placementId);
        if (placementRule != null && placementRule.getSetting() != null) {
            // Example: a setting whose mode is STRATEGY_MODE_WATERFALL fails this check and
            // returns JalvatorLoaderC below. A mode matching none of the three constants gets
            // JalvatorLoaderB.
            if (placementRule.getSetting().getStrategyMode() == ControllerData.STRATEGY_MODE_MIX) {
                return new JalvatorLoaderB(placementId);
            }
            if (placementRule.getSetting().getStrategyMode() == ControllerData.STRATEGY_MODE_WATERFALL) {
                return new JalvatorLoaderC(placementId);
            }
            if (placementRule.getSetting().getStrategyMode() == ControllerData.STRATEGY_MODE_MIX_LITE) {
                return new JalvatorLoaderA(placementId);
            }
            return new JalvatorLoaderB(placementId);
        }
        return null;
    }

    public final void refreshPlacements() {
        // This returns at once when AdSdk reports available, so managers are rebuilt only when
        // AdConfigManager supplies the rules.
        if (AdSdk.getInstance().isAvailable()) {
            return;
        }
        Context context = AppContextProvider.getInstance().getContext();
        // Replacing the value of a key already in the map is not a structural change. The put
        // below therefore does not break this iteration.
        for (Map.Entry entry : (Set<Map.Entry>) this.placementCache.entrySet()) {
            AdCacheManager cacheManager = (AdCacheManager) entry.getValue();
            if (cacheManager != null) {
                // Availability and listener are read from the old manager before it is stopped, so
                // the replacement can resume for the same caller.
                boolean isAvailable = cacheManager.isAvailable();
                String placementId = (String) entry.getKey();
                OptAdLoadListener loadListener = cacheManager.getLoadListener();
                AdPlacementData.AdPlacementRule placementRule = AdConfigManager.getInstance().getPlacementRule(context, placementId);
                // A manager is rebuilt only when the rule's strategy mode differs from the
                // manager's getCacheCount(). A missing rule or setting leaves the existing manager
                // in place.
                if (placementRule != null && placementRule.getSetting() != null && placementRule.getSetting().getStrategyMode() != cacheManager.getCacheCount()) {
                    cacheManager.stopAutoLoad();
                    AdCacheManager createPlacement = createPlacement(placementId);
                    if (createPlacement != null) {
                        this.placementCache.put(placementId, createPlacement);
                        // The new manager loads, with auto-load forced on, only if the old one had
                        // an ad available. Otherwise it waits in the cache for the next load call.
                        if (isAvailable) {
                            createPlacement.load(true, loadListener);
                            if (AdSdk.getInstance().getConfig() != null && AdAvailabilityChecker.isAvailable() && !ActivityTracker.getInstance().isInterstitialForceClose()) {
                                createPlacement.refresh();
                            }
                        }
                    } else if (loadListener != null) {
                        OptStatus optStatus = OptStatus.STATUS_FAILED;
                        OptAdErrorEnum optAdErrorEnum = OptAdErrorEnum.ERROR_LOAD_NO_CONFIG;
                        loadListener.onAdLoadEnd(optStatus, null, new OptAdError(optAdErrorEnum.getCode(), 0, optAdErrorEnum.getMsg()));
                    }
                }
            }
        }
    }
}
