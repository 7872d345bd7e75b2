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
import banner.BannerCachePool;
import banner.BannerConfigCallback;
import banner.BannerDelayedLoad;
import banner.BannerLegacyConfigCallback;
import banner.BannerLoaderRegistry;

import app.context.AppContextProvider;
import autoload.PlacementLoader;
import ad.cache.AdCacheUtils;
import cache.BannerAdCache;
import ads.cache.ActualAdHolder;
import holder.BannerAdHolder;
import legacy.LegacyConfigLoader;
import lifecycle.AppStateTracker;
import mediation.BannerMediationAd;
import mediation.MediationAd;
import price.PriceLevels;
import remote.PlacementConfigLoader;
import render.RenderDefaults;
import report.AdEventReporter;
import schedule.HourlyLoadScheduler;
import adconfig.AdConfigManager;

import java.util.ArrayList;
import java.util.Random;

/**
 * Public banner API for one placement. Showing and price-based readiness are handed to
 * BannerAdController. Readiness, counting and teardown choose between BannerAdCache and the legacy
 * BannerCachePool by reading isNewCacheEnabled() on every call, so a change to that flag applies
 * from the next call on.
 */
public class OptBanner implements IOptAdRender {
    private final BannerAdController optBannerMgr;
    /**
     * Set to true once loadAd gets past the SDK check. Only the wrapping listener clears it, in
     * onAdLoadEnd or cannotConcurrencyLoadByPlacementIsLoading. While it is true, isLoadComplete
     * returns false even if the loader reports completion.
     */
    private boolean isLoading = false;
    private final int adType;

    public OptBanner(String placementId, OptBannerType type) {
        optBannerMgr = new BannerAdController(placementId, type);
        // This type code goes with reported events: 1 for 320x50 and 8 for every other banner
        // type. shouldShow, isReady and isReadyPlatform work out the same codes again from
        // bannerType.
        if (type == OptBannerType.TYPE_BANNER_320_50) {
            adType = 1;
        } else {
            adType = 8;
        }
    }

    @Override
    public void destroy() {
        // The loader is taken out of the registry before it is reset and destroyed, so
        // isLoadComplete returns false from here on.
        BannerLoaderRegistry registry = BannerLoaderRegistry.getInstance();
        PlacementLoader loader = (PlacementLoader) registry.loaders.remove(optBannerMgr.placementId);
        if (loader != null) {
            loader.reset();
            loader.destroy();
        }
        if (AdConfigManager.getInstance().isNewCacheEnabled()) {
            BannerAdCache adCache = BannerAdCache.getInstance();
            String placementId = optBannerMgr.placementId;
            // A null placementId skips new-cache cleanup entirely. The legacy branch passes the id
            // to remove unchanged.
            if (placementId != null) {
                // Only the placements map is changed while holding the adPool lock.
                // removePlacement runs after the lock is released.
                synchronized (adCache.adPool) {
                    adCache.placements.remove(placementId);
                }
                AdCacheUtils.removePlacement(adCache.adPool, adCache.poolConfig, placementId);
            }
        } else {
            BannerCachePool.getInstance().remove(optBannerMgr.placementId);
        }
        ActualAdHolder holder = optBannerMgr.actualAdHolder;
        if (holder != null) {
            ActualAd actualAd = holder.actualAd;
            if (actualAd != null) {
                ((ActualAdBanner) actualAd).destroy();
            }
        }
        // The holder is cleared even when it held no ad. A second destroy then finds null and
        // skips the ad teardown.
        optBannerMgr.actualAdHolder = null;
    }

    @Override
    public int getAdType() {
        return adType;
    }

    @Override
    public boolean isLoadComplete() {
        // False when no loader is registered, for example after destroy or stopAutoLoad. Also
        // false while a load started here is still running.
        PlacementLoader loader = (PlacementLoader) BannerLoaderRegistry.getInstance().loaders.get(optBannerMgr.placementId);
        return loader != null && loader.isLoadComplete() && !isLoading;
    }

    @Override
    public void shouldShow(String scene) {
        if (optBannerMgr.bannerType == OptBannerType.TYPE_BANNER_320_50) {
            AdEventReporter.reportShouldShow(optBannerMgr.placementId, scene, 1);
        } else {
            AdEventReporter.reportShouldShow(optBannerMgr.placementId, scene, 8);
        }
    }

    @Override
    public void stopAutoLoad() {
        BannerLoaderRegistry registry = BannerLoaderRegistry.getInstance();
        // Besides stopping auto load, this unregisters the loader, so isLoadComplete stays false
        // until another loader is registered.
        PlacementLoader loader = (PlacementLoader) registry.loaders.remove(optBannerMgr.placementId);
        if (loader != null) {
            loader.stopAutoLoad();
        }
    }

    @Override
    public void loadAd(boolean isFirst, final OptAdLoadListener loadListener) {
        // Without SDK initialization, the failure goes to the listener at once, before this method
        // returns. isLoading stays unchanged and no config load starts.
        if (!OptAdSdk.checkInitialize()) {
            if (loadListener != null) {
                OptAdErrorEnum errorEnum = OptAdErrorEnum.ERROR_LOAD_NO_SDK_INIT;
                loadListener.onAdLoadEnd(OptStatus.STATUS_FAILED, null, new OptAdError(errorEnum.getCode(), 0, errorEnum.getMsg()));
            }
            return;
        }
        isLoading = true;
        // Wraps the caller's listener so the terminal callbacks clear isLoading before forwarding.
        // A null caller listener is allowed.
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
                // Per-instance results are passed on only when the caller gave the extended
                // listener type.
                if (loadListener instanceof OptAdLoadExListener) {
                    ((OptAdLoadExListener) loadListener).onInstanceLoadEnd(status, adInfo, error);
                }
            }
        };

        // A first load is never deferred. Later loads wait only when hourly control is on, the app
        // is in the background and the scheduler reports an hourly window.
        if (!isFirst && AdConfigManager.getInstance().getAdConfig().isLoadHourlyControl()
                && AppStateTracker.getInstance().isInBackground() && HourlyLoadScheduler.isHourlyWindow()) {
            // Hourly load control: postpone the load by a random 2 to 20 minutes
            long delayTime = (new Random().nextInt(19) + 2) * 60000;
            // nextInt(19) gives 0..18, so the delay is (2..20) * 60000 = 120000..1200000 ms. The
            // largest value fits in int before it is widened to long.
            BannerDelayedLoad delayedLoad = new BannerDelayedLoad(optBannerMgr, isFirst, extraLoadListener);
            HourlyLoadScheduler.handler.postDelayed(delayedLoad, delayTime);
        } else {
            BannerLoaderRegistry registry = BannerLoaderRegistry.getInstance();
            String placementId = optBannerMgr.placementId;
            Context context = AppContextProvider.getInstance().getContext();
            // The config source follows the cache flag. Both callbacks get the same registry,
            // wrapped listener, placementId and isFirst.
            if (AdConfigManager.getInstance().isNewCacheEnabled()) {
                PlacementConfigLoader.getInstance().load(context, placementId,
                        new BannerConfigCallback(registry, extraLoadListener, placementId, isFirst));
            } else {
                LegacyConfigLoader.getInstance().load(context,
                        new BannerLegacyConfigCallback(registry, extraLoadListener, placementId, isFirst));
            }
        }
    }

    public int getAvailableCacheNum() {
        return BannerCachePool.getInstance().getAvailableCount(optBannerMgr.placementId);
    }

    /**
     * Counts cached ads for this placement whose price level is in the high-or-mid set, using
     * whichever cache the flag selects.
     */
    public int availableHighOrMidPriceCacheNum() {
        if (AdConfigManager.getInstance().isNewCacheEnabled()) {
            BannerAdCache adCache = BannerAdCache.getInstance();
            ArrayList priceLevels = PriceLevels.getHighOrMidPriceLevels();
            return AdCacheUtils.countHighOrMidPrice(adCache.adPool, adCache.poolConfig, optBannerMgr.placementId, priceLevels);
        }
        return BannerCachePool.getInstance().countHighOrMidPrice(optBannerMgr.placementId, PriceLevels.getHighOrMidPriceLevels());
    }

    @Override
    public OptAdInfo isReady() {
        return isReady("default");
    }

    /**
     * Each call reports exactly one ready check and one ready result, true or false. It returns
     * null when nothing is ready. On the new cache a hit needs non-null innerInfo and builds a new
     * OptAdInfo. On the legacy pool the cached banner's own adInfo is returned.
     */
    @Override
    public OptAdInfo isReady(String scene) {
        OptBannerType type = OptBannerType.TYPE_BANNER_320_50;
        if (optBannerMgr.bannerType == type) {
            AdEventReporter.reportReadyCheck(optBannerMgr.placementId, 1, scene);
        } else {
            AdEventReporter.reportReadyCheck(optBannerMgr.placementId, 8, scene);
        }
        if (AdConfigManager.getInstance().isNewCacheEnabled()) {
            BannerAdCache adCache = BannerAdCache.getInstance();
            MediationAd mediationAd = (BannerMediationAd) AdCacheUtils.getReadyAd(adCache.adPool, adCache.poolConfig, optBannerMgr.placementId);
            if (mediationAd != null && mediationAd.innerInfo != null) {
                if (optBannerMgr.bannerType == type) {
                    AdEventReporter.reportReadyResult(optBannerMgr.placementId, 1, scene, true);
                } else {
                    AdEventReporter.reportReadyResult(optBannerMgr.placementId, 8, scene, true);
                }
                OptAdInfo info = new OptAdInfo();
                info.setValueFromInner(mediationAd.innerInfo);
                return info;
            }
            if (optBannerMgr.bannerType == type) {
                AdEventReporter.reportReadyResult(optBannerMgr.placementId, 1, scene, false);
            } else {
                AdEventReporter.reportReadyResult(optBannerMgr.placementId, 8, scene, false);
            }
        } else {
            ActualAdHolder holder = (BannerAdHolder) BannerCachePool.getInstance().getReadyAd(optBannerMgr.placementId);
            if (holder != null && holder.actualAd != null) {
                if (optBannerMgr.bannerType == type) {
                    AdEventReporter.reportReadyResult(optBannerMgr.placementId, 1, scene, true);
                } else {
                    AdEventReporter.reportReadyResult(optBannerMgr.placementId, 8, scene, true);
                }
                return ((ActualAdBanner) holder.actualAd).optAdInfo;
            }
            if (optBannerMgr.bannerType == type) {
                AdEventReporter.reportReadyResult(optBannerMgr.placementId, 1, scene, false);
            } else {
                AdEventReporter.reportReadyResult(optBannerMgr.placementId, 8, scene, false);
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
        return optBannerMgr.isReadyWithAdInfoByHighOrMidPrice(scene);
    }

    @Override
    public OptAdInfo isReadyForGame() {
        return isReadyForGame("default");
    }

    @Override
    public OptAdInfo isReadyForGame(String scene) {
        return optBannerMgr.getCachedAdWithNoFill(scene);
    }

    /**
     * Same flow as isReady(scene), but limited to the given network, with events always reported
     * under scene "default".
     */
    public OptAdInfo isReadyPlatform(int network) {
        OptBannerType type = OptBannerType.TYPE_BANNER_320_50;
        if (optBannerMgr.bannerType == type) {
            AdEventReporter.reportReadyCheck(optBannerMgr.placementId, 1, "default");
        } else {
            AdEventReporter.reportReadyCheck(optBannerMgr.placementId, 8, "default");
        }
        if (AdConfigManager.getInstance().isNewCacheEnabled()) {
            BannerAdCache adCache = BannerAdCache.getInstance();
            MediationAd mediationAd = (BannerMediationAd) AdCacheUtils.getReadyAdByPlatform(adCache.adPool, adCache.poolConfig, network, optBannerMgr.placementId);
            if (mediationAd != null && mediationAd.innerInfo != null) {
                if (optBannerMgr.bannerType == type) {
                    AdEventReporter.reportReadyResult(optBannerMgr.placementId, 1, "default", true);
                } else {
                    AdEventReporter.reportReadyResult(optBannerMgr.placementId, 8, "default", true);
                }
                OptAdInfo info = new OptAdInfo();
                info.setValueFromInner(mediationAd.innerInfo);
                return info;
            }
            if (optBannerMgr.bannerType == type) {
                AdEventReporter.reportReadyResult(optBannerMgr.placementId, 1, "default", false);
            } else {
                AdEventReporter.reportReadyResult(optBannerMgr.placementId, 8, "default", false);
            }
        } else {
            ActualAdHolder holder = (BannerAdHolder) BannerCachePool.getInstance().getReadyAdByPlatform(network, optBannerMgr.placementId);
            if (holder != null && holder.actualAd != null) {
                if (optBannerMgr.bannerType == type) {
                    AdEventReporter.reportReadyResult(optBannerMgr.placementId, 1, "default", true);
                } else {
                    AdEventReporter.reportReadyResult(optBannerMgr.placementId, 8, "default", true);
                }
                return ((ActualAdBanner) holder.actualAd).optAdInfo;
            }
            if (optBannerMgr.bannerType == type) {
                AdEventReporter.reportReadyResult(optBannerMgr.placementId, 1, "default", false);
            } else {
                AdEventReporter.reportReadyResult(optBannerMgr.placementId, 8, "default", false);
            }
        }
        return null;
    }

    public String getPlacementId() {
        return optBannerMgr.placementId;
    }

    /**
     * Uses RenderDefaults.defaultRadius for the corner radius.
     */
    public IRenderView show(ViewGroup viewContainer, String scene, OptAdSceneType sceneType, OptAdRenderShowListener showListener) {
        return show(viewContainer, RenderDefaults.defaultRadius, scene, sceneType, showListener);
    }

    public IRenderView show(ViewGroup viewContainer, int radius, String scene, OptAdSceneType sceneType, OptAdRenderShowListener showListener) {
        return optBannerMgr.show(viewContainer, radius, scene, sceneType, showListener);
    }

    public IRenderView showForGame(ViewGroup viewContainer, String scene, OptAdSceneType sceneType, OptAdRenderShowListener showListener) {
        return showForGame(viewContainer, RenderDefaults.defaultRadius, scene, sceneType, showListener);
    }

    public IRenderView showForGame(ViewGroup viewContainer, int radius, String scene, OptAdSceneType sceneType, OptAdRenderShowListener showListener) {
        return optBannerMgr.showForGame(viewContainer, radius, scene, sceneType, showListener);
    }

    public IRenderView showPlatform(ViewGroup viewContainer, String scene, OptAdSceneType sceneType, int network, OptAdRenderShowListener showListener) {
        return showPlatform(viewContainer, RenderDefaults.defaultRadius, scene, sceneType, network, showListener);
    }

    public IRenderView showPlatform(ViewGroup viewContainer, int radius, String scene, OptAdSceneType sceneType, int network, OptAdRenderShowListener showListener) {
        return optBannerMgr.showPlatform(viewContainer, radius, scene, sceneType, network, showListener);
    }
}
