/*
 * Finishes a placement load when ConfigManager reports whether the per-placement config is ready;
 * LoadPlacementTask uses this path only when AdSdk reports available. If the config is not ready,
 * the listener gets a no-config load error. If it is ready, the placement's cache manager is
 * fetched from the shared PlacementManager cache or created and stored. It is then loaded, and
 * refreshed under the same conditions as ConfigFetchCallback. Here a missing manager is always a
 * new RewardAdWorker and is never chosen by strategy mode, so creation cannot fail.
 */
package ad.placement;

import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptStatus;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

import ad.cache2.AdCacheManager;
import ads.appopen.RewardAdWorker;
import availability.AdAvailabilityChecker;
import ads.config.AdSdk;
import debug.DebugFlags;
import ads.fetch.ConfigCallback;
import ads.foreground.ActivityTracker;
import ads.logging.LogHelper;

public final class ConfigResultCallback implements ConfigCallback {
    public final boolean autoLoad;
    public final OptAdLoadListener listener;
    public final String placementId;
    public final PlacementManager placementManager;

    public ConfigResultCallback(OptAdLoadListener optAdLoadListener, String placementId, PlacementManager placementManager, boolean autoLoad) {
        this.placementManager = placementManager;
        this.autoLoad = autoLoad;
        this.placementId = placementId;
        this.listener = optAdLoadListener;
    }

    @Override
    public final void onConfigReady(boolean success) {
        // Logging happens only when debug flags are on. The message reads like "load
        // onConfigReady,success:true_autoLoad:false_placementId:", and the placement id and the
        // "mediationSdk" tag are passed to LogHelper with it.
        if (DebugFlags.enabled) {
            StringBuilder sb = new StringBuilder("load onConfigReady,success:");
            sb.append(success);
            sb.append("_autoLoad:");
            sb.append(this.autoLoad);
            sb.append("_placementId:");
            LogHelper.appendAndLog(sb, this.placementId, "mediationSdk");
        }
        // Without a listener, a failed config ends the load silently; no manager is created or
        // cached.
        if (!success) {
            OptAdLoadListener optAdLoadListener = this.listener;
            if (optAdLoadListener != null) {
                OptStatus optStatus = OptStatus.STATUS_FAILED;
                OptAdErrorEnum optAdErrorEnum = OptAdErrorEnum.ERROR_LOAD_NO_CONFIG;
                optAdLoadListener.onAdLoadEnd(optStatus, null, new OptAdError(optAdErrorEnum.getCode(), 0, optAdErrorEnum.getMsg()));
                return;
            }
            return;
        }
        AdCacheManager cacheManager = (AdCacheManager) this.placementManager.placementCache.get(this.placementId);
        if (cacheManager == null) {
            PlacementManager owner = this.placementManager;
            String id = this.placementId;
            owner.getClass();
            // The id-only constructor gives a manager without reading any placement rule. Storing
            // it right away means later loads for this id reuse the same worker.
            cacheManager = new RewardAdWorker(id);
            this.placementManager.placementCache.put(this.placementId, cacheManager);
        }
        // Both a found manager and a new one are loaded with the caller's flag and listener.
        cacheManager.load(this.autoLoad, this.listener);
        // The conditions are evaluated in order, so a false auto-load flag skips every singleton
        // lookup. A refresh also needs a config, ad availability and a clear interstitial
        // force-close flag.
        if (this.autoLoad && AdSdk.getInstance().getConfig() != null && AdAvailabilityChecker.isAvailable() && !ActivityTracker.getInstance().isInterstitialForceClose()) {
            cacheManager.refresh();
        }
    }
}
