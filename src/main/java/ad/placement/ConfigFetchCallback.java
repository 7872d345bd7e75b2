/*
 * Finishes a placement load after AdConfigManager answers a config request. On failure it tells
 * the listener that no config was found. On success it looks up the placement's cache manager in
 * the shared PlacementManager cache, or builds one from the placement's strategy mode. It then
 * starts that manager's load and, when auto-loading is allowed, triggers a refresh.
 * LoadPlacementTask uses this callback only when AdSdk reports unavailable.
 */
package ad.placement;

import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptStatus;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

import ad.cache2.AdCacheManager;
import availability.AdAvailabilityChecker;
import ads.config.AdSdk;
import ads.foreground.ActivityTracker;
import adconfig.ConfigCallback;

public final class ConfigFetchCallback implements ConfigCallback {
    public final boolean autoLoad;
    public final OptAdLoadListener listener;
    public final String placementId;
    public final PlacementManager placementManager;

    public ConfigFetchCallback(OptAdLoadListener optAdLoadListener, String placementId, PlacementManager placementManager, boolean autoLoad) {
        this.placementManager = placementManager;
        this.placementId = placementId;
        this.listener = optAdLoadListener;
        this.autoLoad = autoLoad;
    }

    @Override
    public final void onFailure() {
        OptAdLoadListener optAdLoadListener = this.listener;
        if (optAdLoadListener != null) {
            OptStatus optStatus = OptStatus.STATUS_FAILED;
            OptAdErrorEnum optAdErrorEnum = OptAdErrorEnum.ERROR_LOAD_NO_CONFIG;
            // The error carries the ERROR_LOAD_NO_CONFIG code and message, 0 as its second value,
            // and null ad info. With a null listener the failure is dropped without any report.
            optAdLoadListener.onAdLoadEnd(optStatus, null, new OptAdError(optAdErrorEnum.getCode(), 0, optAdErrorEnum.getMsg()));
        }
    }

    @Override
    public final void onSuccess() {
        // The cache is a raw HashMap keyed by placement id and shared with ConfigResultCallback
        // and refreshPlacements. Reusing an entry keeps one manager per placement across repeated
        // loads.
        AdCacheManager cacheManager = (AdCacheManager) this.placementManager.placementCache.get(this.placementId);
        if (cacheManager == null) {
            PlacementManager owner = this.placementManager;
            String id = this.placementId;
            owner.getClass();
            // A null result means the config has no rule or no setting for this id. Nothing is
            // cached then, and the load ends with the same no-config error as onFailure.
            cacheManager = PlacementManager.createPlacement(id);
            if (cacheManager != null) {
                this.placementManager.placementCache.put(this.placementId, cacheManager);
            } else if (this.listener != null) {
                OptStatus optStatus = OptStatus.STATUS_FAILED;
                OptAdErrorEnum optAdErrorEnum = OptAdErrorEnum.ERROR_LOAD_NO_CONFIG;
                this.listener.onAdLoadEnd(optStatus, null, new OptAdError(optAdErrorEnum.getCode(), 0, optAdErrorEnum.getMsg()));
                return;
            } else {
                return;
            }
        }
        // The load runs for both a cached manager and a freshly built one, with the caller's
        // auto-load flag and listener.
        cacheManager.load(this.autoLoad, this.listener);
        // The conditions are checked left to right, so later singletons are not queried once one
        // fails. A refresh happens only if auto-loading is on, a config exists, ads are available
        // and the interstitial force-close flag is clear.
        if (this.autoLoad && AdSdk.getInstance().getConfig() != null && AdAvailabilityChecker.isAvailable() && !ActivityTracker.getInstance().isInterstitialForceClose()) {
            cacheManager.refresh();
        }
    }
}
