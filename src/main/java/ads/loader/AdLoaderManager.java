/*
 * Keeps one shared registry that maps placement IDs to AdCacheManager loaders, and replaces a
 * loader when its placement rule from AdConfigManager reports a different strategy mode.
 * getInstance hands out the single registry. createLoader is static and reads the rule through the
 * Context from AppContextProvider. checkStrategyChanged walks the loaders map and stops each
 * mismatched loader. It stores the replacement under the same key and, if the old loader had an ad
 * available, starts loading with the old loader's load listener.
 */
package ads.loader;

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
import ads.appopen.InterstitialAdWorker;


import ads.config.AdSdk;

import ads.foreground.ActivityTracker;

import app.context.AppContextProvider;

import availability.AdAvailabilityChecker;

import adconfig.AdConfigManager;

public final class AdLoaderManager {

    /**
     * Volatile so that a thread passing the unlocked null check in getInstance sees a fully
     * constructed instance.
     */
    public static volatile AdLoaderManager instance;

    /**
     * Raw map keyed by placement ID strings with AdCacheManager values, as the casts in
     * checkStrategyChanged read it.
     */
    public final HashMap loaders = new HashMap();

    public static AdLoaderManager getInstance() {
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (AdLoaderManager.class) {
                if (instance == null) {
                    instance = new AdLoaderManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null when the placement has no rule or setting. No per-strategy interstitial worker exists
     * in this version: every mode builds an InterstitialAdWorker.
     */
    public static AdCacheManager createLoader(String placementId) {
        AdCacheManager adCacheManager;
        Context context = AppContextProvider.getInstance().getContext();
        AdPlacementData.AdPlacementRule placementRule = AdConfigManager.getInstance().getPlacementRule(context, placementId);
        // A missing rule or setting yields null, so callers must handle it; checkStrategyChanged
        // turns it into a no-config load failure.
        if (placementRule == null || placementRule.getSetting() == null) {
            return null;
        }
        if (placementRule.getSetting().getStrategyMode() == ControllerData.STRATEGY_MODE_MIX) {
            adCacheManager = new InterstitialAdWorker(placementId);
        } else if (placementRule.getSetting().getStrategyMode() == ControllerData.STRATEGY_MODE_WATERFALL) {
            adCacheManager = new InterstitialAdWorker(placementId);
        } else {
            adCacheManager = placementRule.getSetting().getStrategyMode() == ControllerData.STRATEGY_MODE_MIX_LITE ? new InterstitialAdWorker(placementId) : new InterstitialAdWorker(placementId);
        }
        return adCacheManager;
    }

    // Replaces loaders whose strategy mode no longer matches the placement config
    public final void checkStrategyChanged() {
        // Replacement runs only when AdSdk reports not available; otherwise the method does
        // nothing.
        if (AdSdk.getInstance().isAvailable()) {
            return;
        }
        Context context = AppContextProvider.getInstance().getContext();
        for (Map.Entry entry : (Set<Map.Entry>) this.loaders.entrySet()) {
            AdCacheManager adCacheManager = (AdCacheManager) entry.getValue();
            if (adCacheManager != null) {
                // Availability and listener are read before stopAutoLoad so that the replacement
                // can inherit them.
                boolean isAvailable = adCacheManager.isAvailable();
                String placementId = (String) entry.getKey();
                OptAdLoadListener listener = adCacheManager.getLoadListener();
                AdPlacementData.AdPlacementRule placementRule = AdConfigManager.getInstance().getPlacementRule(context, placementId);
                // The rule's strategy mode is compared with the loader's getCacheCount value; a
                // null rule or setting leaves the loader untouched.
                if (placementRule != null && placementRule.getSetting() != null && placementRule.getSetting().getStrategyMode() != adCacheManager.getCacheCount()) {
                    adCacheManager.stopAutoLoad();
                    AdCacheManager loader = createLoader(placementId);
                    if (loader != null) {
                        // Putting to a key taken from the iteration changes only a value, not the
                        // HashMap's structure, so the entrySet loop continues without
                        // ConcurrentModificationException.
                        this.loaders.put(placementId, loader);
                        // A loader that had no ad available is replaced but not loaded.
                        if (isAvailable) {
                            loader.load(true, listener);
                            if (AdSdk.getInstance().getConfig() != null && AdAvailabilityChecker.isAvailable() && !ActivityTracker.getInstance().isInterstitialForceClose()) {
                                loader.refresh();
                            }
                        }
                    } else if (listener != null) {
                        // When no replacement can be built, the stopped loader stays in the map
                        // and the old listener gets STATUS_FAILED with the no-config error.
                        OptAdError optAdError = new OptAdError(OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getCode(), 0, OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getMsg());
                        listener.onAdLoadEnd(OptStatus.STATUS_FAILED, null, optAdError);
                    }
                }
            }
        }
    }
}
