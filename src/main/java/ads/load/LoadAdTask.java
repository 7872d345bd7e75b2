/*
 * Configuration callback that finishes a load begun by LoadAdRunnable. On success it reuses the
 * placement's entry in AdPlacementManager.ads, or creates and stores a new one, and then loads it.
 * On failure, or when no strategy can be built, the listener gets a failed status with the
 * no-config error.
 */
package ads.load;

import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptStatus;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

import adconfig.ConfigCallback;

import ad.cache2.AdCacheManager;

import ads.config.AdSdk;

import ads.foreground.ActivityTracker;

import availability.AdAvailabilityChecker;

public final class LoadAdTask implements ConfigCallback {
    public final AdPlacementManager manager;
    public final String placementId;
    public final OptAdLoadListener listener;
    public final boolean autoLoad;

    public LoadAdTask(AdPlacementManager manager, String placementId, OptAdLoadListener listener, boolean autoLoad) {
        this.manager = manager;
        this.placementId = placementId;
        this.listener = listener;
        this.autoLoad = autoLoad;
    }

    @Override
    public void onSuccess() {
        AdCacheManager manager1 = (AdCacheManager) manager.ads.get(placementId);
        if (manager1 == null) {
            // createAd is static and returns null when the placement has no rule or setting;
            // nothing is stored in that case, so a later call tries again.
            manager1 = manager.createAd(placementId);
            if (manager1 == null) {
                if (listener != null) {
                    listener.onAdLoadEnd(OptStatus.STATUS_FAILED, null, new OptAdError(OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getCode(), 0, OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getMsg()));
                }
                return;
            }
            manager.ads.put(placementId, manager1);
        }
        manager1.load(autoLoad, listener);
        // Refresh runs only for auto loads, and only while the SDK config exists, the availability
        // check passes and the interstitial was not force-closed.
        if (autoLoad && AdSdk.getInstance().getConfig() != null
                && AdAvailabilityChecker.isAvailable()
                && !ActivityTracker.getInstance().isInterstitialForceClose()) {
            manager1.refresh();
        }
    }

    @Override
    public void onFailure() {
        if (listener != null) {
            listener.onAdLoadEnd(OptStatus.STATUS_FAILED, null, new OptAdError(OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getCode(), 0, OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getMsg()));
        }
    }
}
