/*
 * Exposes one ad placement, which mixes banner and native ads, through the IOptAdRender calls:
 * load, readiness checks, show and teardown. Every call either delegates to a PlacementShower
 * built from the placement id or looks the id up in the shared PlacementStrategyManager and
 * AdManager singletons. Loads wrap the caller's listener so the isLoading flag clears when a load
 * ends. They then either run later on the background handler or go through a config request. The
 * show overloads differ only in the size they pass and in whether they use the shower's cached
 * path.
 */
package com.jalvator.ads.optAdApi.ad;

import android.content.Context;
import android.view.ViewGroup;

import com.jalvator.ads.optActualAd.ad.ActualAd;
import com.jalvator.ads.optAdApi.OptAdSdk;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.bean.OptAdSceneType;
import com.jalvator.ads.optAdApi.bean.OptStatus;
import com.jalvator.ads.optAdApi.listener.OptAdLoadExListener;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optAdApi.listener.OptAdRenderShowListener;
import com.jalvator.ads.optAdApi.renderview.IRenderView;


import ads.cache.ActualAdHolder;
import ads.cache.BannerOrNativeAdShower;

import ads.config.AdSdk;
import ads.placement4.PlacementStrategyManager;

import ad.cache2.AdCacheManager;
import ads.placement4.AdManager;
import ads.placement4.LoadRunnable;
import ads.placement4.PlacementLoadTask;
import ads.placement4.PlacementShower;

import price.PriceLevels;


import adconfig.AdConfigManager;

import ads.foreground.ActivityTracker;

import app.ads.core.BackgroundTimer;

import app.context.AppContextProvider;

import ad.report.AdEventUtil;


import java.util.Random;

public class OptMixBannerNative implements IOptAdRender {
    
    /** The size the overloads without one pass: the 320x50 banner's width in dp. */
    private static final int DEFAULT_BANNER_SIZE = 320;
    private final PlacementShower optMixBannerNativeMgr;
    /**
     * Set to true at the start of loadAd and cleared only by the wrapper's end or concurrency
     * callbacks; while it is true, isLoadComplete reports false.
     */
    private boolean isLoading = false;

    public OptMixBannerNative(String placementId) {
        optMixBannerNativeMgr = new PlacementShower(placementId);
    }

    /**
     * Counts only this placement's cached entries whose price level is among the high or mid
     * levels, so low-priced entries are ignored.
     */
    public int availableHighOrMidPriceCacheNum() {
        return AdManager.getInstance().countAvailable(optMixBannerNativeMgr.placementId, PriceLevels.getHighOrMidPriceLevels());
    }

    @Override
    public void destroy() {
        PlacementStrategyManager adManager = PlacementStrategyManager.getInstance();
        // Removing the loader from the shared map, rather than only stopping it, means
        // isLoadComplete returns false afterwards and stopAutoLoad finds nothing to stop.
        AdCacheManager loader = adManager.adMap.remove(optMixBannerNativeMgr.placementId);
        if (loader != null) {
            loader.stopAutoLoad();
            loader.destroy();
        }
        AdManager adCache = AdManager.getInstance();
        // The cache entry is removed while holding the AdManager instance's monitor, so other code
        // that locks the same singleton cannot interleave with the removal.
        synchronized (adCache) {
            adCache.cache.remove(optMixBannerNativeMgr.placementId);
        }
        ActualAdHolder adHolder = optMixBannerNativeMgr.currentHandler;
        if (adHolder != null) {
            ActualAd actualAd = adHolder.ad;
            if (actualAd != null) {
                actualAd.destroy();
            }
        }
        // The handler is cleared after its ad is destroyed, so the shower no longer points at an
        // ad that has been torn down.
        optMixBannerNativeMgr.currentHandler = null;
    }

    @Override
    public int getAdType() {
        // The same value is passed to the reporting calls in shouldShow and isReady(String).
        return 7;
    }

    public int getAvailableCacheNum() {
        return AdManager.getInstance().countValid(optMixBannerNativeMgr.placementId);
    }

    public String getPlacementId() {
        return optMixBannerNativeMgr.placementId;
    }

    @Override
    public OptAdInfo isHighOrMidPriceReady() {
        return optMixBannerNativeMgr.fetchAdInfo("default");
    }

    @Override
    public boolean isLoadComplete() {
        AdCacheManager loader = PlacementStrategyManager.getInstance().adMap.get(optMixBannerNativeMgr.placementId);
        // Complete only when a loader exists for the placement, it reports itself complete, and no
        // load started through this object is still pending.
        if (loader == null ? false : loader.isLoadComplete()) {
            return !isLoading;
        }
        return false;
    }

    @Override
    public OptAdInfo isReady() {
        return isReady("default");
    }

    @Override
    public OptAdInfo isReadyForGame() {
        return optMixBannerNativeMgr.getAdInfo("default");
    }

    @Override
    public void loadAd(boolean autoLoadNext, final OptAdLoadListener optAdLoadListener) {
        // Without SDK initialisation the listener gets a failure carrying the not-initialised
        // error code and message, and isLoading is left unchanged.
        if (!OptAdSdk.checkInitialize()) {
            if (optAdLoadListener != null) {
                optAdLoadListener.onAdLoadEnd(OptStatus.STATUS_FAILED, null,
                        new OptAdError(OptAdErrorEnum.ERROR_LOAD_NO_SDK_INIT.getCode(), 0, OptAdErrorEnum.ERROR_LOAD_NO_SDK_INIT.getMsg()));
            }
            return;
        }

        // Set before either branch, so a postponed load also counts as in progress during its
        // wait.
        isLoading = true;
        OptAdLoadExListener loadExListener = new OptAdLoadExListener() {

            @Override
            public void cannotConcurrencyLoadByPlacementIsLoading() {
                isLoading = false;
                if (optAdLoadListener != null) {
                    optAdLoadListener.cannotConcurrencyLoadByPlacementIsLoading();
                }
            }

            @Override
            public void onAdLoadEnd(OptStatus status, OptAdInfo optAdInfo, OptAdError optAdError) {
                isLoading = false;
                if (optAdLoadListener != null) {
                    optAdLoadListener.onAdLoadEnd(status, optAdInfo, optAdError);
                }
            }

            @Override
            public void onAdLoadFirst(OptAdInfo optAdInfo) {
                if (optAdLoadListener != null) {
                    optAdLoadListener.onAdLoadFirst(optAdInfo);
                }
            }

            @Override
            public void onInstanceLoadEnd(OptStatus status, OptAdInfo optAdInfo, OptAdError optAdError) {
                // Per-instance results reach the caller only if its listener is the extended type;
                // a plain listener sees the first and final results only.
                if (optAdLoadListener instanceof OptAdLoadExListener) {
                    ((OptAdLoadExListener) optAdLoadListener).onInstanceLoadEnd(status, optAdInfo, optAdError);
                }
            }
        };
        // Postponement needs all four conditions: not an auto-load follow-up, hourly control
        // enabled in config, the app in the background, and the timer at the top of the hour.
        // Otherwise the load starts at once.
        if (!autoLoadNext && AdSdk.getInstance().getConfig().isLoadHourlyControl()
                && ActivityTracker.getInstance().isInBackground() && BackgroundTimer.isTopOfHour()) {
            // Hourly load control: postpone the load by a random 2 to 20 minutes
            long delay = (new Random().nextInt(19) + 2) * 60000;
            LoadRunnable loadTask = new LoadRunnable(optMixBannerNativeMgr, autoLoadNext, loadExListener);
            BackgroundTimer.backgroundHandler.postDelayed(loadTask, delay);
        } else {
            PlacementStrategyManager adManager = PlacementStrategyManager.getInstance();
            String placementId = optMixBannerNativeMgr.placementId;
            Context context = AppContextProvider.getInstance().getContext();
            // The placement's strategy manager, id, wrapper listener and autoLoadNext are packed
            // into a PlacementLoadTask and passed with the application context to the config
            // request.
            AdConfigManager.getInstance().requestConfig(context, new PlacementLoadTask(adManager, placementId, loadExListener, autoLoadNext));
        }
    }

    @Override
    public void shouldShow(String scene) {
        AdEventUtil.reportShouldShow(optMixBannerNativeMgr.placementId, scene, 7);
    }

    public IRenderView show(ViewGroup parentView, String placementId, OptAdSceneType scene, int gravity, OptAdRenderShowListener optAdRenderShowListener) {
        // The placementId argument is passed on separately from the shower's own id.
        return (IRenderView) optMixBannerNativeMgr.showAd(parentView, DEFAULT_BANNER_SIZE, placementId, scene, gravity, optAdRenderShowListener);
    }

    public IRenderView showForGame(ViewGroup parentView, String placementId, OptAdSceneType scene, int gravity, OptAdRenderShowListener optAdRenderShowListener) {
        // Same as show but goes through the shower's showAdWithCache path instead of showAd.
        return (IRenderView) optMixBannerNativeMgr.showAdWithCache(parentView, DEFAULT_BANNER_SIZE, placementId, scene, gravity, optAdRenderShowListener);
    }

    @Override
    public void stopAutoLoad() {
        // Unlike destroy, this leaves the cached ads and the current ad in place, but it still
        // drops the loader from the map.
        AdCacheManager loader = PlacementStrategyManager.getInstance().adMap.remove(optMixBannerNativeMgr.placementId);
        if (loader != null) {
            loader.stopAutoLoad();
        }
    }

    @Override
    public OptAdInfo isHighOrMidPriceReady(String scene) {
        return optMixBannerNativeMgr.fetchAdInfo(scene);
    }

    @Override
    public OptAdInfo isReady(String scene) {
        // The first report is sent before the lookup; the second carries whether a ready ad was
        // found.
        AdEventUtil.reportStubOne(optMixBannerNativeMgr.placementId, 7, scene);
        // The first valid entry is cast to BannerOrNativeAdShower, so a cached entry of any other
        // holder type would throw ClassCastException; a null result passes the cast.
        ActualAdHolder adHolder = (BannerOrNativeAdShower) AdManager.getInstance().getFirstValid(optMixBannerNativeMgr.placementId);
        OptAdInfo optAdInfo;
        // Ready means both a holder and its ad exist; only then is that ad's info returned,
        // otherwise null.
        if (adHolder != null && adHolder.ad != null) {
            AdEventUtil.reportStubTwo(optMixBannerNativeMgr.placementId, 7, scene, true);
            optAdInfo = adHolder.ad.optAdInfo;
        } else {
            AdEventUtil.reportStubTwo(optMixBannerNativeMgr.placementId, 7, scene, false);
            optAdInfo = null;
        }
        return optAdInfo;
    }

    @Override
    public OptAdInfo isReadyForGame(String scene) {
        return optMixBannerNativeMgr.getAdInfo(scene);
    }

    /**
     * Overloads of show and showForGame that take the banner size explicitly instead of the
     * default.
     */
    public IRenderView show(ViewGroup parentView, String placementId, OptAdSceneType scene, int bannerAdSize, int gravity, OptAdRenderShowListener optAdRenderShowListener) {
        return (IRenderView) optMixBannerNativeMgr.showAd(parentView, bannerAdSize, placementId, scene, gravity, optAdRenderShowListener);
    }

    public IRenderView showForGame(ViewGroup parentView, String placementId, OptAdSceneType scene, int bannerAdSize, int gravity, OptAdRenderShowListener optAdRenderShowListener) {
        return (IRenderView) optMixBannerNativeMgr.showAdWithCache(parentView, bannerAdSize, placementId, scene, gravity, optAdRenderShowListener);
    }
}
