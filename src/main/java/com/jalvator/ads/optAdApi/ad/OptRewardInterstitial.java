/*
 * Wraps one rewarded-interstitial placement behind the IOptAd API. Loads go through the shared
 * AdPlacementManager and AdConfigManager, and loaded ads sit in the shared AdPool keyed by
 * placement id. Readiness checks and show calls read from that pool. The single AdHolder field
 * carries the placement id and the ad most recently picked for showing, which destroy later tears
 * down. Each show variant picks an ad from the pool, refuses ADMOB or PANGLE ads while the app is
 * in the background, stamps the placement id on the ad, shows it and then takes it out of the
 * pool. The isLoading flag is raised by loadAd, lowered by the load callbacks and read by
 * isLoadComplete.
 */
package com.jalvator.ads.optAdApi.ad;

import android.app.Activity;
import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optActualAd.ad.ActualAd;
import com.jalvator.ads.optActualAd.ad.ActualAdRewardedInterstitial;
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

import app.context.AppContextProvider;
import ads.load.AdPool;
import ads.config.AdSdk;
import adconfig.AdConfigManager;
import adconfig.AfChannelHelper;
import ads.load.AdHolder;
import ads.cache.ActualAdHolder;
import ads.cache.RewardedInterstitialAdShower;
import app.ads.core.BackgroundTimer;
import ads.foreground.ActivityTracker;
import ad.cache2.AdCacheManager;
import price.PriceLevels;
import ad.report.AdEventUtil;
import ads.load.LoadAdRunnable;
import ads.load.LoadAdTask;
import ads.load.AdPlacementManager;

import java.util.Random;

public class OptRewardInterstitial implements IOptAd {
    /**
     * Holds the placement id used by every pool and loader lookup, plus the ad last chosen by a
     * show method; that ad is null until one is chosen or after destroy.
     */
    private final AdHolder optRewardInterstitialMgr;
    /**
     * True from a loadAd call that passed the init check until its wrapped listener gets
     * onAdLoadEnd or the concurrency rejection; isLoadComplete returns false while it is set.
     */
    private boolean isLoading = false;
    public OptRewardInterstitial(String placementId) {
        optRewardInterstitialMgr = new AdHolder(placementId);
    }


    @Override
    public void destroy() {
        // Taking the loader out of the map, not just stopping it, means isLoadComplete and
        // stopAutoLoad find nothing for this placement afterwards.
        AdCacheManager loader = (AdCacheManager) AdPlacementManager.getInstance().ads
                .remove(optRewardInterstitialMgr.placementId);
        if (loader != null) {
            loader.stopAutoLoad();
            loader.destroy();
        }
        AdPool cachePool = AdPool.getInstance();
        String placementId = optRewardInterstitialMgr.placementId;
        // Cached ads for the placement are dropped while holding the pool's own monitor, so code
        // that synchronizes on the pool never sees the map halfway through the change.
        synchronized (cachePool) {
            cachePool.cache.remove(placementId);
        }
        // Only the ad last picked by a show method is destroyed here; ads dropped from the cache
        // above are not destroyed by this method.
        ActualAdHolder currentAd = optRewardInterstitialMgr.ad;
        if (currentAd != null) {
            ActualAd actualAd = currentAd.ad;
            if (actualAd != null) {
                ((ActualAdRewardedInterstitial) actualAd).destroy();
            }
        }
        // Cleared so that a second destroy call does not destroy the same ad again.
        optRewardInterstitialMgr.ad = null;
    }

    @Override
    public int getAdType() {
        // Type code passed to every AdEventUtil call in this class; keep them equal.
        return 6;
    }


    @Override
    public boolean isLoadComplete(){
        AdCacheManager loader = (AdCacheManager) AdPlacementManager.getInstance().ads
                .get(optRewardInterstitialMgr.placementId);
        // All three must hold: a loader exists for the placement, it reports completion, and no
        // load started by this object is still in flight. Example: after stopAutoLoad removes the
        // loader, this returns false even if ads remain cached.
        return loader != null && loader.isLoadComplete() && !isLoading;
    }

    /**
     * Counts pool entries treated as valid for this placement; unlike isReady, it reports no
     * events.
     */
    public int getAvailableCacheNum(){
        return AdPool.getInstance().countValid(optRewardInterstitialMgr.placementId);
    }

    /**
     * Same count, restricted to the price levels that PriceLevels groups as high or mid.
     */
    public int availableHighOrMidPriceCacheNum(){
        return AdPool.getInstance()
                .countAvailable(optRewardInterstitialMgr.placementId, PriceLevels.getHighOrMidPriceLevels());
    }

    /**
     * Without a scene type the lookup runs for the "default" scene, the same fallback isReady()
     * uses.
     */
    @Override
    public OptAdInfo isHighOrMidPriceReady() {
        return optRewardInterstitialMgr.getAdInfo("default");
    }
    @Override
    public OptAdInfo isHighOrMidPriceReady(String sceneType) {
        return optRewardInterstitialMgr.getAdInfo(sceneType);
    }

    @Override
    public OptAdInfo isReady() {
        return isReady("default");
    }
    @Override
    public OptAdInfo isReady(String sceneType) {
        // Reports the check before the lookup and its outcome after it, so each call produces a
        // pair of events for the same scene type.
        String placementId = optRewardInterstitialMgr.placementId;
        AdEventUtil.reportStubOne(placementId, 6, sceneType);
        // Only the first valid pool entry is inspected; an entry whose ad object is null counts as
        // not ready and yields null.
        ActualAdHolder holder = (RewardedInterstitialAdShower) AdPool.getInstance().getFirstValid(placementId);
        if (holder != null && holder.ad != null) {
            AdEventUtil.reportStubTwo(placementId, 6, sceneType, true);
            return ((ActualAdRewardedInterstitial) holder.ad).optAdInfo;
        }
        AdEventUtil.reportStubTwo(placementId, 6, sceneType, false);
        return null;
    }
    /**
     * Same check as isReady but limited to ads from the given platform, and always reported under
     * the "default" scene.
     */
    public OptAdInfo isReadyPlatform(int platformId) {
        String placementId = optRewardInterstitialMgr.placementId;
        AdEventUtil.reportStubOne(placementId, 6, "default");
        ActualAdHolder holder = (RewardedInterstitialAdShower) AdPool.getInstance()
                .getByPlatform(platformId, placementId);
        if (holder != null && holder.ad != null) {
            AdEventUtil.reportStubTwo(placementId, 6, "default", true);
            return ((ActualAdRewardedInterstitial) holder.ad).optAdInfo;
        }
        AdEventUtil.reportStubTwo(placementId, 6, "default", false);
        return null;
    }

    @Override
    public OptAdInfo isReadyForGame() {
        return optRewardInterstitialMgr.getAdInfoWaiting("default");
    }
    @Override
    public OptAdInfo isReadyForGame(String sceneType) {
        return optRewardInterstitialMgr.getAdInfoWaiting(sceneType);
    }

    /**
     * The chosen ad is stored on the holder before any check, so destroy can still reach it when
     * the background rule rejects it; in that case it also stays in the pool.
     */
    public void show(Activity activity, String opsAdKey, OptAdSceneType sceneType, OptAdShowListener optAdShowListener){
        RewardedInterstitialAdShower holder = (RewardedInterstitialAdShower) AdPool.getInstance()
                .getFirstValid(optRewardInterstitialMgr.placementId);
        optRewardInterstitialMgr.ad = holder;
        if (holder != null) {
            OptAdInfoInner innerAdInfo = holder.info;
            if (innerAdInfo != null) {
                // Only ADMOB and PANGLE ads are blocked in the background; an entry with no info
                // skips the check and is shown.
                int platformId = innerAdInfo.getPlatformId();
                // platforms 4 and 6 cannot show while the app is in the background
                if ((platformId == OptAdPlatform.ADMOB || platformId == OptAdPlatform.PANGLE) && ActivityTracker.getInstance().isInBackground()) {
                    if (optAdShowListener != null) {
                        OptAdErrorEnum error = OptAdErrorEnum.ERROR_SHOW_ERROR_BACKGROUND_SHOW;
                        optAdShowListener.onAdShowFailed(null, new OptAdError(error.getCode(), 0, error.getMsg()));
                    }
                    return;
                }
            }
            RewardedInterstitialAdShower currentAd = optRewardInterstitialMgr.ad;
            ((ActualAdRewardedInterstitial) currentAd.ad).placementId = optRewardInterstitialMgr.placementId;
            currentAd.show(activity, opsAdKey, sceneType, optAdShowListener);
            // The ad leaves the pool only once it has been handed to show, so later readiness
            // checks look at the next entry, while the failure paths leave the pool untouched.
            AdPool.getInstance().removeAd(optRewardInterstitialMgr.ad);
        } else if (optAdShowListener != null) {
            OptAdErrorEnum error = OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD;
            optAdShowListener.onAdShowFailed(null, new OptAdError(error.getCode(), 0, error.getMsg()));
        }
    }

    @Override
    public void shouldShow(String opsAdKey){
        // Only reports the intent to show under this placement's type code; nothing is picked or
        // shown.
        AdEventUtil.reportShouldShow(optRewardInterstitialMgr.placementId, opsAdKey, 6);
    }

    public void showForGame(Activity activity, String opsAdKey, OptAdSceneType sceneType, OptAdShowListener optAdShowListener){
        // When the channel check passes, a MAX ad is tried first with any valid ad as the
        // fallback; otherwise the first valid ad is used directly.
        if (AfChannelHelper.resolveMaxChannel()) {
            // in game mode, an ad from platform 20 is preferred
            optRewardInterstitialMgr.ad = (RewardedInterstitialAdShower) AdPool.getInstance()
                    .getByPlatform(OptAdPlatform.MAX, optRewardInterstitialMgr.placementId);
            if (optRewardInterstitialMgr.ad == null) {
                optRewardInterstitialMgr.ad = (RewardedInterstitialAdShower) AdPool.getInstance()
                        .getFirstValid(optRewardInterstitialMgr.placementId);
            }
        } else {
            optRewardInterstitialMgr.ad = (RewardedInterstitialAdShower) AdPool.getInstance()
                    .getFirstValid(optRewardInterstitialMgr.placementId);
        }
        ActualAdHolder holder = optRewardInterstitialMgr.ad;
        if (holder != null) {
            OptAdInfoInner innerAdInfo = holder.info;
            if (innerAdInfo != null) {
                int platformId = innerAdInfo.getPlatformId();
                if ((platformId == OptAdPlatform.ADMOB || platformId == OptAdPlatform.PANGLE) && ActivityTracker.getInstance().isInBackground()) {
                    if (optAdShowListener != null) {
                        OptAdErrorEnum error = OptAdErrorEnum.ERROR_SHOW_ERROR_BACKGROUND_SHOW;
                        optAdShowListener.onAdShowFailed(null, new OptAdError(error.getCode(), 0, error.getMsg()));
                    }
                    return;
                }
            }
            RewardedInterstitialAdShower currentAd = optRewardInterstitialMgr.ad;
            ((ActualAdRewardedInterstitial) currentAd.ad).placementId = optRewardInterstitialMgr.placementId;
            currentAd.show(activity, opsAdKey, sceneType, optAdShowListener);
            AdPool.getInstance().removeAd(optRewardInterstitialMgr.ad);
        } else if (optAdShowListener != null) {
            OptAdErrorEnum error = OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD;
            optAdShowListener.onAdShowFailed(null, new OptAdError(error.getCode(), 0, error.getMsg()));
        }
    }

    /**
     * Here the background rule tests the requested platformId, not the ad's recorded one, and
     * applies only when the entry has info. Example: platformId ADMOB, app in background, info
     * present gives ERROR_SHOW_ERROR_BACKGROUND_SHOW.
     */
    public void showPlatform(Activity activity, String opsAdKey, OptAdSceneType sceneType, int platformId
            , OptAdShowListener optAdShowListener){
        RewardedInterstitialAdShower holder = (RewardedInterstitialAdShower) AdPool.getInstance()
                .getByPlatform(platformId, optRewardInterstitialMgr.placementId);
        optRewardInterstitialMgr.ad = holder;
        if (holder != null) {
            if (holder.info != null && (platformId == OptAdPlatform.ADMOB || platformId == OptAdPlatform.PANGLE)
                    && ActivityTracker.getInstance().isInBackground()) {
                if (optAdShowListener != null) {
                    OptAdErrorEnum error = OptAdErrorEnum.ERROR_SHOW_ERROR_BACKGROUND_SHOW;
                    optAdShowListener.onAdShowFailed(null, new OptAdError(error.getCode(), 0, error.getMsg()));
                }
            } else {
                RewardedInterstitialAdShower currentAd = optRewardInterstitialMgr.ad;
                ((ActualAdRewardedInterstitial) currentAd.ad).placementId = optRewardInterstitialMgr.placementId;
                currentAd.show(activity, opsAdKey, sceneType, optAdShowListener);
                AdPool.getInstance().removeAd(optRewardInterstitialMgr.ad);
            }
        } else if (optAdShowListener != null) {
            OptAdErrorEnum error = OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD;
            optAdShowListener.onAdShowFailed(null, new OptAdError(error.getCode(), 0, error.getMsg()));
        }
    }

    @Override
    public void loadAd(boolean isUserLoad, final OptAdLoadListener loadListener) {
        // Before init the listener gets a failed onAdLoadEnd at once, and isLoading is left
        // unchanged.
        if(!OptAdSdk.checkInitialize()){
            if(loadListener != null){
                OptAdErrorEnum error = OptAdErrorEnum.ERROR_LOAD_NO_SDK_INIT;
                loadListener.onAdLoadEnd(OptStatus.STATUS_FAILED,null
                        ,new OptAdError(error.getCode(), 0, error.getMsg()));
            }
            return;
        }
        isLoading = true;

        // Wraps the caller's listener so isLoading is cleared on both terminal callbacks; a null
        // caller listener is tolerated, and per-instance results are forwarded only to listeners
        // that implement OptAdLoadExListener.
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

        // Deferral applies only to automatic loads (isUserLoad false) with hourly control on, the
        // app in the background and BackgroundTimer at the top of the hour. Example: nextInt
        // returns 5, giving 7 minutes or 420000 ms; the largest is 18 + 2 = 20 minutes. isLoading
        // stays true during the wait.
        if (!isUserLoad && AdSdk.getInstance().getConfig().isLoadHourlyControl()
                && ActivityTracker.getInstance().isInBackground() && BackgroundTimer.isTopOfHour()) {
            // hourly load control in the background: load after a random delay of 2 to 20 minutes
            long delay = (new Random().nextInt(19) + 2) * 60000;
            LoadAdRunnable delayedLoad =
                    new LoadAdRunnable(optRewardInterstitialMgr, isUserLoad, innerListener);
            BackgroundTimer.backgroundHandler.postDelayed(delayedLoad, delay);
        } else {
            // Otherwise the load is handed to AdConfigManager.requestConfig as a LoadAdTask bound
            // to the shared loader map and the application context.
            AdPlacementManager loaders = AdPlacementManager.getInstance();
            String placementId = optRewardInterstitialMgr.placementId;
            Context context = AppContextProvider.getInstance().getContext();
            AdConfigManager.getInstance().requestConfig(context,
                    new LoadAdTask(loaders, placementId, innerListener, isUserLoad));
        }
    }

    @Override
    public void stopAutoLoad() {
        // Removing the loader makes isLoadComplete return false until one is registered again;
        // unlike destroy, cached ads and the current ad are kept.
        AdCacheManager loader = (AdCacheManager) AdPlacementManager.getInstance().ads
                .remove(optRewardInterstitialMgr.placementId);
        if (loader != null) {
            loader.stopAutoLoad();
        }
    }

    public String getPlacementId(){
        return optRewardInterstitialMgr.placementId;
    }
}
