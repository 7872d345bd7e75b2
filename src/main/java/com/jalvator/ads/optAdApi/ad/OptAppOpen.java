/*
 * Wraps a single placement id in an AdPlacement and exposes loading, readiness checks, showing and
 * teardown for it. loadAd either posts an AdLoadTask to BackgroundTimer's handler or requests
 * config with a ConfigReadyLoadCallback or ConfigFailureLoadCallback that loads through
 * PlacementAdRegistry; isLoadComplete, stopAutoLoad and destroy later find that placement's
 * AdCacheManager in the registry's loaders map. State shared across calls is the isLoading flag
 * and optAppOpenMgr.cachedAd, which the legacy show paths set and destroy() tears down. Readiness
 * checks report a request and a hit or miss through AdEventUtil, while the show methods take an ad
 * from the cache, attach the placement id and report the show request.
 */
package com.jalvator.ads.optAdApi.ad;

import android.app.Activity;
import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optActualAd.ad.ActualAd;
import com.jalvator.ads.optActualAd.ad.ActualAdAppOpen;
import com.jalvator.ads.optAdApi.OptAdSdk;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;
import com.jalvator.ads.optAdApi.bean.OptAdSceneType;
import com.jalvator.ads.optAdApi.bean.OptStatus;
import com.jalvator.ads.optAdApi.listener.OptAdLoadExListener;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optAdApi.listener.OptAdShowListener;
import com.jalvator.ads.optAdApi.renderview.IRenderView;

import ads.bidding.PlacementConfigChecker;

import ads.placement.AppOpenCacheSingleton;
import ads.placement.AdPlacement;
import ads.placement.AdLoadTask;
import ads.placement.AdShowReporter;
import ads.placement.ConfigFailureLoadCallback;
import ads.placement.ConfigReadyLoadCallback;
import ads.placement.PlacementAdRegistry;


import ad.cache.AdCacheUtils;
import ad.cache.BidCache;

import ad.report.AdEventUtil;

import ads.fetch.ConfigManager;

import ads.cache.ActualAdHolder;
import ads.cache.ActualAdWrapper;

import ads.foreground.ActivityTracker;

import app.ads.core.BackgroundTimer;

import adconfig.AdConfigManager;
import adconfig.AfChannelHelper;

import ad.cache2.AdCacheManager;

import ads.config.AdSdk;

import app.context.AppContextProvider;

import ads.mediation.InterstitialAd2;
import ads.mediation.MediationAdBase;

import price.PriceLevels;

import java.util.ArrayList;
import java.util.Random;

/**
 * One app-open placement. Each method branches on AdSdk.isAvailable(): the new path works on
 * BidCache and the legacy path on AppOpenCacheSingleton's cache.
 */
public class OptAppOpen implements IOptAd {
    /**
     * Holds the placement id every cache lookup keys on, plus cachedAd, the last wrapper a legacy
     * show path picked; that reference outlives removeAd so destroy() can still destroy its ad.
     */
    private final AdPlacement optAppOpenMgr;
    /**
     * Set at the start of loadAd and reset only inside the wrapped listener's onAdLoadEnd and
     * cannotConcurrencyLoadByPlacementIsLoading, so a load that never reports back keeps
     * isLoadComplete() false.
     */
    private boolean isLoading = false;

    public OptAppOpen(String adUnitId) {
        optAppOpenMgr = new AdPlacement(adUnitId);
    }

    /**
     * Counts cached ads for this placement whose price level is in
     * PriceLevels.getHighOrMidPriceLevels(); the new path passes BidCache's lock and entries to
     * AdCacheUtils, the legacy path asks AppOpenCacheSingleton. Zero means nothing in those
     * levels, not necessarily an empty cache.
     */
    public int availableHighOrMidPriceCacheNum() {
        int count;
        if (AdSdk.getInstance().isAvailable()) {
            BidCache bidCache = BidCache.getInstance();
            String placementId = optAppOpenMgr.placementId;
            ArrayList levels = PriceLevels.getHighOrMidPriceLevels();
            count = AdCacheUtils.countInstanceMatches(bidCache.lock, bidCache.entries, placementId, levels);
        } else {
            count = AppOpenCacheSingleton.getInstance().countAvailable(optAppOpenMgr.placementId, PriceLevels.getHighOrMidPriceLevels());
        }
        return count;
    }

    @Override
    public int getAdType() {
        // The same 5 is what this class passes to AdEventUtil and PlacementConfigChecker.
        return 5;
    }

    /**
     * Counts usable cached ads for the placement; unlike the method above, no price levels are
     * passed.
     */
    public int getAvailableCacheNum() {
        int count;
        if (AdSdk.getInstance().isAvailable()) {
            BidCache bidCache = BidCache.getInstance();
            String placementId = optAppOpenMgr.placementId;
            count = AdCacheUtils.countAvailable(bidCache.lock, bidCache.entries, placementId);
        } else {
            count = AppOpenCacheSingleton.getInstance().countValid(optAppOpenMgr.placementId);
        }
        return count;
    }

    public String getPlacementId() {
        return optAppOpenMgr.placementId;
    }

    @Override
    public OptAdInfo isHighOrMidPriceReady() {
        // Both isHighOrMidPriceReady overloads delegate to AdPlacement.fetchCachedAd, the
        // no-argument one with scene "default"; unlike isReady they do no reporting here.
        return optAppOpenMgr.fetchCachedAd("default");
    }

    @Override
    public OptAdInfo isHighOrMidPriceReady(String sceneId) {
        return optAppOpenMgr.fetchCachedAd(sceneId);
    }

    @Override
    public boolean isLoadComplete() {
        // False when no loader is registered, which is the case after stopAutoLoad() or destroy()
        // removed it, and also while a load started here has not called back.
        AdCacheManager loader = (AdCacheManager) PlacementAdRegistry.getInstance().loaders.get(optAppOpenMgr.placementId);
        return loader != null && loader.isLoadComplete() && !isLoading;
    }

    @Override
    public OptAdInfo isReady() {
        return isReady("default");
    }

    @Override
    public OptAdInfo isReady(String sceneId) {
        // Reports the readiness request first, then reportStubTwo with true on a hit or false on a
        // miss, so each call produces two events on either path.
        AdEventUtil.reportStubOne(optAppOpenMgr.placementId, 5, sceneId);
        boolean newMediation = AdSdk.getInstance().isAvailable();
        OptAdInfo info = null;
        if (newMediation) {
            BidCache bidCache = BidCache.getInstance();
            String placementId = optAppOpenMgr.placementId;
            // Takes the first available BidCache entry for the placement; no entry gives a null
            // OptAdInfo rather than an exception.
            MediationAdBase ad = (InterstitialAd2) AdCacheUtils.findFirstAvailable(bidCache.lock, bidCache.entries, placementId);
            if (ad != null) {
                AdEventUtil.reportStubTwo(optAppOpenMgr.placementId, 5, sceneId, true);
                info = ad.toOptAdInfo();
            } else {
                AdEventUtil.reportStubTwo(optAppOpenMgr.placementId, 5, sceneId, false);
            }
        } else {
            // A legacy hit needs both a wrapper and its ad; a wrapper whose ad is null counts as a
            // miss.
            ActualAdHolder holder = (ActualAdWrapper) AppOpenCacheSingleton.getInstance().getFirstValid(optAppOpenMgr.placementId);
            if (holder != null && holder.ad != null) {
                AdEventUtil.reportStubTwo(optAppOpenMgr.placementId, 5, sceneId, true);
                info = ((ActualAdAppOpen) holder.ad).optAdInfo;
            } else {
                AdEventUtil.reportStubTwo(optAppOpenMgr.placementId, 5, sceneId, false);
            }
        }
        return info;
    }

    @Override
    public OptAdInfo isReadyForGame() {
        // isReadyForGame goes through AdPlacement.fetchAd instead, again defaulting the scene to
        // "default".
        return optAppOpenMgr.fetchAd("default");
    }

    @Override
    public OptAdInfo isReadyForGame(String sceneId) {
        return optAppOpenMgr.fetchAd(sceneId);
    }

    /**
     * Like isReady but limited to one platform and always reporting scene "default"; the new path
     * also treats an ad with null adInfo as a miss.
     */
    public OptAdInfo isReadyPlatform(int platform) {
        AdEventUtil.reportStubOne(optAppOpenMgr.placementId, 5, "default");
        boolean newMediation = AdSdk.getInstance().isAvailable();
        OptAdInfo info = null;
        if (newMediation) {
            BidCache bidCache = BidCache.getInstance();
            String placementId = optAppOpenMgr.placementId;
            MediationAdBase ad = (InterstitialAd2) AdCacheUtils.findByPlatform(bidCache.lock, bidCache.entries, platform, placementId);
            if (ad != null && ad.adInfo != null) {
                AdEventUtil.reportStubTwo(optAppOpenMgr.placementId, 5, "default", true);
                info = ad.toOptAdInfo();
            } else {
                AdEventUtil.reportStubTwo(optAppOpenMgr.placementId, 5, "default", false);
            }
        } else {
            ActualAdHolder holder = (ActualAdWrapper) AppOpenCacheSingleton.getInstance().getByPlatform(platform, optAppOpenMgr.placementId);
            if (holder != null && holder.ad != null) {
                AdEventUtil.reportStubTwo(optAppOpenMgr.placementId, 5, "default", true);
                info = ((ActualAdAppOpen) holder.ad).optAdInfo;
            } else {
                AdEventUtil.reportStubTwo(optAppOpenMgr.placementId, 5, "default", false);
            }
        }
        return info;
    }

    @Override
    public void loadAd(boolean isAutoReq, OptAdLoadListener listener) {
        // Without a configured AdSdk the listener gets one onAdLoadEnd with STATUS_FAILED and
        // ERROR_LOAD_NO_SDK_INIT, and isLoading is left untouched.
        if (!OptAdSdk.checkInitialize()) {
            if (listener != null) {
                OptAdErrorEnum errorEnum = OptAdErrorEnum.ERROR_LOAD_NO_SDK_INIT;
                listener.onAdLoadEnd(OptStatus.STATUS_FAILED, null, new OptAdError(errorEnum.getCode(), 0, errorEnum.getMsg()));
            }
            return;
        }
        isLoading = true;
        // Wraps the caller's listener so isLoading is cleared on both terminal callbacks before
        // forwarding; with a null caller listener the flag is still reset.
        OptAdLoadExListener exListener = new OptAdLoadExListener() {
            @Override
            public void cannotConcurrencyLoadByPlacementIsLoading() {
                isLoading = false;
                if (listener != null) {
                    listener.cannotConcurrencyLoadByPlacementIsLoading();
                }
            }

            @Override
            public void onAdLoadEnd(OptStatus isSuccess, OptAdInfo adInfo, OptAdError error) {
                isLoading = false;
                if (listener != null) {
                    listener.onAdLoadEnd(isSuccess, adInfo, error);
                }
            }

            @Override
            public void onAdLoadFirst(OptAdInfo optAdInfo) {
                if (listener != null) {
                    listener.onAdLoadFirst(optAdInfo);
                }
            }

            @Override
            public void onInstanceLoadEnd(OptStatus isSuccess, OptAdInfo adInfo, OptAdError error) {
                // Forwarded only when the caller's listener also implements OptAdLoadExListener;
                // plain listeners never see per-instance results.
                if (listener instanceof OptAdLoadExListener) {
                    ((OptAdLoadExListener)listener).onInstanceLoadEnd(isSuccess, adInfo, error);
                }
            }
        };
        // Deferral applies only to manual requests (isAutoReq false) made while hourly control is
        // on, the app is in the background and BackgroundTimer.isTopOfHour() holds. For the delay,
        // nextInt(19) yields 0 to 18, so 0 gives 2 × 60000 = 120000 ms and 18 gives 20 × 60000 =
        // 1200000 ms, well inside int range before widening to long.
        if (!isAutoReq && AdSdk.getInstance().getConfig().isLoadHourlyControl()
                && ActivityTracker.getInstance().isInBackground() && BackgroundTimer.isTopOfHour()) {
            // defer the load by a random 2 to 20 minutes
            long delay = (new Random().nextInt(19) + 2) * 60000;
            AdLoadTask task = new AdLoadTask(optAppOpenMgr, isAutoReq, exListener);
            BackgroundTimer.backgroundHandler.postDelayed(task, delay);
        } else {
            PlacementAdRegistry registry = PlacementAdRegistry.getInstance();
            String placementId = optAppOpenMgr.placementId;
            Context context = AppContextProvider.getInstance().getContext();
            // Immediate path: the new mediation fetches this placement's config through
            // ConfigManager with ConfigReadyLoadCallback, the legacy path calls
            // AdConfigManager.requestConfig without a placement id and uses
            // ConfigFailureLoadCallback; both callbacks get the registry, the wrapped listener,
            // the placement id and isAutoReq.
            if (AdSdk.getInstance().isAvailable()) {
                ConfigManager.getInstance().loadConfig(context, placementId, new ConfigReadyLoadCallback(registry, exListener, placementId, isAutoReq));
            } else {
                AdConfigManager.getInstance().requestConfig(context, new ConfigFailureLoadCallback(registry, exListener, placementId, isAutoReq));
            }
        }
    }

    @Override
    public void shouldShow(String sceneId) {
        // Only reports that the scene may show an ad; nothing is loaded or shown.
        AdEventUtil.reportShouldShow(optAppOpenMgr.placementId, sceneId, 5);
    }

    public IRenderView show(Activity activity, String sceneId, OptAdSceneType sceneType, OptAdShowListener listener) {
        boolean newMediation = AdSdk.getInstance().isAvailable();
        IRenderView view = null;
        if (newMediation) {
            // Only this new path of show() checks scene blocking; a null sceneId is checked as an
            // empty string, and a blocked scene fails with ERROR_SHOW_ERROR_SCENE_BLOCK without
            // touching the cache.
            if (PlacementConfigChecker.isSceneBlocked(5, sceneId != null ? sceneId : "")) {
                if (listener != null) {
                    OptAdErrorEnum errorEnum = OptAdErrorEnum.ERROR_SHOW_ERROR_SCENE_BLOCK;
                    listener.onAdShowFailed(null, new OptAdError(errorEnum.getCode(), 0, errorEnum.getMsg()));
                }
            } else {
                InterstitialAd2 mediationAd = BidCache.getInstance().pollByPlacement(optAppOpenMgr.placementId);
                if (mediationAd != null) {
                    // Scene, scene type and placement are attached and the show request is
                    // reported before show(); the caller's listener is reached only through
                    // AdShowReporter.
                    mediationAd.setPositionInfo(sceneId, sceneType, optAppOpenMgr.placementId);
                    AdEventUtil.reportShowRequest(mediationAd.adInfo, sceneId, optAppOpenMgr.placementId);
                    String placementId = optAppOpenMgr.placementId;
                    view = mediationAd.show(activity, sceneId, sceneType, new AdShowReporter(mediationAd, sceneId, sceneType, placementId, listener));
                    BidCache bidCache = BidCache.getInstance();
                    AdCacheUtils.checkDuplicate(bidCache.lock, bidCache.config, bidCache.pending, optAppOpenMgr.placementId, mediationAd);
                } else if (listener != null) {
                    OptAdErrorEnum errorEnum = OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD;
                    listener.onAdShowFailed(null, new OptAdError(errorEnum.getCode(), 0, errorEnum.getMsg()));
                }
            }
        } else {
            ActualAdWrapper wrapper = (ActualAdWrapper) AppOpenCacheSingleton.getInstance().getFirstValid(optAppOpenMgr.placementId);
            // cachedAd is overwritten even when the lookup returns null, so a miss here clears the
            // reference destroy() would use.
            optAppOpenMgr.cachedAd = wrapper;
            if (wrapper != null) {
                OptAdInfoInner adInfo = wrapper.info;
                // A wrapper without info skips the background check and is shown directly.
                if (adInfo != null) {
                    int platformId = adInfo.getPlatformId();
                    // platforms 4 and 6 are not shown while the app is not in the foreground
                    if ((platformId == OptAdPlatform.ADMOB || platformId == OptAdPlatform.PANGLE) && ActivityTracker.getInstance().isInBackground()) {
                        if (listener != null) {
                            OptAdErrorEnum errorEnum = OptAdErrorEnum.ERROR_SHOW_ERROR_BACKGROUND_SHOW;
                            listener.onAdShowFailed(null, new OptAdError(errorEnum.getCode(), 0, errorEnum.getMsg()));
                        }
                        // On this early return the wrapper is not removed, so it stays in
                        // AppOpenCacheSingleton for a later show.
                        return view;
                    }
                }
                ActualAdWrapper current = (ActualAdWrapper) optAppOpenMgr.cachedAd;
                ((ActualAdAppOpen) current.ad).placementId = optAppOpenMgr.placementId;
                view = current.show(activity, sceneId, sceneType, listener);
                // Removal comes after show() returns, so a throw from show() leaves the wrapper
                // cached; cachedAd keeps pointing at it either way.
                AppOpenCacheSingleton.getInstance().removeAd(optAppOpenMgr.cachedAd);
            } else if (listener != null) {
                OptAdErrorEnum errorEnum = OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD;
                listener.onAdShowFailed(null, new OptAdError(errorEnum.getCode(), 0, errorEnum.getMsg()));
            }
        }
        return view;
    }

    public IRenderView showForGame(Activity activity, String sceneId, OptAdSceneType sceneType, OptAdShowListener listener) {
        boolean newMediation = AdSdk.getInstance().isAvailable();
        IRenderView view = null;
        // Unlike show(), this new path has no scene-block check.
        if (newMediation) {
            InterstitialAd2 mediationAd;
            if (AfChannelHelper.resolveMaxChannel()) {
                // prefer platform 20, fall back to any ready ad
                mediationAd = BidCache.getInstance().pollByPlatform(OptAdPlatform.MAX, optAppOpenMgr.placementId);
                if (mediationAd == null) {
                    mediationAd = BidCache.getInstance().pollByPlacement(optAppOpenMgr.placementId);
                }
            } else {
                mediationAd = BidCache.getInstance().pollByPlacement(optAppOpenMgr.placementId);
            }
            if (mediationAd != null) {
                mediationAd.setPositionInfo(sceneId, sceneType, optAppOpenMgr.placementId);
                AdEventUtil.reportShowRequest(mediationAd.adInfo, sceneId, optAppOpenMgr.placementId);
                String placementId = optAppOpenMgr.placementId;
                view = mediationAd.show(activity, sceneId, sceneType, new AdShowReporter(mediationAd, sceneId, sceneType, placementId, listener));
                BidCache bidCache = BidCache.getInstance();
                AdCacheUtils.checkDuplicate(bidCache.lock, bidCache.config, bidCache.pending, optAppOpenMgr.placementId, mediationAd);
            } else if (listener != null) {
                OptAdErrorEnum errorEnum = OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD;
                listener.onAdShowFailed(null, new OptAdError(errorEnum.getCode(), 0, errorEnum.getMsg()));
            }
        } else {
            if (AfChannelHelper.resolveMaxChannel()) {
                // Same MAX-first lookup on the legacy cache; the assignment inside the condition
                // stores the MAX result in cachedAd before it is tested, and a miss is replaced by
                // any valid wrapper.
                if ((optAppOpenMgr.cachedAd = (ActualAdWrapper) AppOpenCacheSingleton.getInstance().getByPlatform(OptAdPlatform.MAX, optAppOpenMgr.placementId)) == null) {
                    optAppOpenMgr.cachedAd = (ActualAdWrapper) AppOpenCacheSingleton.getInstance().getFirstValid(optAppOpenMgr.placementId);
                }
            } else {
                optAppOpenMgr.cachedAd = (ActualAdWrapper) AppOpenCacheSingleton.getInstance().getFirstValid(optAppOpenMgr.placementId);
            }
            ActualAdHolder holder = optAppOpenMgr.cachedAd;
            if (holder != null) {
                OptAdInfoInner adInfo = holder.info;
                if (adInfo != null) {
                    int platformId = adInfo.getPlatformId();
                    // Same background rule and early return as in show(); the wrapper stays
                    // cached.
                    if ((platformId == OptAdPlatform.ADMOB || platformId == OptAdPlatform.PANGLE) && ActivityTracker.getInstance().isInBackground()) {
                        if (listener != null) {
                            OptAdErrorEnum errorEnum = OptAdErrorEnum.ERROR_SHOW_ERROR_BACKGROUND_SHOW;
                            listener.onAdShowFailed(null, new OptAdError(errorEnum.getCode(), 0, errorEnum.getMsg()));
                        }
                        return view;
                    }
                }
                ActualAdWrapper current = (ActualAdWrapper) optAppOpenMgr.cachedAd;
                ((ActualAdAppOpen) current.ad).placementId = optAppOpenMgr.placementId;
                view = current.show(activity, sceneId, sceneType, listener);
                AppOpenCacheSingleton.getInstance().removeAd(optAppOpenMgr.cachedAd);
            } else if (listener != null) {
                OptAdErrorEnum errorEnum = OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD;
                listener.onAdShowFailed(null, new OptAdError(errorEnum.getCode(), 0, errorEnum.getMsg()));
            }
        }
        return view;
    }

    /**
     * Returns nothing and discards the IRenderView from show(); callers that need the view have to
     * use show() or showForGame().
     */
    public void showPlatform(Activity activity, String sceneId, OptAdSceneType sceneType, int platform, OptAdShowListener listener) {
        if (AdSdk.getInstance().isAvailable()) {
            InterstitialAd2 mediationAd = BidCache.getInstance().pollByPlatform(platform, optAppOpenMgr.placementId);
            // An ad without adInfo is reported as ERROR_SHOW_ERROR_NO_AD; this path has no
            // scene-block or background check.
            if (mediationAd != null && mediationAd.adInfo != null) {
                mediationAd.setPositionInfo(sceneId, sceneType, optAppOpenMgr.placementId);
                AdEventUtil.reportShowRequest(mediationAd.adInfo, sceneId, optAppOpenMgr.placementId);
                String placementId = optAppOpenMgr.placementId;
                mediationAd.show(activity, sceneId, sceneType, new AdShowReporter(mediationAd, sceneId, sceneType, placementId, listener));
                BidCache bidCache = BidCache.getInstance();
                AdCacheUtils.checkDuplicate(bidCache.lock, bidCache.config, bidCache.pending, optAppOpenMgr.placementId, mediationAd);
            } else if (listener != null) {
                OptAdErrorEnum errorEnum = OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD;
                listener.onAdShowFailed(null, new OptAdError(errorEnum.getCode(), 0, errorEnum.getMsg()));
            }
        } else {
            ActualAdWrapper wrapper = (ActualAdWrapper) AppOpenCacheSingleton.getInstance().getByPlatform(platform, optAppOpenMgr.placementId);
            optAppOpenMgr.cachedAd = wrapper;
            if (wrapper != null) {
                // Here the background rule tests the requested platform rather than the wrapper's
                // recorded platform id, and still applies only when the wrapper has info; a
                // wrapper stopped by it is left in the cache.
                if (wrapper.info != null && (platform == OptAdPlatform.ADMOB || platform == OptAdPlatform.PANGLE) && ActivityTracker.getInstance().isInBackground()) {
                    if (listener != null) {
                        OptAdErrorEnum errorEnum = OptAdErrorEnum.ERROR_SHOW_ERROR_BACKGROUND_SHOW;
                        listener.onAdShowFailed(null, new OptAdError(errorEnum.getCode(), 0, errorEnum.getMsg()));
                    }
                } else {
                    ActualAdWrapper current = (ActualAdWrapper) optAppOpenMgr.cachedAd;
                    ((ActualAdAppOpen) current.ad).placementId = optAppOpenMgr.placementId;
                    current.show(activity, sceneId, sceneType, listener);
                    AppOpenCacheSingleton.getInstance().removeAd(optAppOpenMgr.cachedAd);
                }
            } else if (listener != null) {
                OptAdErrorEnum errorEnum = OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD;
                listener.onAdShowFailed(null, new OptAdError(errorEnum.getCode(), 0, errorEnum.getMsg()));
            }
        }
    }

    @Override
    public void destroy() {
        PlacementAdRegistry registry = PlacementAdRegistry.getInstance();
        // The loader is unregistered before it is stopped and destroyed, so isLoadComplete() sees
        // no loader afterwards.
        AdCacheManager loader = (AdCacheManager) registry.loaders.remove(optAppOpenMgr.placementId);
        if (loader != null) {
            loader.stopAutoLoad();
            loader.destroy();
        }
        // Every cached entry for the placement is dropped: the new path through
        // AdCacheUtils.removeKey when the id is non-null, the legacy path by removing the map
        // entry while holding the singleton's monitor, so other code synchronizing on that object
        // cannot run at the same time.
        if (AdSdk.getInstance().isAvailable()) {
            BidCache bidCache = BidCache.getInstance();
            String placementId = optAppOpenMgr.placementId;
            if (placementId != null) {
                AdCacheUtils.removeKey(bidCache.lock, bidCache.entries, placementId);
            }
        } else {
            AppOpenCacheSingleton cache = AppOpenCacheSingleton.getInstance();
            String placementId = optAppOpenMgr.placementId;
            synchronized (cache) {
                cache.cache.remove(placementId);
            }
        }
        // Only the ad from the last legacy show lookup is destroyed here; cachedAd is then cleared
        // so a second destroy() does nothing with it.
        ActualAdHolder holder = optAppOpenMgr.cachedAd;
        if (holder != null) {
            ActualAd actualAd = holder.ad;
            if (actualAd != null) {
                ((ActualAdAppOpen) actualAd).destroy();
            }
        }
        optAppOpenMgr.cachedAd = null;
    }

    @Override
    public void stopAutoLoad() {
        PlacementAdRegistry registry = PlacementAdRegistry.getInstance();
        // The loader is removed from the registry as well as stopped, so isLoadComplete() returns
        // false afterwards and a later destroy() finds no loader and skips loader.destroy().
        AdCacheManager loader = (AdCacheManager) registry.loaders.remove(optAppOpenMgr.placementId);
        if (loader != null) {
            loader.stopAutoLoad();
        }
    }
}
