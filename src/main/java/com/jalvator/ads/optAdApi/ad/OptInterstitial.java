/*
 * Exposes one interstitial placement to callers: loading, readiness checks, cache counts, showing
 * and teardown. Every event it reports uses type code 2. loadAd refuses to start before SDK
 * initialisation, marks isLoading, and wraps the caller's listener so the flag clears when a load
 * ends or is refused. It then either posts a ScheduledLoadTask or requests configuration through a
 * callback holding AdLoaderManager. isLoadComplete needs both a completed loader in
 * AdLoaderManager.loaders and no load in flight. Show methods pass straight to
 * InterstitialAdController, with showAlways false unless given.
 */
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
import ads.loader.ImpressionTracker;
import ads.loader.RemoteConfigCallback;
import ads.loader.ScheduledLoadTask;
import ads.loader.LocalConfigCallback;
import ads.loader.AdLoaderManager;

import app.context.AppContextProvider;
import ad.cache2.AdCacheManager;
import ad.cache.AdCacheUtils;
import ad.cache.SplashCache;
import debug.DebugFlags;
import debug.TestConfig;
import ads.cache.ActualAdHolder;
import ads.cache.CachedAdHolder;
import ads.fetch.ConfigManager;
import ads.foreground.ActivityTracker;
import ads.mediation.InterstitialSession;
import ads.mediation.MediationAdBase;
import ads.config.AdSdk;
import price.PriceLevels;
import ad.report.AdEventUtil;
import app.ads.core.BackgroundTimer;
import adconfig.AdConfigManager;

import java.util.ArrayList;
import java.util.Random;

/**
 * Public interstitial API for one placement. Cache-backed queries and teardown choose between
 * SplashCache and the legacy ImpressionTracker by reading AdSdk.isAvailable() on every
 * call.
 */
public class OptInterstitial implements IOptAd {
    /**
     * Holds the placementId and the showingAd that teardown and every query read.
     */
    private final InterstitialAdController optInterstitialMgr;
    /**
     * Set to true by loadAd after the init check, and cleared only by the wrapped onAdLoadEnd or
     * cannotConcurrencyLoadByPlacementIsLoading.
     */
    private boolean isLoading = false;

    public OptInterstitial(String placementId) {
        optInterstitialMgr = new InterstitialAdController(placementId);
    }

    @Override
    public void destroy() {
        AdLoaderManager registry = AdLoaderManager.getInstance();
        // Removing the loader first means isLoadComplete returns false from here on.
        AdCacheManager loader = (AdCacheManager) registry.loaders.remove(optInterstitialMgr.placementId);
        if (loader != null) {
            loader.stopAutoLoad();
            loader.destroy();
        }
        if (AdSdk.getInstance().isAvailable()) {
            SplashCache adCache = SplashCache.getInstance();
            String placementId = optInterstitialMgr.placementId;
            // With a null placement id the new cache is left untouched.
            if (placementId != null) {
                AdCacheUtils.removeKey(adCache.lock, adCache.entries, placementId);
            }
        } else {
            ImpressionTracker cachePool = ImpressionTracker.getInstance();
            String placementId = optInterstitialMgr.placementId;
            // The legacy map is changed while holding the ImpressionTracker instance's own
            // monitor.
            synchronized (cachePool) {
                cachePool.cache.remove(placementId);
            }
        }
        // Destroys the interstitial the controller holds, then clears the field so a destroyed ad
        // cannot be shown again.
        ActualAdHolder holder = optInterstitialMgr.showingAd;
        if (holder != null) {
            ActualAd actualAd = holder.ad;
            if (actualAd != null) {
                ((ActualAdInterstitial) actualAd).destroy();
            }
        }
        optInterstitialMgr.showingAd = null;
    }

    @Override
    public int getAdType() {
        // The same code 2 appears in every report call in this class.
        return 2;
    }

    @Override
    public void loadAd(boolean isFirst, final OptAdLoadListener loadListener) {
        // Without SDK initialisation the listener gets STATUS_FAILED with null info, and nothing
        // else changes.
        if (!OptAdSdk.checkInitialize()) {
            if (loadListener != null) {
                OptAdErrorEnum errorEnum = OptAdErrorEnum.ERROR_LOAD_NO_SDK_INIT;
                loadListener.onAdLoadEnd(OptStatus.STATUS_FAILED, null, new OptAdError(errorEnum.getCode(), 0, errorEnum.getMsg()));
            }
            return;
        }
        // Stays true through any background delay until a wrapped end or refusal callback clears
        // it.
        isLoading = true;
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
                // Per-instance results reach the caller only when its listener implements the
                // extended interface.
                if (loadListener instanceof OptAdLoadExListener) {
                    ((OptAdLoadExListener) loadListener).onInstanceLoadEnd(status, adInfo, error);
                }
            }
        };

        // First loads are never delayed; the delay applies only in the background, with hourly
        // control on, at the top of the hour.
        if (!isFirst && AdSdk.getInstance().getConfig().isLoadHourlyControl()
                && ActivityTracker.getInstance().isInBackground() && BackgroundTimer.isTopOfHour()) {
            // Hourly load control: postpone the load by a random 2 to 20 minutes
            long delayTime = (new Random().nextInt(19) + 2) * 60000;
            // In test mode the random delay is replaced by a fixed 20000 ms.
            if (TestConfig.isTestMode()) {
                delayTime = 20000L;
            }
            if (DebugFlags.enabled) {
                AdLog.d("framework",
                        "\u540e\u53f0\u6574\u70b9\u52a0\u8f7d\u63a7\u5236\uff0c\u5f00\u59cb\uff0cdelayTime: " + delayTime);
            }
            // The task carries the wrapped listener, so the isLoading handling still applies after
            // the delay.
            ScheduledLoadTask delayedLoad = new ScheduledLoadTask(optInterstitialMgr, isFirst, extraLoadListener);
            BackgroundTimer.backgroundHandler.postDelayed(delayedLoad, delayTime);
        } else {
            AdLoaderManager registry = AdLoaderManager.getInstance();
            String placementId = optInterstitialMgr.placementId;
            Context context = AppContextProvider.getInstance().getContext();
            // The flag picks the configuration source; both callbacks receive the registry, the
            // wrapped listener, the placement id and isFirst.
            if (AdSdk.getInstance().isAvailable()) {
                ConfigManager.getInstance().loadConfig(context, placementId,
                        new RemoteConfigCallback(registry, extraLoadListener, placementId, isFirst));
            } else {
                AdConfigManager.getInstance().requestConfig(context,
                        new LocalConfigCallback(registry, extraLoadListener, placementId, isFirst));
            }
        }
    }

    /**
     * Counts the usable cached entries for this placement in whichever cache the flag selects.
     */
    public int getAvailableCacheNum() {
        if (AdSdk.getInstance().isAvailable()) {
            SplashCache adCache = SplashCache.getInstance();
            return AdCacheUtils.countAvailable(adCache.lock, adCache.entries, optInterstitialMgr.placementId);
        }
        return ImpressionTracker.getInstance().countValid(optInterstitialMgr.placementId);
    }

    /**
     * Counts only cached entries whose price level is in the high-or-mid list.
     */
    public int availableHighOrMidPriceCacheNum() {
        if (AdSdk.getInstance().isAvailable()) {
            SplashCache adCache = SplashCache.getInstance();
            ArrayList priceLevels = PriceLevels.getHighOrMidPriceLevels();
            return AdCacheUtils.countInstanceMatches(adCache.lock, adCache.entries, optInterstitialMgr.placementId, priceLevels);
        }
        return ImpressionTracker.getInstance().countAvailable(optInterstitialMgr.placementId, PriceLevels.getHighOrMidPriceLevels());
    }

    @Override
    public OptAdInfo isReady() {
        return isReady("default");
    }

    @Override
    public OptAdInfo isReady(String scene) {
        // Reports the check before the lookup and reports true or false after it; null means
        // nothing usable was found.
        AdEventUtil.reportStubOne(optInterstitialMgr.placementId, 2, scene);
        boolean newCacheEnabled = AdSdk.getInstance().isAvailable();
        OptAdInfo info = null;
        if (newCacheEnabled) {
            SplashCache adCache = SplashCache.getInstance();
            MediationAdBase mediationAd = (InterstitialSession) AdCacheUtils.findFirstAvailable(adCache.lock, adCache.entries, optInterstitialMgr.placementId);
            // Any non-null session counts as ready here, and its info comes from toOptAdInfo.
            if (mediationAd != null) {
                AdEventUtil.reportStubTwo(optInterstitialMgr.placementId, 2, scene, true);
                info = mediationAd.toOptAdInfo();
            } else {
                AdEventUtil.reportStubTwo(optInterstitialMgr.placementId, 2, scene, false);
            }
        } else {
            // In the legacy cache an entry counts only when its holder carries an ad, and the ad's
            // own optAdInfo object is returned.
            ActualAdHolder holder = (CachedAdHolder) ImpressionTracker.getInstance().getFirstValid(optInterstitialMgr.placementId);
            if (holder != null && holder.ad != null) {
                AdEventUtil.reportStubTwo(optInterstitialMgr.placementId, 2, scene, true);
                info = ((ActualAdInterstitial) holder.ad).optAdInfo;
            } else {
                AdEventUtil.reportStubTwo(optInterstitialMgr.placementId, 2, scene, false);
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
        return optInterstitialMgr.getAdInfoByInstance(scene);
    }

    @Override
    public OptAdInfo isReadyForGame() {
        return isReadyForGame("default");
    }

    @Override
    public OptAdInfo isReadyForGame(String scene) {
        return optInterstitialMgr.getPreferredAdInfo(scene);
    }

    public OptAdInfo isReadyPlatform(int network) {
        // Follows the isReady flow, restricted to the given network and always tagged with scene
        // "default".
        AdEventUtil.reportStubOne(optInterstitialMgr.placementId, 2, "default");
        boolean newCacheEnabled = AdSdk.getInstance().isAvailable();
        OptAdInfo info = null;
        if (newCacheEnabled) {
            SplashCache adCache = SplashCache.getInstance();
            MediationAdBase mediationAd = (InterstitialSession) AdCacheUtils.findByPlatform(adCache.lock, adCache.entries, network, optInterstitialMgr.placementId);
            // Unlike isReady, this check also requires the session to have adInfo, so a session
            // without it counts as not ready.
            if (mediationAd != null && mediationAd.adInfo != null) {
                AdEventUtil.reportStubTwo(optInterstitialMgr.placementId, 2, "default", true);
                info = mediationAd.toOptAdInfo();
            } else {
                AdEventUtil.reportStubTwo(optInterstitialMgr.placementId, 2, "default", false);
            }
        } else {
            ActualAdHolder holder = (CachedAdHolder) ImpressionTracker.getInstance().getByPlatform(network, optInterstitialMgr.placementId);
            if (holder != null && holder.ad != null) {
                AdEventUtil.reportStubTwo(optInterstitialMgr.placementId, 2, "default", true);
                info = ((ActualAdInterstitial) holder.ad).optAdInfo;
            } else {
                AdEventUtil.reportStubTwo(optInterstitialMgr.placementId, 2, "default", false);
            }
        }
        return info;
    }

    public String getPlacementId() {
        return optInterstitialMgr.placementId;
    }

    @Override
    public void stopAutoLoad() {
        AdLoaderManager registry = AdLoaderManager.getInstance();
        // After removal, isLoadComplete returns false until a loader for this placement is
        // registered again.
        AdCacheManager loader = (AdCacheManager) registry.loaders.remove(optInterstitialMgr.placementId);
        if (loader != null) {
            loader.stopAutoLoad();
        }
    }

    @Override
    public boolean isLoadComplete() {
        AdCacheManager loader = (AdCacheManager) AdLoaderManager.getInstance().loaders.get(optInterstitialMgr.placementId);
        // Example: a completed loader plus a loadAd call still waiting for its end callback gives
        // false.
        return loader != null && loader.isLoadComplete() && !isLoading;
    }

    @Override
    public void shouldShow(String scene) {
        AdEventUtil.reportShouldShow(optInterstitialMgr.placementId, scene, 2);
    }

    public IRenderView show(Activity activity, String scene, OptAdSceneType sceneType, OptAdShowListener showListener) {
        // The short overload passes showAlways as false.
        return optInterstitialMgr.show(activity, scene, sceneType, false, showListener);
    }

    public IRenderView show(Activity activity, String scene, OptAdSceneType sceneType, boolean showAlways, OptAdShowListener showListener) {
        return optInterstitialMgr.show(activity, scene, sceneType, showAlways, showListener);
    }

    public IRenderView showForGame(Activity activity, String scene, OptAdSceneType sceneType, OptAdShowListener showListener) {
        // Game shows go through the controller's preferred-ad path, which matches isReadyForGame's
        // lookup through getPreferredAdInfo.
        return optInterstitialMgr.showPreferred(activity, scene, sceneType, false, showListener);
    }

    public IRenderView showForGame(Activity activity, String scene, OptAdSceneType sceneType, boolean showAlways, OptAdShowListener showListener) {
        return optInterstitialMgr.showPreferred(activity, scene, sceneType, showAlways, showListener);
    }

    public IRenderView showPlatform(Activity activity, String scene, OptAdSceneType sceneType, int network, OptAdShowListener showListener) {
        // The network id restricts the show to that network's cached ad.
        return optInterstitialMgr.showByPlatform(activity, scene, sceneType, false, network, showListener);
    }

    public IRenderView showPlatform(Activity activity, String scene, OptAdSceneType sceneType, boolean showAlways, int network, OptAdShowListener showListener) {
        return optInterstitialMgr.showByPlatform(activity, scene, sceneType, showAlways, network, showListener);
    }
}
