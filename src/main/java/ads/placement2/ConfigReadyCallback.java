/*
 * Completes a load after ConfigManager reports whether the placement config is ready. Unlike
 * ConfigFetchCallback, it builds a BannerAdWorker directly instead of going through
 * PlacementManager.createAd, so a successful config step never ends in a no-config error. Loading
 * and the conditional refresh then follow the same order as in ConfigFetchCallback.
 */
package ads.placement2;

import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptStatus;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

import ad.cache2.AdCacheManager;
import ads.appopen.BannerAdWorker;
import ads.config.AdSdk;
import ads.fetch.ConfigCallback;
import ads.foreground.ActivityTracker;
import ads.logging.LogHelper;
import availability.AdAvailabilityChecker;
import debug.DebugFlags;

/**
 * 配置就绪回调。
 */
public final class ConfigReadyCallback implements ConfigCallback {
    public final PlacementManager manager;
    public final boolean autoLoad;
    public final String placementId;
    public final OptAdLoadListener listener;

    public ConfigReadyCallback(PlacementManager manager, OptAdLoadListener listener, String placementId, boolean autoLoad) {
        this.manager = manager;
        this.autoLoad = autoLoad;
        this.placementId = placementId;
        this.listener = listener;
    }

    @Override
    public final void onConfigReady(boolean success) {
        // The log line is built only when DebugFlags.enabled is set.
        if (DebugFlags.enabled) {
            StringBuilder sb = new StringBuilder();
            sb.append("load onConfigReady,success:").append(success).append("_autoLoad:").append(autoLoad).append("_placementId:");
            LogHelper.appendAndLog(sb, this.placementId, "mediationSdk");
        }
        // A failed config step reports ERROR_LOAD_NO_CONFIG to the listener, if there is one, and
        // stops before any worker is made.
        if (!success) {
            if (listener != null) {
                OptAdErrorEnum errorEnum = OptAdErrorEnum.ERROR_LOAD_NO_CONFIG;
                OptAdError error = new OptAdError(errorEnum.getCode(), 0, errorEnum.getMsg());
                listener.onAdLoadEnd(OptStatus.STATUS_FAILED, null, error);
            }
            return;
        }
        AdCacheManager bannerAdWorker = (AdCacheManager) this.manager.placements.get(this.placementId);

        if (bannerAdWorker == null) {
            String placementId = this.placementId;
            BannerAdWorker tmp = new BannerAdWorker(placementId);
            bannerAdWorker = tmp;
            // The new worker is stored under the placement id, so the next load for that placement
            // reuses it.
            this.manager.placements.put(this.placementId, tmp);
        }
        bannerAdWorker.load(this.autoLoad, this.listener);

        // The refresh conditions match ConfigFetchCallback; the return inside ends the method
        // either way.
        if (this.autoLoad) {
            if (AdSdk.getInstance().getConfig() != null && AdAvailabilityChecker.isAvailable()) {
                if (!ActivityTracker.getInstance().isInterstitialForceClose()) {
                    bannerAdWorker.refresh();
                    return;
                }
            }
        }
    }
}
