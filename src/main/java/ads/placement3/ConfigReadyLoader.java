/*
 * Finishes a mediation load when ConfigManager reports the placement config ready. A failure
 * reaches the listener as a no-config error. Success reuses or creates a NativeAdWorker controller
 * in the shared registry and loads it.
 */
package ads.placement3;

import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptStatus;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

import ads.appopen.NativeAdWorker;
import ad.cache2.AdCacheManager;
import ads.config.AdSdk;
import ads.fetch.ConfigCallback;
import ads.foreground.ActivityTracker;
import ads.logging.LogHelper;

import availability.AdAvailabilityChecker;

import debug.DebugFlags;

public final class ConfigReadyLoader implements ConfigCallback {

    public final OptAdLoadListener listener;
    public final boolean autoLoad;
    public final String placementId;
    public final PlacementRegistry registry;

    public ConfigReadyLoader(OptAdLoadListener listener, String placementId, PlacementRegistry registry, boolean autoLoad) {
        this.registry = registry;
        this.autoLoad = autoLoad;
        this.placementId = placementId;
        this.listener = listener;
    }

    @Override
    public void onConfigReady(boolean success) {
        // Debug-only trace of the callback arguments, tagged mediationSdk.
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(new StringBuilder("load onConfigReady,success:").append(success).append("_autoLoad:").append(autoLoad).append("_placementId:"), placementId, "mediationSdk");
        }
        // A failed config skips controller creation entirely; with a null listener the failure is
        // silent.
        if (!success) {
            if (listener != null) {
                listener.onAdLoadEnd(OptStatus.STATUS_FAILED, null, new OptAdError(OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getCode(), 0, OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getMsg()));
            }
            return;
        }
        AdCacheManager controller = registry.controllers.get(placementId);
        if (controller == null) {
            // Unlike the non-mediation path, no placement rule is consulted here, so a controller
            // is always created when none is registered.
            controller = new NativeAdWorker(placementId);
            registry.controllers.put(placementId, controller);
        }
        controller.load(autoLoad, listener);
        // Same auto-load gate as ConfigLoadCallback: refresh right away only with a top activity,
        // availability allowed and the app in the foreground.
        if (autoLoad) {
            if (ActivityTracker.getInstance().getTopActivity() != null) {
                boolean autoLoadEnable = AdAvailabilityChecker.isAvailable();
                if (autoLoadEnable && !ActivityTracker.getInstance().isInBackground()) {
                    controller.refresh();
                }
            }
        }
    }
}
