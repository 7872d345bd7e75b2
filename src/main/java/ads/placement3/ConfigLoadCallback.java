/*
 * Finishes a non-mediation load once config has been requested. On failure it reports a no-config
 * error to the listener. On success it reuses or builds the placement's controller in the shared
 * registry and starts loading.
 */
package ads.placement3;

import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptStatus;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

import ad.cache2.AdCacheManager;
import ads.config.AdSdk;
import ads.foreground.ActivityTracker;

import availability.AdAvailabilityChecker;

public final class ConfigLoadCallback implements adconfig.ConfigCallback {

    public final String placementId;
    public final OptAdLoadListener listener;
    public final boolean autoLoad;
    public final PlacementRegistry registry;

    public ConfigLoadCallback(OptAdLoadListener listener, String placementId, PlacementRegistry registry, boolean autoLoad) {
        this.registry = registry;
        this.placementId = placementId;
        this.listener = listener;
        this.autoLoad = autoLoad;
    }

    @Override
    public void onFailure() {
        if (listener != null) {
            listener.onAdLoadEnd(OptStatus.STATUS_FAILED, null, new OptAdError(OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getCode(), 0, OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getMsg()));
        }
    }

    @Override
    public void onSuccess() {
        // Reusing a registered controller keeps repeated loads for one placement on the same
        // instance; a new one comes from the placement's strategy mode and is stored only if
        // non-null.
        AdCacheManager controller = registry.controllers.get(placementId);
        if (controller == null) {
            controller = PlacementRegistry.add(placementId);
            // Without a rule or setting there is no controller to load, so the listener gets the
            // same no-config failure as onFailure.
            if (controller == null) {
                if (listener != null) {
                    listener.onAdLoadEnd(OptStatus.STATUS_FAILED, null, new OptAdError(OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getCode(), 0, OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getMsg()));
                }
                return;
            }
            registry.controllers.put(placementId, controller);
        }
        controller.load(autoLoad, listener);
        // Refresh happens right away only for auto-load, with an activity on top,
        // AdAvailabilityChecker allowing it and the app not in the background.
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
