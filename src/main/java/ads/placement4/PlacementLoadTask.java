/*
 * Turns the result of a config request into a load for one placement. On failure, or when no cache
 * manager can be built because the placement has no rule, the listener receives a failed
 * onAdLoadEnd with ERROR_LOAD_NO_CONFIG. On success it reuses the manager stored in the shared
 * PlacementStrategyManager map, or creates and stores one. It then loads, and for auto loads it
 * may also refresh.
 */
package ads.placement4;

import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptStatus;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

import availability.AdAvailabilityChecker;
import ads.config.AdSdk;
import ads.foreground.ActivityTracker;
import ad.cache2.AdCacheManager;
import adconfig.ConfigCallback;

/**
 * 广告位加载回调
 * 负责在配置加载成功后执行广告加载流程
 */
public final class PlacementLoadTask implements ConfigCallback {

    public final PlacementStrategyManager cache;
    public final String placementId;
    public final OptAdLoadListener listener;
    public final boolean autoLoad;

    public PlacementLoadTask(PlacementStrategyManager cache, String placementId, OptAdLoadListener listener, boolean autoLoad) {
        this.cache = cache;
        this.placementId = placementId;
        this.listener = listener;
        this.autoLoad = autoLoad;
    }

    /**
     * 配置请求失败时的回调
     * 通知 listener 加载失败（无配置）
     */
    @Override
    public final void onFailure() {
        // With a null listener the failure is silent, and no state changes.
        if (listener != null) {
            OptAdErrorEnum errorEnum = OptAdErrorEnum.ERROR_LOAD_NO_CONFIG;
            listener.onAdLoadEnd(OptStatus.STATUS_FAILED, null,
                    new OptAdError(errorEnum.getCode(), 0, errorEnum.getMsg()));
        }
    }

    /**
     * 配置请求成功时的回调
     * 继续执行加载流程，发起广告请求；并在触发自动加载时尝试刷新
     */
    @Override
    public final void onSuccess() {
        AdCacheManager cacheManager = cache.adMap.get(placementId);
        // Creation happens only when the map has no entry, so repeated loads for one placement
        // share a single manager.
        if (cacheManager == null) {
            cacheManager = PlacementStrategyManager.createAdForPlacement(placementId);
            if (cacheManager != null) {
                cache.adMap.put(placementId, cacheManager);
            } else {
                if (listener != null){
                    OptAdErrorEnum errorEnum = OptAdErrorEnum.ERROR_LOAD_NO_CONFIG;
                    listener.onAdLoadEnd(OptStatus.STATUS_FAILED, null,
                            new OptAdError(errorEnum.getCode(), 0, errorEnum.getMsg()));
                }
                // Returning here keeps null out of the map, so the next successful config callback
                // tries creation again.
                return;
            }
        }
        cacheManager.load(autoLoad, listener);
        if (autoLoad) {
            // Refresh runs only after load, and only when the SDK has a config, the availability
            // check passes and the interstitial force-close flag is not set.
            if (AdSdk.getInstance().getConfig() != null && AdAvailabilityChecker.isAvailable()) {
                if (!ActivityTracker.getInstance().isInterstitialForceClose()) {
                    cacheManager.refresh();
                }
            }
        }
    }
}
