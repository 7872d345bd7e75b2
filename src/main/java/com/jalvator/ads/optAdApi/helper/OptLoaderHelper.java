/*
 * Offers three class-wide operations over the ad caches held by seven placement and loader
 * managers: running each manager's refresh routine, starting loads, and calling refresh on each
 * cache. All three are static synchronized, so they run one at a time on the class lock. Reset and
 * start require AdSdk to be configured; when it is not, they ask the config's assist callback to
 * reinitialize the SDK and return, while stop runs without that check. Any Throwable is printed
 * and ends the current pass, so managers later in the order are skipped.
 */
package com.jalvator.ads.optAdApi.helper;

import ads.placement4.PlacementStrategyManager;

import ads.load.AdPlacementManager;

import ads.placement.PlacementAdRegistry;

import ad.cache2.AdCacheManager;

import ads.placement3.PlacementRegistry;

import ads.loader.AdLoaderManager;

import ads.placement2.PlacementManager;

import ads.config.AdSdk;

import java.util.Map;

public class OptLoaderHelper {

    public static synchronized void resetAllAutoLoader() {
        try {
            // With an unconfigured SDK this call resets nothing, and reInitSdk is called only when
            // both the config and its assist callback exist, so a later call is needed once
            // configuration succeeds.
            if (!AdSdk.getInstance().isConfigured()) {
                if (AdSdk.getInstance().getConfig() != null && AdSdk.getInstance().getConfig().getAssistCallback() != null) {
                    AdSdk.getInstance().getConfig().getAssistCallback().reInitSdk();
                }
                return;
            }
            // The managers are refreshed in this fixed order; if one throws, the managers after it
            // are not refreshed in this call.
            PlacementAdRegistry.getInstance().reloadPlacements();
            PlacementManager.getInstance().updateStrategies();
            AdLoaderManager.getInstance().checkStrategyChanged();
            PlacementRegistry.getInstance().refreshControllers();
            // Fully qualified because this PlacementManager is a different class from the imported
            // ads.placement2.PlacementManager refreshed earlier.
            ad.placement.PlacementManager.getInstance().refreshPlacements();
            AdPlacementManager.getInstance().reloadAll();
            PlacementStrategyManager.getInstance().refreshPlacements();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static synchronized void startAllAutoLoader() {
        try {
            if (!AdSdk.getInstance().isConfigured()) {
                if (AdSdk.getInstance().getConfig() != null && AdSdk.getInstance().getConfig().getAssistCallback() != null) {
                    AdSdk.getInstance().getConfig().getAssistCallback().reInitSdk();
                }
                return;
            }
            // The manager fields are cast unchecked to Map<String, AdCacheManager>, so a value of
            // another type throws ClassCastException when it is read, and the catch absorbs it and
            // ends the pass.
            for (Map.Entry<String, AdCacheManager> entry : ((Map<String, AdCacheManager>) PlacementAdRegistry.getInstance().loaders).entrySet()) {
                AdCacheManager value = entry.getValue();
                // Only non-null caches that report isAvailable() are started; the others are
                // skipped here.
                if (value != null && value.isAvailable()) {
                    // The same startLoad(true) call is used for all seven maps, and the loops
                    // differ only in which manager field they read.
                    value.startLoad(true);
                }
            }
            for (Map.Entry<String, AdCacheManager> entry : ((Map<String, AdCacheManager>) PlacementManager.getInstance().placements).entrySet()) {
                AdCacheManager value = entry.getValue();
                if (value != null && value.isAvailable()) {
                    value.startLoad(true);
                }
            }
            for (Map.Entry<String, AdCacheManager> entry : ((Map<String, AdCacheManager>) AdLoaderManager.getInstance().loaders).entrySet()) {
                AdCacheManager value = entry.getValue();
                if (value != null && value.isAvailable()) {
                    value.startLoad(true);
                }
            }
            // controllers and adMap are read without a cast, unlike the other fields.
            for (Map.Entry<String, AdCacheManager> entry : PlacementRegistry.getInstance().controllers.entrySet()) {
                AdCacheManager value = entry.getValue();
                if (value != null && value.isAvailable()) {
                    value.startLoad(true);
                }
            }
            for (Map.Entry<String, AdCacheManager> entry : ((Map<String, AdCacheManager>) ad.placement.PlacementManager.getInstance().placementCache).entrySet()) {
                AdCacheManager value = entry.getValue();
                if (value != null && value.isAvailable()) {
                    value.startLoad(true);
                }
            }
            for (Map.Entry<String, AdCacheManager> entry : ((Map<String, AdCacheManager>) AdPlacementManager.getInstance().ads).entrySet()) {
                AdCacheManager value = entry.getValue();
                if (value != null && value.isAvailable()) {
                    value.startLoad(true);
                }
            }
            for (Map.Entry<String, AdCacheManager> entry : PlacementStrategyManager.getInstance().adMap.entrySet()) {
                AdCacheManager value = entry.getValue();
                if (value != null && value.isAvailable()) {
                    value.startLoad(true);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other two methods, this runs even when the SDK is not configured, and it calls
     * refresh() on each available cache across the same seven maps, in the same order.
     */
    public static synchronized void stopAllAutoLoader() {
        try {
            for (Map.Entry<String, AdCacheManager> entry : ((Map<String, AdCacheManager>) PlacementAdRegistry.getInstance().loaders).entrySet()) {
                AdCacheManager value = entry.getValue();
                if (value != null && value.isAvailable()) {
                    value.refresh();
                }
            }
            for (Map.Entry<String, AdCacheManager> entry : ((Map<String, AdCacheManager>) PlacementManager.getInstance().placements).entrySet()) {
                AdCacheManager value = entry.getValue();
                if (value != null && value.isAvailable()) {
                    value.refresh();
                }
            }

            for (Map.Entry<String, AdCacheManager> entry : ((Map<String, AdCacheManager>) AdLoaderManager.getInstance().loaders).entrySet()) {
                AdCacheManager value = entry.getValue();
                if (value != null && value.isAvailable()) {
                    value.refresh();
                }
            }
            for (Map.Entry<String, AdCacheManager> entry : PlacementRegistry.getInstance().controllers.entrySet()) {
                AdCacheManager value = entry.getValue();
                if (value != null && value.isAvailable()) {
                    value.refresh();
                }
            }
            for (Map.Entry<String, AdCacheManager> entry : ((Map<String, AdCacheManager>) ad.placement.PlacementManager.getInstance().placementCache).entrySet()) {
                AdCacheManager value = entry.getValue();
                if (value != null && value.isAvailable()) {
                    value.refresh();
                }
            }
            for (Map.Entry<String, AdCacheManager> entry : ((Map<String, AdCacheManager>) AdPlacementManager.getInstance().ads).entrySet()) {
                AdCacheManager value = entry.getValue();
                if (value != null && value.isAvailable()) {
                    value.refresh();
                }
            }
            // This map comes last in the order, so it is skipped whenever any earlier loop throws.
            for (Map.Entry<String, AdCacheManager> entry : PlacementStrategyManager.getInstance().adMap.entrySet()) {
                AdCacheManager value = entry.getValue();
                if (value != null && value.isAvailable()) {
                    value.refresh();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
