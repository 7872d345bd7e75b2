/*
 * Handles the per-placement config fetch started by AdLoadTask when AdSdk is available. If the
 * fetch fails, the listener gets a no-config load failure. If it succeeds, an AppOpenAdLoader is
 * got or created in the registry, loaded, and refreshed when conditions allow.
 */
package ads.placement;

import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptStatus;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

import ads.appopen.AppOpenAdLoader;
import availability.AdAvailabilityChecker;
import debug.DebugFlags;
import ads.fetch.ConfigCallback;
import ads.foreground.ActivityTracker;
import ad.cache2.AdCacheManager;
import ads.logging.LogHelper;
import ads.config.AdSdk;

public final class ConfigReadyLoadCallback implements ConfigCallback {
    public final boolean autoLoad;
    public final OptAdLoadListener listener;
    public final PlacementAdRegistry manager;
    public final String placementId;

    public ConfigReadyLoadCallback(PlacementAdRegistry manager, OptAdLoadListener listener, String placementId, boolean autoLoad) {
        this.manager = manager;
        this.autoLoad = autoLoad;
        this.placementId = placementId;
        this.listener = listener;
    }

    @Override
    public final void onConfigReady(boolean success) {
        if (DebugFlags.enabled) {
            // Logs success, autoLoad and placement id under the "mediationSdk" tag, and only when
            // DebugFlags.enabled is set.
            LogHelper.appendAndLog(new StringBuilder("load onConfigReady,success:").append(success).append("_autoLoad:").append(this.autoLoad).append("_placementId:"), this.placementId, "mediationSdk");
        }
        if (!success) {
            OptAdLoadListener baseListener = this.listener;
            if (baseListener != null) {
                baseListener.onAdLoadEnd(OptStatus.STATUS_FAILED, null, new OptAdError(OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getCode(), 0, OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getMsg()));
            }
            // Returning here leaves the registry untouched when config failed.
            return;
        }
        AdCacheManager registeredAd = (AdCacheManager) this.manager.loaders.get(this.placementId);
        if (registeredAd == null) {
            // No placement rule is consulted on this path, so a loader is always created and
            // registered. The no-config error above is therefore the only failure this callback
            // reports.
            registeredAd = new AppOpenAdLoader(this.placementId);
            this.manager.loaders.put(this.placementId, registeredAd);
        }
        AdCacheManager loader = registeredAd;
        OptAdLoadListener appListener = this.listener;
        loader.load(this.autoLoad, appListener);
        // These are the same four conditions as the other config callback. Without them only the
        // single load above runs.
        if (this.autoLoad && AdSdk.getInstance().getConfig() != null && AdAvailabilityChecker.isAvailable() && !ActivityTracker.getInstance().isInterstitialForceClose()) {
            loader.refresh();
        }
    }
}
