/*
 * Handles the general-config request made by AdLoadTask when AdSdk is unavailable. On failure it
 * reports a no-config load failure to the listener. On success it gets or builds the placement's
 * loader from its rule, registers it, starts a load and may start a refresh.
 */
package ads.placement;

import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptStatus;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

import availability.AdAvailabilityChecker;
import adconfig.ConfigCallback;
import ads.foreground.ActivityTracker;
import ad.cache2.AdCacheManager;
import ads.config.AdSdk;

public final class ConfigFailureLoadCallback implements ConfigCallback {
    public final boolean autoLoad;
    public final OptAdLoadListener listener;
    public final PlacementAdRegistry manager;
    public final String placementId;

    public ConfigFailureLoadCallback(PlacementAdRegistry manager, OptAdLoadListener listener, String placementId, boolean autoLoad) {
        this.manager = manager;
        this.placementId = placementId;
        this.listener = listener;
        this.autoLoad = autoLoad;
    }

    @Override
    public final void onFailure() {
        OptAdLoadListener baseListener = this.listener;
        if (baseListener != null) {
            baseListener.onAdLoadEnd(OptStatus.STATUS_FAILED, null, new OptAdError(OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getCode(), 0, OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getMsg()));
        }
    }

    @Override
    public final void onSuccess() {
        // An existing loader is reused, so repeated tasks for one placement share a single
        // AdCacheManager.
        AdCacheManager registeredAd = (AdCacheManager) this.manager.loaders.get(this.placementId);
        if (registeredAd == null) {
            // createLoader gives null when the placement has no rule or setting. In that case
            // nothing is registered, so a later success callback tries again.
            registeredAd = PlacementAdRegistry.createLoader(this.placementId);
            if (registeredAd == null) {
                OptAdLoadListener baseListener = this.listener;
                if (baseListener != null) {
                    baseListener.onAdLoadEnd(OptStatus.STATUS_FAILED, null, new OptAdError(OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getCode(), 0, OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getMsg()));
                    return;
                }
                return;
            }
            // Only a non-null loader is stored in the registry's map.
            this.manager.loaders.put(this.placementId, registeredAd);
        }
        AdCacheManager loader = registeredAd;
        OptAdLoadListener loadListener = this.listener;
        loader.load(this.autoLoad, loadListener);
        // A refresh starts only if autoLoad is set, SDK config exists, AdAvailabilityChecker
        // passes and the tracker does not report interstitial force-close. Otherwise the single
        // load above is all that happens.
        if (this.autoLoad && AdSdk.getInstance().getConfig() != null && AdAvailabilityChecker.isAvailable() && !ActivityTracker.getInstance().isInterstitialForceClose()) {
            loader.refresh();
        }
    }
}
