/*
 * Wraps one video placement behind the IOptAdRender API, following the same pattern as the
 * rewarded-interstitial wrapper but backed by VideoLoaders, VideoCache and a VideoManager that
 * holds the placement id and the ad last chosen for showing. Loading runs through AdTaskRunner or
 * is deferred on HourlyLoadControl's handler. An isLoading flag raised by loadAd and lowered by
 * the load callbacks gates isLoadComplete. Show calls take a cached ad, block platforms 4 and 6
 * when the app is not in the foreground, and render into the given container. They then report the
 * ad to the cache as shown and return the render view, or null when nothing was shown.
 */
package com.jalvator.ads.optAdApi.ad;

import android.content.Context;
import android.view.ViewGroup;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optActualAd.ad.ActualAd;
import com.jalvator.ads.optActualAd.ad.ActualAdVideo;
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

import app.context.AppContextProvider;
import cache.AdCachePool;
import config.ConfigManager;
import debug.DebugFlags;
import debug.TestConfig;
import engine.AdTaskRunner;
import engine.GameMode;
import ads.load.AdHolder;
import holder.VideoAdHolder;
import hourly.HourlyLoadControl;
import lifecycle.AppLifecycle;
import loader.PlacementLoader;
import price.PriceFilter;
import report.AdEventReporter;
import video.VideoCache;
import video.VideoDelayedLoad;
import video.VideoLoadTask;
import video.VideoLoaders;
import video.VideoManager;

import java.util.Random;

public class OptVideo implements IOptAdRender {
    /**
     * Carries the placement id and currentAd, the ad last picked by show or showForGame, which
     * destroy tears down.
     */
    private final VideoManager optVideoMgr;
    /**
     * Set by a loadAd call that passed the init check; cleared by onAdLoadEnd or by the
     * concurrency rejection.
     */
    private boolean isLoading = false;
    public OptVideo(String placementId) {
        optVideoMgr = new VideoManager(placementId);
    }

    @Override
    public int getAdType() {
        // Type code also passed to AdEventReporter in isReady and shouldShow; all of these must
        // stay equal.
        return 10;
    }

    @Override
    public boolean isLoadComplete(){
        PlacementLoader loader = (PlacementLoader) VideoLoaders.getInstance().loaders.get(optVideoMgr.placementId);
        // False when no loader is registered, for example after stopAutoLoad or destroy, or while
        // this object's own load is in flight.
        return loader != null && loader.isLoadComplete() && !isLoading;
    }

    public int getAvailableCacheNum(){
        // Counts entries the video cache reports as available for this placement.
        return VideoCache.getInstance().countAvailable(optVideoMgr.placementId);
    }

    public int availableHighOrMidPriceCacheNum(){
        // Same count, limited by the high-or-mid filter from PriceFilter.
        return VideoCache.getInstance().countHighOrMidPrice(optVideoMgr.placementId, PriceFilter.highOrMid());
    }

    @Override
    public OptAdInfo isHighOrMidPriceReady() {
        return optVideoMgr.isHighOrMidPriceReady("default");
    }
    @Override
    public OptAdInfo isHighOrMidPriceReady(String sceneType) {
        return optVideoMgr.isHighOrMidPriceReady(sceneType);
    }

    @Override
    public OptAdInfo isReady() {
        return isReady("default");
    }

    @Override
    public OptAdInfo isReady(String sceneType) {
        String placementId = optVideoMgr.placementId;
        // Reports the check, then looks only at the best cached entry; an entry with no actual ad
        // is treated as not ready and reported as false.
        AdEventReporter.reportIsReady(placementId, 10, sceneType);
        AdHolder holder = (VideoAdHolder) VideoCache.getInstance().getBest(placementId);
        if (holder != null && holder.actualAd != null) {
            AdEventReporter.reportIsReadyResult(placementId, 10, sceneType, true);
            return ((ActualAdVideo) holder.actualAd).optAdInfo;
        }
        AdEventReporter.reportIsReadyResult(placementId, 10, sceneType, false);
        return null;
    }

    @Override
    public OptAdInfo isReadyForGame() {
        return optVideoMgr.isReadyForGame("default");
    }

    @Override
    public OptAdInfo isReadyForGame(String sceneType) {
        return optVideoMgr.isReadyForGame(sceneType);
    }

    @Override
    public void loadAd(boolean isUserLoad, final OptAdLoadListener loadListener) {
        // Before init the failure goes straight to the listener, and isLoading is left unchanged.
        if(!OptAdSdk.checkInitialize()){
            if(loadListener != null){
                OptAdErrorEnum error = OptAdErrorEnum.ERROR_LOAD_NO_SDK_INIT;
                loadListener.onAdLoadEnd(OptStatus.STATUS_FAILED,null
                        ,new OptAdError(error.getCode(), 0, error.getMsg()));
            }
            return;
        }

        isLoading = true;

        // Clears isLoading on both terminal callbacks before forwarding; onInstanceLoadEnd reaches
        // only listeners that implement OptAdLoadExListener.
        OptAdLoadExListener innerListener = new OptAdLoadExListener(){
            @Override
            public void onAdLoadFirst(OptAdInfo optAdInfo) {
                if(loadListener != null){
                    loadListener.onAdLoadFirst(optAdInfo);
                }
            }
            @Override
            public void onInstanceLoadEnd(OptStatus status, OptAdInfo optAdInfo, OptAdError optAdError) {
                if(loadListener instanceof OptAdLoadExListener){
                    ((OptAdLoadExListener)loadListener).onInstanceLoadEnd(status,optAdInfo,optAdError);
                }
            }
            @Override
            public void onAdLoadEnd(OptStatus status, OptAdInfo optAdInfo, OptAdError optAdError) {
                isLoading = false;
                if(loadListener != null){
                    loadListener.onAdLoadEnd(status,optAdInfo,optAdError);
                }
            }
            @Override
            public void cannotConcurrencyLoadByPlacementIsLoading(){
                isLoading = false;
                if(loadListener != null){
                    loadListener.cannotConcurrencyLoadByPlacementIsLoading();
                }
            }
        };

        // Deferral is only for automatic loads made in the background with hourly control on and
        // HourlyLoadControl.shouldDelay returning true; isLoading stays true while waiting.
        if (!isUserLoad && ConfigManager.getInstance().getConfig().isLoadHourlyControl()
                && AppLifecycle.getInstance().isBackground() && HourlyLoadControl.shouldDelay()) {
            // hourly load control in the background: load after a random delay of 2 to 20 minutes
            long delay = (new Random().nextInt(19) + 2) * 60000;
            // Test mode replaces the random 2 to 20 minute wait with a fixed 20 seconds.
            if (TestConfig.isTestMode()) {
                delay = 20000L;
            }
            // The chosen delay is logged only when debug flags are enabled.
            if (DebugFlags.enabled) {
                AdLog.d("framework",
                        "\u540e\u53f0\u6574\u70b9\u52a0\u8f7d\u63a7\u5236\uff0c\u5f00\u59cb\uff0cdelayTime: " + delay);
            }
            VideoDelayedLoad delayedLoad = new VideoDelayedLoad(optVideoMgr, isUserLoad, innerListener);
            HourlyLoadControl.handler.postDelayed(delayedLoad, delay);
        } else {
            // The immediate path runs a VideoLoadTask through AdTaskRunner with the application
            // context rather than an Activity.
            VideoLoaders loaders = VideoLoaders.getInstance();
            String placementId = optVideoMgr.placementId;
            Context context = AppContextProvider.getInstance().getContext();
            AdTaskRunner.getInstance().execute(context, new VideoLoadTask(loaders, placementId, innerListener, isUserLoad));
        }
    }

    @Override
    public void stopAutoLoad() {
        // Removing the loader also makes isLoadComplete false; cached ads and currentAd are kept.
        PlacementLoader loader = (PlacementLoader) VideoLoaders.getInstance().loaders.remove(optVideoMgr.placementId);
        if (loader != null) {
            loader.stopAutoLoad();
        }
    }

    public String getPlacementId(){
        return optVideoMgr.placementId;
    }

    @Override
    public void destroy() {
        // The loader is detached before it is destroyed, and taking it out of the map keeps
        // stopAutoLoad and isLoadComplete from reaching it afterwards.
        PlacementLoader loader = (PlacementLoader) VideoLoaders.getInstance().loaders.remove(optVideoMgr.placementId);
        if (loader != null) {
            loader.detach();
            loader.destroy();
        }
        AdCachePool cachePool = VideoCache.getInstance();
        String placementId = optVideoMgr.placementId;
        // The placement's cached entries are dropped while holding the cache's monitor.
        synchronized (cachePool) {
            cachePool.adsByPlacement.remove(placementId);
        }
        // Only currentAd is destroyed; clearing it afterwards keeps a second destroy from reaching
        // the same ad.
        AdHolder currentAd = optVideoMgr.currentAd;
        if (currentAd != null) {
            ActualAd actualAd = currentAd.actualAd;
            if (actualAd != null) {
                ((ActualAdVideo) actualAd).destroy();
            }
        }
        optVideoMgr.currentAd = null;
    }
    @Override
    public void shouldShow(String sceneType) {
        // Only reports the intent to show with the type code; no ad is picked.
        AdEventReporter.reportShouldShow(optVideoMgr.placementId, sceneType, 10);
    }

    public IRenderView show(ViewGroup container, String opsAdKey, OptAdSceneType sceneType, OptAdShowListener optAdShowListener) {
        // currentAd is set before the checks, so an ad blocked by the foreground rule stays
        // referenced and stays in the cache.
        VideoAdHolder holder = (VideoAdHolder) VideoCache.getInstance().getBest(optVideoMgr.placementId);
        optVideoMgr.currentAd = holder;
        ActualAdVideo video = null;
        if (holder != null) {
            OptAdInfoInner innerAdInfo = holder.innerAdInfo;
            if (innerAdInfo != null) {
                // Entries without inner info skip the foreground rule and are shown.
                int platformId = innerAdInfo.getPlatformId();
                // platforms 4 and 6 cannot show while the app is in the background
                if ((platformId == 4 || platformId == 6) && !AppLifecycle.getInstance().isForeground()) {
                    if (optAdShowListener != null) {
                        OptAdErrorEnum error = OptAdErrorEnum.ERROR_SHOW_ERROR_BACKGROUND_SHOW;
                        optAdShowListener.onAdShowFailed(null, new OptAdError(error.getCode(), 0, error.getMsg()));
                    }
                    return video;
                }
            }
            VideoAdHolder currentAd = optVideoMgr.currentAd;
            ((ActualAdVideo) currentAd.actualAd).placementId = optVideoMgr.placementId;
            video = currentAd.show(container, opsAdKey, sceneType, optAdShowListener);
            // The cache is told the entry was used only after show has produced the render view.
            VideoCache.getInstance().onShown(optVideoMgr.currentAd);
        } else if (optAdShowListener != null) {
            OptAdErrorEnum error = OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD;
            optAdShowListener.onAdShowFailed(null, new OptAdError(error.getCode(), 0, error.getMsg()));
        }
        // Null means no view was produced, either because no ad was cached or because the platform
        // was blocked.
        return video;
    }

    public IRenderView showForGame(ViewGroup container, String opsAdKey, OptAdSceneType sceneType, OptAdShowListener optAdShowListener) {
        // In game mode a platform 20 entry wins even if getBest would pick another; without such
        // an entry, the best entry is used.
        if (GameMode.isEnabled()) {
            // in game mode, an ad from platform 20 is preferred
            optVideoMgr.currentAd = (VideoAdHolder) VideoCache.getInstance().getByPlatform(20, optVideoMgr.placementId);
            if (optVideoMgr.currentAd == null) {
                optVideoMgr.currentAd = (VideoAdHolder) VideoCache.getInstance().getBest(optVideoMgr.placementId);
            }
        } else {
            optVideoMgr.currentAd = (VideoAdHolder) VideoCache.getInstance().getBest(optVideoMgr.placementId);
        }
        AdHolder holder = optVideoMgr.currentAd;
        ActualAdVideo video = null;
        if (holder != null) {
            OptAdInfoInner innerAdInfo = holder.innerAdInfo;
            if (innerAdInfo != null) {
                int platformId = innerAdInfo.getPlatformId();
                if ((platformId == 4 || platformId == 6) && !AppLifecycle.getInstance().isForeground()) {
                    if (optAdShowListener != null) {
                        OptAdErrorEnum error = OptAdErrorEnum.ERROR_SHOW_ERROR_BACKGROUND_SHOW;
                        optAdShowListener.onAdShowFailed(null, new OptAdError(error.getCode(), 0, error.getMsg()));
                    }
                    return video;
                }
            }
            VideoAdHolder currentAd = optVideoMgr.currentAd;
            ((ActualAdVideo) currentAd.actualAd).placementId = optVideoMgr.placementId;
            video = currentAd.show(container, opsAdKey, sceneType, optAdShowListener);
            VideoCache.getInstance().onShown(optVideoMgr.currentAd);
        } else if (optAdShowListener != null) {
            OptAdErrorEnum error = OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD;
            optAdShowListener.onAdShowFailed(null, new OptAdError(error.getCode(), 0, error.getMsg()));
        }
        // Same contract as show: null when no ad is cached or the platform is blocked, otherwise
        // the view from the chosen ad.
        return video;
    }
}
