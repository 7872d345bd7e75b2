/*
 * Completes a load once AdConfigManager has fetched strategy config. onSuccess gets or creates the
 * placement's worker in PlacementManager.placements, loads it and may refresh it; onFailure only
 * reports ERROR_LOAD_NO_CONFIG.
 */
package ads.placement2;

import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptStatus;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

import ad.cache2.AdCacheManager;
import adconfig.ConfigCallback;
import ads.config.AdSdk;
import ads.foreground.ActivityTracker;
import availability.AdAvailabilityChecker;

/**
 * 配置拉取后的回调。
 */
public final class ConfigFetchCallback implements ConfigCallback {
    public final PlacementManager manager;
    public final String placementId;
    public final OptAdLoadListener listener;
    public final boolean autoLoad;

    public ConfigFetchCallback(PlacementManager manager, OptAdLoadListener listener, String placementId, boolean autoLoad) {
        this.manager = manager;
        this.placementId = placementId;
        this.listener = listener;
        this.autoLoad = autoLoad;
    }

    @Override
    public final void onSuccess() {
        // 使用拉取到的新配置创建/复用对象
        AdCacheManager ad = (AdCacheManager) manager.placements.get(placementId);
        if (ad == null) {
            // createAd returns null when the placement has no rule or setting. That is reported as
            // a load failure, and nothing is stored.
            ad = PlacementManager.createAd(placementId);
            if (ad == null) {
                if (listener != null) {
                    OptAdErrorEnum errorEnum = OptAdErrorEnum.ERROR_LOAD_NO_CONFIG;
                    listener.onAdLoadEnd(OptStatus.STATUS_FAILED, null, new OptAdError(errorEnum.getCode(), 0, errorEnum.getMsg()));
                }
                return;
            }
            // The worker is stored so that later loads and updateStrategies reuse it.
            manager.placements.put(placementId, ad);
        }
        ad.load(autoLoad, listener);
        // A refresh needs autoLoad, a non-null SDK config, AdAvailabilityChecker reporting
        // available, and no interstitial force-close; otherwise only load runs.
        if (autoLoad) {
            if (AdSdk.getInstance().getConfig() != null && AdAvailabilityChecker.isAvailable() && !ActivityTracker.getInstance().isInterstitialForceClose()) {
                ad.refresh();
            }
        }
    }

    @Override
    public final void onFailure() {
        if (listener != null) {
            OptAdErrorEnum errorEnum = OptAdErrorEnum.ERROR_LOAD_NO_CONFIG;
            listener.onAdLoadEnd(OptStatus.STATUS_FAILED, null, new OptAdError(errorEnum.getCode(), 0, errorEnum.getMsg()));
        }
    }
}
