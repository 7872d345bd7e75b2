package com.jalvator.ads.optAdApi.ad;

import android.app.Activity;
import android.content.Context;

import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optActualAd.ad.ActualAd;
import com.jalvator.ads.optActualAd.ad.ActualAdInterstitial;
import com.jalvator.ads.optAdApi.OptAdSdk;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.bean.OptAdSceneType;
import com.jalvator.ads.optAdApi.bean.OptStatus;
import com.jalvator.ads.optAdApi.listener.OptAdLoadExListener;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optAdApi.listener.OptAdShowListener;
import com.jalvator.ads.optAdApi.renderview.IRenderView;

import ads.loader.InterstitialAdController;
import interstitial.InterstitialCachePool;
import interstitial.InterstitialConfigCallback;
import interstitial.InterstitialDelayedLoad;
import interstitial.InterstitialLegacyConfigCallback;
import interstitial.InterstitialLoaderRegistry;

import app.context.AppContextProvider;
import autoload.PlacementLoader;
import ad.cache.AdCacheUtils;
import cache.InterstitialAdCache;
import debug.DebugFlags;
import debug.TestConfig;
import ads.cache.ActualAdHolder;
import holder.InterstitialAdHolder;
import legacy.LegacyConfigLoader;
import lifecycle.AppStateTracker;
import mediation.InterstitialMediationAd;
import mediation.MediationAd;
import pool.AdCachePool;
import price.PriceLevels;
import remote.PlacementConfigLoader;
import report.AdEventReporter;
import schedule.HourlyLoadScheduler;
import adconfig.AdConfigManager;

import java.util.ArrayList;
import java.util.Random;

/**
 * Public interstitial API for one placement. Cache-backed queries and teardown choose between
 * InterstitialAdCache and the legacy InterstitialCachePool by reading isNewCacheEnabled() on every
 * call.
 */
public class OptInterstitial implements IOptAd {
    private final InterstitialAdController optInterstitialMgr;
    /**
     * True from the moment loadAd passes the SDK check until the wrapping listener gets
     * onAdLoadEnd or cannotConcurrencyLoadByPlacementIsLoading. It keeps isLoadComplete false in
     * between.
     */
    private boolean isLoading = false;

    public OptInterstitial(String placementId) {
        optInterstitialMgr = new InterstitialAdController(placementId);
    }

    @Override
    public void destroy() {
        InterstitialLoaderRegistry registry = InterstitialLoaderRegistry.getInstance();
        // The loader is unregistered first and then reset and destroyed, so isLoadComplete returns
        // false afterwards.
        PlacementLoader loader = (PlacementLoader) registry.loaders.remove(optInterstitialMgr.placementId);
        if (loader != null) {
            loader.reset();
            loader.destroy();
        }
        if (AdConfigManager.getInstance().isNewCacheEnabled()) {
            InterstitialAdCache adCache = InterstitialAdCache.getInstance();
            String placementId = optInterstitialMgr.placementId;
            // A null placementId leaves the new cache untouched.
            if (placementId != null) {
                AdCacheUtils.removePlacement(adCache.adPool, adCache.poolConfig, placementId);
            }
        } else {
            AdCachePool cachePool = InterstitialCachePool.getInstance();
            String placementId = optInterstitialMgr.placementId;
            // Removal from the legacy map runs under the pool's own monitor.
            synchronized (cachePool) {
                cachePool.adsByPlacement.remove(placementId);
            }
        }
        ActualAdHolder holder = optInterstitialMgr.actualAdHolder;
        if (holder != null) {
            ActualAd actualAd = holder.actualAd;
            if (actualAd != null) {
                ((ActualAdInterstitial) actualAd).destroy();
            }
        }
        // Cleared unconditionally. Repeated destroy calls find no holder and skip the ad teardown.
        optInterstitialMgr.actualAdHolder = null;
    }

    @Override
    public int getAdType() {
        // The fixed type code 2 also tags every event reported by this class.
        return 2;
    }

    @Override
    public void loadAd(boolean isFirst, final OptAdLoadListener loadListener) {
        // Fails through the listener at once when the SDK is not initialized. isLoading is not set
        // and nothing is scheduled.
        if (!OptAdSdk.checkInitialize()) {
            if (loadListener != null) {
                OptAdErrorEnum errorEnum = OptAdErrorEnum.ERROR_LOAD_NO_SDK_INIT;
                loadListener.onAdLoadEnd(OptStatus.STATUS_FAILED, null, new OptAdError(errorEnum.getCode(), 0, errorEnum.getMsg()));
            }
            return;
        }
        isLoading = true;
        // The wrapper clears isLoading on the terminal callbacks before forwarding them to the
        // caller's listener, which may be null.
        OptAdLoadExListener extraLoadListener = new OptAdLoadExListener() {
            @Override
            public void onAdLoadEnd(OptStatus status, OptAdInfo optAdInfo, OptAdError error) {
                isLoading = false;
                if (loadListener != null) {
                    loadListener.onAdLoadEnd(status, optAdInfo, error);
                }
            }

            @Override
            public void onAdLoadFirst(OptAdInfo optAdInfo) {
                if (loadListener != null) {
                    loadListener.onAdLoadFirst(optAdInfo);
                }
            }

            @Override
            public void cannotConcurrencyLoadByPlacementIsLoading() {
                isLoading = false;
                if (loadListener != null) {
                    loadListener.cannotConcurrencyLoadByPlacementIsLoading();
                }
            }

            @Override
            public void onInstanceLoadEnd(OptStatus status, OptAdInfo adInfo, OptAdError error) {
                // Forwarded only when the caller supplied the extended listener type.
                if (loadListener instanceof OptAdLoadExListener) {
                    ((OptAdLoadExListener) loadListener).onInstanceLoadEnd(status, adInfo, error);
                }
            }
        };

        // Deferral applies only to non-first loads, with hourly control enabled, the app in the
        // background and inside the scheduler's hourly window.
        if (!isFirst && AdConfigManager.getInstance().getAdConfig().isLoadHourlyControl()
                && AppStateTracker.getInstance().isInBackground() && HourlyLoadScheduler.isHourlyWindow()) {
            // Hourly load control: postpone the load by a random 2 to 20 minutes
            long delayTime = (new Random().nextInt(19) + 2) * 60000;
            // In test mode the random 120000..1200000 ms delay is replaced by a fixed 20000 ms.
            if (TestConfig.isTestMode()) {
                delayTime = 20000L;
            }
            if (DebugFlags.enabled) {
                AdLog.d("framework",
                        "\u540e\u53f0\u6574\u70b9\u52a0\u8f7d\u63a7\u5236\uff0c\u5f00\u59cb\uff0cdelayTime: " + delayTime);
            }
            // The deferred task keeps the original isFirst and the wrapping listener, so isLoading
            // clears when that later load ends.
            InterstitialDelayedLoad delayedLoad = new InterstitialDelayedLoad(optInterstitialMgr, isFirst, extraLoadListener);
            HourlyLoadScheduler.handler.postDelayed(delayedLoad, delayTime);
        } else {
            InterstitialLoaderRegistry registry = InterstitialLoaderRegistry.getInstance();
            String placementId = optInterstitialMgr.placementId;
            Context context = AppContextProvider.getInstance().getContext();
            // The new cache loads config per placementId. The legacy loader takes only the
            // context, and the callback carries the placementId.
            if (AdConfigManager.getInstance().isNewCacheEnabled()) {
                PlacementConfigLoader.getInstance().load(context, placementId,
                        new InterstitialConfigCallback(registry, extraLoadListener, placementId, isFirst));
            } else {
                LegacyConfigLoader.getInstance().load(context,
                        new InterstitialLegacyConfigCallback(registry, extraLoadListener, placementId, isFirst));
            }
        }
    }

    /**
     * Number of usable cached ads for this placement in the cache the flag selects.
     */
    public int getAvailableCacheNum() {
        if (AdConfigManager.getInstance().isNewCacheEnabled()) {
            InterstitialAdCache adCache = InterstitialAdCache.getInstance();
            return AdCacheUtils.getAvailableCount(adCache.adPool, adCache.poolConfig, optInterstitialMgr.placementId);
        }
        return InterstitialCachePool.getInstance().getAvailableCount(optInterstitialMgr.placementId);
    }

    public int availableHighOrMidPriceCacheNum() {
        if (AdConfigManager.getInstance().isNewCacheEnabled()) {
            InterstitialAdCache adCache = InterstitialAdCache.getInstance();
            ArrayList priceLevels = PriceLevels.getHighOrMidPriceLevels();
            return AdCacheUtils.countHighOrMidPrice(adCache.adPool, adCache.poolConfig, optInterstitialMgr.placementId, priceLevels);
        }
        return InterstitialCachePool.getInstance().countHighOrMidPrice(optInterstitialMgr.placementId, PriceLevels.getHighOrMidPriceLevels());
    }

    @Override
    public OptAdInfo isReady() {
        return isReady("default");
    }

    /**
     * Reports one ready check and one ready result per call. On the new cache the info comes from
     * getOptAdInfo(). On the legacy pool it is the cached interstitial's adInfo. Returns null when
     * nothing is ready.
     */
    @Override
    public OptAdInfo isReady(String scene) {
        AdEventReporter.reportReadyCheck(optInterstitialMgr.placementId, 2, scene);
        boolean newCacheEnabled = AdConfigManager.getInstance().isNewCacheEnabled();
        OptAdInfo info = null;
        if (newCacheEnabled) {
            InterstitialAdCache adCache = InterstitialAdCache.getInstance();
            MediationAd mediationAd = (InterstitialMediationAd) AdCacheUtils.getReadyAd(adCache.adPool, adCache.poolConfig, optInterstitialMgr.placementId);
            if (mediationAd != null) {
                AdEventReporter.reportReadyResult(optInterstitialMgr.placementId, 2, scene, true);
                info = mediationAd.getOptAdInfo();
            } else {
                AdEventReporter.reportReadyResult(optInterstitialMgr.placementId, 2, scene, false);
            }
        } else {
            ActualAdHolder holder = (InterstitialAdHolder) InterstitialCachePool.getInstance().getReadyAd(optInterstitialMgr.placementId);
            if (holder != null && holder.actualAd != null) {
                AdEventReporter.reportReadyResult(optInterstitialMgr.placementId, 2, scene, true);
                info = ((ActualAdInterstitial) holder.actualAd).optAdInfo;
            } else {
                AdEventReporter.reportReadyResult(optInterstitialMgr.placementId, 2, scene, false);
            }
        }
        return info;
    }

    @Override
    public OptAdInfo isHighOrMidPriceReady() {
        return isHighOrMidPriceReady("default");
    }

    @Override
    public OptAdInfo isHighOrMidPriceReady(String scene) {
        return optInterstitialMgr.isReadyInterWithAdInfoByHighOrMidPrice(scene);
    }

    @Override
    public OptAdInfo isReadyForGame() {
        return isReadyForGame("default");
    }

    @Override
    public OptAdInfo isReadyForGame(String scene) {
        return optInterstitialMgr.getCachedInterAdWithNoFill(scene);
    }

    /**
     * Same as isReady, but limited to one network. Events always use scene "default", and on the
     * new cache a hit also needs non-null innerInfo.
     */
    public OptAdInfo isReadyPlatform(int network) {
        AdEventReporter.reportReadyCheck(optInterstitialMgr.placementId, 2, "default");
        boolean newCacheEnabled = AdConfigManager.getInstance().isNewCacheEnabled();
        OptAdInfo info = null;
        if (newCacheEnabled) {
            InterstitialAdCache adCache = InterstitialAdCache.getInstance();
            MediationAd mediationAd = (InterstitialMediationAd) AdCacheUtils.getReadyAdByPlatform(adCache.adPool, adCache.poolConfig, network, optInterstitialMgr.placementId);
            if (mediationAd != null && mediationAd.innerInfo != null) {
                AdEventReporter.reportReadyResult(optInterstitialMgr.placementId, 2, "default", true);
                info = mediationAd.getOptAdInfo();
            } else {
                AdEventReporter.reportReadyResult(optInterstitialMgr.placementId, 2, "default", false);
            }
        } else {
            ActualAdHolder holder = (InterstitialAdHolder) InterstitialCachePool.getInstance().getReadyAdByPlatform(network, optInterstitialMgr.placementId);
            if (holder != null && holder.actualAd != null) {
                AdEventReporter.reportReadyResult(optInterstitialMgr.placementId, 2, "default", true);
                info = ((ActualAdInterstitial) holder.actualAd).optAdInfo;
            } else {
                AdEventReporter.reportReadyResult(optInterstitialMgr.placementId, 2, "default", false);
            }
        }
        return info;
    }

    public String getPlacementId() {
        return optInterstitialMgr.placementId;
    }

    @Override
    public void stopAutoLoad() {
        InterstitialLoaderRegistry registry = InterstitialLoaderRegistry.getInstance();
        // Also removes the loader from the registry, so isLoadComplete reports false until a new
        // one is registered.
        PlacementLoader loader = (PlacementLoader) registry.loaders.remove(optInterstitialMgr.placementId);
        if (loader != null) {
            loader.stopAutoLoad();
        }
    }

    @Override
    public boolean isLoadComplete() {
        PlacementLoader loader = (PlacementLoader) InterstitialLoaderRegistry.getInstance().loaders.get(optInterstitialMgr.placementId);
        // Needs a registered loader that reports completion and no load still running from this
        // instance.
        return loader != null && loader.isLoadComplete() && !isLoading;
    }

    @Override
    public void shouldShow(String scene) {
        AdEventReporter.reportShouldShow(optInterstitialMgr.placementId, scene, 2);
    }

    /**
     * Calls the showAlways overload with false.
     */
    public IRenderView show(Activity activity, String scene, OptAdSceneType sceneType, OptAdShowListener showListener) {
        return optInterstitialMgr.showInter(activity, scene, sceneType, false, showListener);
    }

    public IRenderView show(Activity activity, String scene, OptAdSceneType sceneType, boolean showAlways, OptAdShowListener showListener) {
        return optInterstitialMgr.showInter(activity, scene, sceneType, showAlways, showListener);
    }

    public IRenderView showForGame(Activity activity, String scene, OptAdSceneType sceneType, OptAdShowListener showListener) {
        return optInterstitialMgr.showInterForGame(activity, scene, sceneType, false, showListener);
    }

    public IRenderView showForGame(Activity activity, String scene, OptAdSceneType sceneType, boolean showAlways, OptAdShowListener showListener) {
        return optInterstitialMgr.showInterForGame(activity, scene, sceneType, showAlways, showListener);
    }

    public IRenderView showPlatform(Activity activity, String scene, OptAdSceneType sceneType, int network, OptAdShowListener showListener) {
        return optInterstitialMgr.showInterPlatform(activity, scene, sceneType, false, network, showListener);
    }

    public IRenderView showPlatform(Activity activity, String scene, OptAdSceneType sceneType, boolean showAlways, int network, OptAdShowListener showListener) {
        return optInterstitialMgr.showInterPlatform(activity, scene, sceneType, showAlways, network, showListener);
    }
}
