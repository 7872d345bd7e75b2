/*
 * Exposes one banner placement to callers: loading, readiness checks, cache counts, showing and
 * teardown. loadAd starts a load only after the SDK reports it is initialised. It wraps the
 * caller's listener so that isLoading is cleared when the load ends or is refused. It then either
 * posts a delayed LoadTask or asks for configuration with a callback that holds PlacementManager.
 * isLoadComplete combines the loader registered for the placement in PlacementManager.placements
 * with that flag. Readiness checks report a check event before the lookup and a found or not-found
 * event after it, tagged with type code 1 for 320x50 banners and 8 for every other type.
 */
package com.jalvator.ads.optAdApi.ad;

import android.content.Context;
import android.view.ViewGroup;

import com.jalvator.ads.optActualAd.ad.ActualAd;
import com.jalvator.ads.optActualAd.ad.ActualAdBanner;
import com.jalvator.ads.optAdApi.OptAdSdk;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.bean.OptAdSceneType;
import com.jalvator.ads.optAdApi.bean.OptBannerType;
import com.jalvator.ads.optAdApi.bean.OptStatus;
import com.jalvator.ads.optAdApi.listener.OptAdLoadExListener;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optAdApi.listener.OptAdRenderShowListener;
import com.jalvator.ads.optAdApi.renderview.IRenderView;

import ads.placement2.BannerAdController;
import ads.placement2.BannerCacheManager;
import ads.placement2.ConfigReadyCallback;
import ads.placement2.LoadTask;
import ads.placement2.ConfigFetchCallback;
import ads.placement2.PlacementManager;

import app.context.AppContextProvider;
import ad.cache2.AdCacheManager;
import ad.cache.AdCacheUtils;
import ad.cache.BannerCache;
import ads.cache.ActualAdHolder;
import ads.cache.ActualAdBannerHolder;
import ads.fetch.ConfigManager;
import ads.foreground.ActivityTracker;
import ads.mediation.BannerAd;
import ads.mediation.MediationAdBase;
import price.PriceLevels;
import ads.config.AdSdk;
import ad.report.AdEventUtil;
import app.ads.core.BackgroundTimer;
import adconfig.AdConfigManager;

import java.util.ArrayList;
import java.util.Random;

/**
 * Public banner API for one placement. Showing and price-based readiness are handed to
 * BannerAdController. Readiness, counting and teardown choose between BannerCache and the legacy
 * BannerCacheManager by reading AdSdk.isAvailable() on every call, so a change to that flag applies
 * from the next call on.
 */
public class OptBanner implements IOptAdRender {
    /** The corner radius the overloads without one pass: square corners. */
    private static final int DEFAULT_RADIUS = 0;
    /**
     * Holds the placementId, bannerType and currentAd that every method here reads; it is created
     * once per banner and never replaced.
     */
    private final BannerAdController optBannerMgr;
    /**
     * Set to true by loadAd once the init check passes, and cleared only by the wrapped
     * onAdLoadEnd or cannotConcurrencyLoadByPlacementIsLoading, not by onAdLoadFirst or
     * onInstanceLoadEnd.
     */
    private boolean isLoading = false;
    /**
     * Report code for this banner: 1 for TYPE_BANNER_320_50 and 8 for anything else, null
     * included, since null never equals the constant.
     */
    private final int adType;

    public OptBanner(String placementId, OptBannerType type) {
        optBannerMgr = new BannerAdController(placementId, type);
        if (type == OptBannerType.TYPE_BANNER_320_50) {
            adType = 1;
        } else {
            adType = 8;
        }
    }

    @Override
    public void destroy() {
        // Takes the loader out of the registry before stopping it, so isLoadComplete returns false
        // from here on even if destroy fails later.
        PlacementManager registry = PlacementManager.getInstance();
        AdCacheManager loader = (AdCacheManager) registry.placements.remove(optBannerMgr.placementId);
        if (loader != null) {
            loader.stopAutoLoad();
            loader.destroy();
        }
        // Only the cache selected by the flag at this moment is cleared; entries written while the
        // flag had the other value stay where they are.
        if (AdSdk.getInstance().isAvailable()) {
            BannerCache adCache = BannerCache.getInstance();
            String placementId = optBannerMgr.placementId;
            // With a null placement id the new-cache entries are left alone, while the legacy
            // branch passes the id through unchanged.
            if (placementId != null) {
                // The pending entry is removed under the cache lock, and removeKey then receives
                // that same lock for the entry map.
                synchronized (adCache.lock) {
                    adCache.pending.remove(placementId);
                }
                AdCacheUtils.removeKey(adCache.lock, adCache.entries, placementId);
            }
        } else {
            BannerCacheManager.getInstance().getOrCreateList(optBannerMgr.placementId).clear();
        }
        // Destroys the banner the controller currently holds, if any, and then drops the reference
        // so a later show cannot reuse a destroyed view.
        ActualAdHolder holder = optBannerMgr.currentAd;
        if (holder != null) {
            ActualAd actualAd = holder.ad;
            if (actualAd != null) {
                ((ActualAdBanner) actualAd).destroy();
            }
        }
        optBannerMgr.currentAd = null;
    }

    @Override
    public int getAdType() {
        return adType;
    }

    @Override
    public boolean isLoadComplete() {
        // Needs a registered loader that reports completion and no load in flight; for example, a
        // completed loader followed by a new loadAd call gives false until that call's onAdLoadEnd
        // arrives.
        AdCacheManager loader = (AdCacheManager) PlacementManager.getInstance().placements.get(optBannerMgr.placementId);
        return loader != null && loader.isLoadComplete() && !isLoading;
    }

    @Override
    public void shouldShow(String scene) {
        // Reports the same 1 or 8 code as adType, but derives it from the controller's bannerType.
        if (optBannerMgr.bannerType == OptBannerType.TYPE_BANNER_320_50) {
            AdEventUtil.reportShouldShow(optBannerMgr.placementId, scene, 1);
        } else {
            AdEventUtil.reportShouldShow(optBannerMgr.placementId, scene, 8);
        }
    }

    @Override
    public void stopAutoLoad() {
        PlacementManager registry = PlacementManager.getInstance();
        // Removing the loader also makes isLoadComplete return false until the registry holds a
        // loader for this placement again.
        AdCacheManager loader = (AdCacheManager) registry.placements.remove(optBannerMgr.placementId);
        if (loader != null) {
            loader.stopAutoLoad();
        }
    }

    @Override
    public void loadAd(boolean isFirst, final OptAdLoadListener loadListener) {
        // When the SDK is not initialised, the listener gets STATUS_FAILED with null info, and
        // isLoading is left as it was because no load starts.
        if (!OptAdSdk.checkInitialize()) {
            if (loadListener != null) {
                OptAdErrorEnum errorEnum = OptAdErrorEnum.ERROR_LOAD_NO_SDK_INIT;
                loadListener.onAdLoadEnd(OptStatus.STATUS_FAILED, null, new OptAdError(errorEnum.getCode(), 0, errorEnum.getMsg()));
            }
            return;
        }
        // Set before any scheduling, so it stays true for the whole background delay as well as
        // during the load itself.
        isLoading = true;
        // Forwards every callback to the caller's listener, if one is given, and clears isLoading
        // on the two callbacks that end a load attempt.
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
                // Per-instance results are passed on only when the caller's listener implements
                // the extended interface; otherwise they are dropped.
                if (loadListener instanceof OptAdLoadExListener) {
                    ((OptAdLoadExListener) loadListener).onInstanceLoadEnd(status, adInfo, error);
                }
            }
        };

        // All four conditions must hold, so a first load is never delayed and a foreground load
        // always starts at once.
        if (!isFirst && AdSdk.getInstance().getConfig().isLoadHourlyControl()
                && ActivityTracker.getInstance().isInBackground() && BackgroundTimer.isTopOfHour()) {
            // Hourly load control: postpone the load by a random 2 to 20 minutes
            long delayTime = (new Random().nextInt(19) + 2) * 60000;
            // The task gets the wrapped listener, so a delayed load still clears isLoading when it
            // ends.
            LoadTask delayedLoad = new LoadTask(optBannerMgr, isFirst, extraLoadListener);
            BackgroundTimer.backgroundHandler.postDelayed(delayedLoad, delayTime);
        } else {
            PlacementManager registry = PlacementManager.getInstance();
            String placementId = optBannerMgr.placementId;
            Context context = AppContextProvider.getInstance().getContext();
            // The configuration source is chosen by the flag; both callbacks get the same
            // registry, wrapped listener, placement id and isFirst.
            if (AdSdk.getInstance().isAvailable()) {
                ConfigManager.getInstance().loadConfig(context, placementId,
                        new ConfigReadyCallback(registry, extraLoadListener, placementId, isFirst));
            } else {
                AdConfigManager.getInstance().requestConfig(context,
                        new ConfigFetchCallback(registry, extraLoadListener, placementId, isFirst));
            }
        }
    }

    /**
     * Counts the usable cached entries for this placement in whichever cache the flag selects.
     */
    public int getAvailableCacheNum() {
        if (AdSdk.getInstance().isAvailable()) {
            BannerCache adCache = BannerCache.getInstance();
            return AdCacheUtils.countAvailable(adCache.lock, adCache.entries, optBannerMgr.placementId);
        }
        return BannerCacheManager.getInstance().countValid(optBannerMgr.placementId);
    }

    /**
     * Like getAvailableCacheNum, but counts only entries whose price level is in the high-or-mid
     * list from PriceLevels.
     */
    public int availableHighOrMidPriceCacheNum() {
        if (AdSdk.getInstance().isAvailable()) {
            BannerCache adCache = BannerCache.getInstance();
            ArrayList priceLevels = PriceLevels.getHighOrMidPriceLevels();
            return AdCacheUtils.countInstanceMatches(adCache.lock, adCache.entries, optBannerMgr.placementId, priceLevels);
        }
        return BannerCacheManager.getInstance().countAvailable(optBannerMgr.placementId, PriceLevels.getHighOrMidPriceLevels());
    }

    @Override
    public OptAdInfo isReady() {
        return isReady("default");
    }

    @Override
    public OptAdInfo isReady(String scene) {
        // Reports the check first, then looks up the first available entry, then reports true or
        // false; null is returned when nothing is found.
        OptBannerType type = OptBannerType.TYPE_BANNER_320_50;
        if (optBannerMgr.bannerType == type) {
            AdEventUtil.reportStubOne(optBannerMgr.placementId, 1, scene);
        } else {
            AdEventUtil.reportStubOne(optBannerMgr.placementId, 8, scene);
        }
        if (AdSdk.getInstance().isAvailable()) {
            BannerCache adCache = BannerCache.getInstance();
            MediationAdBase mediationAd = (BannerAd) AdCacheUtils.findFirstAvailable(adCache.lock, adCache.entries, optBannerMgr.placementId);
            // An entry that has no adInfo counts as not ready and is reported as false.
            if (mediationAd != null && mediationAd.adInfo != null) {
                if (optBannerMgr.bannerType == type) {
                    AdEventUtil.reportStubTwo(optBannerMgr.placementId, 1, scene, true);
                } else {
                    AdEventUtil.reportStubTwo(optBannerMgr.placementId, 8, scene, true);
                }
                // A new OptAdInfo is filled from the mediation ad's info, while the legacy branch
                // below returns the banner's own optAdInfo object.
                OptAdInfo info = new OptAdInfo();
                info.setValueFromInner(mediationAd.adInfo);
                return info;
            }
            if (optBannerMgr.bannerType == type) {
                AdEventUtil.reportStubTwo(optBannerMgr.placementId, 1, scene, false);
            } else {
                AdEventUtil.reportStubTwo(optBannerMgr.placementId, 8, scene, false);
            }
        } else {
            ActualAdHolder holder = (ActualAdBannerHolder) BannerCacheManager.getInstance().getFirstValid(optBannerMgr.placementId);
            if (holder != null && holder.ad != null) {
                if (optBannerMgr.bannerType == type) {
                    AdEventUtil.reportStubTwo(optBannerMgr.placementId, 1, scene, true);
                } else {
                    AdEventUtil.reportStubTwo(optBannerMgr.placementId, 8, scene, true);
                }
                return ((ActualAdBanner) holder.ad).optAdInfo;
            }
            if (optBannerMgr.bannerType == type) {
                AdEventUtil.reportStubTwo(optBannerMgr.placementId, 1, scene, false);
            } else {
                AdEventUtil.reportStubTwo(optBannerMgr.placementId, 8, scene, false);
            }
        }
        return null;
    }

    @Override
    public OptAdInfo isHighOrMidPriceReady() {
        return isHighOrMidPriceReady("default");
    }

    @Override
    public OptAdInfo isHighOrMidPriceReady(String scene) {
        return optBannerMgr.getAdInfo(scene);
    }

    @Override
    public OptAdInfo isReadyForGame() {
        return isReadyForGame("default");
    }

    @Override
    public OptAdInfo isReadyForGame(String scene) {
        return optBannerMgr.getCachedAdInfo(scene);
    }

    /**
     * Same flow as isReady, but the lookup is limited to entries from the given network, and every
     * event uses the scene "default".
     */
    public OptAdInfo isReadyPlatform(int network) {
        OptBannerType type = OptBannerType.TYPE_BANNER_320_50;
        if (optBannerMgr.bannerType == type) {
            AdEventUtil.reportStubOne(optBannerMgr.placementId, 1, "default");
        } else {
            AdEventUtil.reportStubOne(optBannerMgr.placementId, 8, "default");
        }
        if (AdSdk.getInstance().isAvailable()) {
            BannerCache adCache = BannerCache.getInstance();
            MediationAdBase mediationAd = (BannerAd) AdCacheUtils.findByPlatform(adCache.lock, adCache.entries, network, optBannerMgr.placementId);
            if (mediationAd != null && mediationAd.adInfo != null) {
                if (optBannerMgr.bannerType == type) {
                    AdEventUtil.reportStubTwo(optBannerMgr.placementId, 1, "default", true);
                } else {
                    AdEventUtil.reportStubTwo(optBannerMgr.placementId, 8, "default", true);
                }
                OptAdInfo info = new OptAdInfo();
                info.setValueFromInner(mediationAd.adInfo);
                return info;
            }
            if (optBannerMgr.bannerType == type) {
                AdEventUtil.reportStubTwo(optBannerMgr.placementId, 1, "default", false);
            } else {
                AdEventUtil.reportStubTwo(optBannerMgr.placementId, 8, "default", false);
            }
        } else {
            ActualAdHolder holder = (ActualAdBannerHolder) BannerCacheManager.getInstance().getByPlatform(network, optBannerMgr.placementId);
            if (holder != null && holder.ad != null) {
                if (optBannerMgr.bannerType == type) {
                    AdEventUtil.reportStubTwo(optBannerMgr.placementId, 1, "default", true);
                } else {
                    AdEventUtil.reportStubTwo(optBannerMgr.placementId, 8, "default", true);
                }
                return ((ActualAdBanner) holder.ad).optAdInfo;
            }
            if (optBannerMgr.bannerType == type) {
                AdEventUtil.reportStubTwo(optBannerMgr.placementId, 1, "default", false);
            } else {
                AdEventUtil.reportStubTwo(optBannerMgr.placementId, 8, "default", false);
            }
        }
        return null;
    }

    public String getPlacementId() {
        return optBannerMgr.placementId;
    }

    /**
     * Uses DEFAULT_RADIUS for the corner radius.
     */
    public IRenderView show(ViewGroup viewContainer, String scene, OptAdSceneType sceneType, OptAdRenderShowListener showListener) {
        return show(viewContainer, DEFAULT_RADIUS, scene, sceneType, showListener);
    }

    public IRenderView show(ViewGroup viewContainer, int radius, String scene, OptAdSceneType sceneType, OptAdRenderShowListener showListener) {
        // Showing, including which cached banner is picked and how radius is applied, is left
        // entirely to the controller.
        return optBannerMgr.showCachedBanner(viewContainer, radius, scene, sceneType, showListener);
    }

    public IRenderView showForGame(ViewGroup viewContainer, String scene, OptAdSceneType sceneType, OptAdRenderShowListener showListener) {
        return showForGame(viewContainer, DEFAULT_RADIUS, scene, sceneType, showListener);
    }

    public IRenderView showForGame(ViewGroup viewContainer, int radius, String scene, OptAdSceneType sceneType, OptAdRenderShowListener showListener) {
        // The game variant goes through the controller's fallback show path instead of the
        // cached-banner path.
        return optBannerMgr.showBannerWithFallback(viewContainer, radius, scene, sceneType, showListener);
    }

    public IRenderView showPlatform(ViewGroup viewContainer, String scene, OptAdSceneType sceneType, int network, OptAdRenderShowListener showListener) {
        return showPlatform(viewContainer, DEFAULT_RADIUS, scene, sceneType, network, showListener);
    }

    public IRenderView showPlatform(ViewGroup viewContainer, int radius, String scene, OptAdSceneType sceneType, int network, OptAdRenderShowListener showListener) {
        // Passes the network id so the controller shows a banner from that network only.
        return optBannerMgr.showBanner(viewContainer, radius, scene, sceneType, network, showListener);
    }
}
