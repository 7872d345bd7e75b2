/*
 * Serves one placement's rewarded ads through the IOptAd calls: load requests, readiness queries,
 * shows, stopping auto-load and teardown. Every call reads the placement id from the single
 * RewardedPlacement made in the constructor, and many then choose between NativeCache and
 * RewardedAdCache by AdSdk.isAvailable(). Loads wrap the caller's listener so the isLoading flag
 * clears when a load ends or is refused; isLoadComplete() reads that flag together with the
 * placement's AdCacheManager held in PlacementManager. Shows fetch an ad from the chosen cache and
 * run it with the caller's show listener; in RewardedAdCache mode the chosen holder is also kept
 * in the placement's cachedAd, which destroy() later releases.
 */
package com.jalvator.ads.optAdApi.ad;

import android.app.Activity;
import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optActualAd.ad.ActualAd;
import com.jalvator.ads.optActualAd.ad.ActualAdRewarded;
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

import ad.placement.RewardedAdCache;
import ad.placement.ConfigFetchCallback;
import ad.placement.ConfigResultCallback;
import ad.placement.LoadPlacementTask;
import ad.placement.PlacementManager;
import ad.placement.RewardedPlacement;
import ad.placement.ShowReportingListener;

import ad.cache.AdCacheUtils;
import ad.cache.NativeCache;

import ad.cache2.AdCacheManager;

import ads.cache.ActualAdHolder;
import ads.cache.RewardedAdShower;

import ads.config.AdSdk;

import ads.fetch.ConfigManager;

import ads.foreground.ActivityTracker;


import ads.mediation.MediationAdBase;
import ads.mediation.RewardedAd2;

import ad.report.AdEventUtil;

import app.ads.core.BackgroundTimer;

import adconfig.AdConfigManager;
import adconfig.AfChannelHelper;

import app.context.AppContextProvider;

import price.PriceLevels;

import java.util.ArrayList;
import java.util.Random;

/**
 * Rewarded-ad facade over one RewardedPlacement. Each query and show branches on
 * AdSdk.isAvailable(): NativeCache, accessed under nativeCache.lock, or RewardedAdCache. The
 * 4 passed to every AdEventUtil call matches getAdType().
 */
public class OptReward implements IOptAd {
    /**
     * The one placement this class serves; its placementId keys every cache and auto-loader
     * lookup, and its cachedAd field holds the holder picked by the RewardedAdCache branch of the
     * last show call.
     */
    private RewardedPlacement optRewardMgr;
    /**
     * Set when loadAd starts a load and cleared by the wrapped listener on onAdLoadEnd or a
     * refused concurrent load; isLoadComplete() returns false while it is true.
     */
    private boolean isLoading = false;

    /**
     * Only builds the placement wrapper; nothing loads until loadAd is called.
     */
    public OptReward(String placementId) {
        this.optRewardMgr = new RewardedPlacement(placementId);
    }

    /**
     * Counts this placement's cached ads whose price level is in the high-or-mid list, reading
     * NativeCache under its lock when AdSdk.isAvailable() is true and RewardedAdCache otherwise;
     * the two caches are never summed, so ads held only in the other one are not counted.
     */
    public int availableHighOrMidPriceCacheNum() {
        RewardedPlacement rewardedPlacement = this.optRewardMgr;
        int count;
        if (AdSdk.getInstance().isAvailable()) {
            NativeCache nativeCache = NativeCache.getInstance();
            String placementId = rewardedPlacement.placementId;
            ArrayList priceLevels = PriceLevels.getHighOrMidPriceLevels();
            count = AdCacheUtils.countInstanceMatches(nativeCache.lock, nativeCache.entries, placementId, priceLevels);
        } else {
            count = RewardedAdCache.getInstance().countAvailable(rewardedPlacement.placementId, PriceLevels.getHighOrMidPriceLevels());
        }
        return count;
    }

    /**
     * Tears down in a set order: the auto-loader is removed from PlacementManager and stopped so
     * it cannot refill, then this placement's cache entries are dropped, then the ad in cachedAd
     * is destroyed and the field cleared. A repeat call finds no auto-loader and a null cachedAd.
     */
    @Override // com.jalvator.ads.optAdApi.ad.IOptAd
    public void destroy() {
        RewardedPlacement rewardedPlacement = this.optRewardMgr;
        PlacementManager placementManager = PlacementManager.getInstance();
        // remove rather than get, so isLoadComplete() returns false from here on until an
        // AdCacheManager is registered again under this id.
        AdCacheManager autoLoader = (AdCacheManager) placementManager.placementCache.remove(rewardedPlacement.placementId);
        if (autoLoader != null) {
            autoLoader.stopAutoLoad();
            autoLoader.destroy();
        }
        if (AdSdk.getInstance().isAvailable()) {
            NativeCache nativeCache = NativeCache.getInstance();
            String placementId = rewardedPlacement.placementId;
            // Guards removeKey against a null placement id.
            if (placementId != null) {
                AdCacheUtils.removeKey(nativeCache.lock, nativeCache.entries, placementId);
            }
        } else {
            RewardedAdCache cacheManager = RewardedAdCache.getInstance();
            String placementId = rewardedPlacement.placementId;
            // Locks the RewardedAdCache singleton so this removal does not interleave with other
            // code that synchronizes on the same instance.
            synchronized (cacheManager) {
                cacheManager.cache.remove(placementId);
            }
        }
        // Within this class cachedAd is set only by the RewardedAdCache branches of the show
        // methods, so in NativeCache mode it is usually null here.
        ActualAdHolder adHolder = rewardedPlacement.cachedAd;
        if (adHolder != null) {
            ActualAd actualAd = adHolder.ad;
            if (actualAd != null) {
                ((ActualAdRewarded) actualAd).destroy();
            }
        }
        // Cleared even when the holder had no ad, so no later call reaches a destroyed ad through
        // this field.
        rewardedPlacement.cachedAd = null;
    }

    @Override // com.jalvator.ads.optAdApi.ad.IOptAd
    public int getAdType() {
        return 4;
    }

    /**
     * Counts every usable cached ad for this placement regardless of price level, from whichever
     * cache AdSdk.isAvailable() selects; availableHighOrMidPriceCacheNum() is the level-filtered
     * form.
     */
    public int getAvailableCacheNum() {
        RewardedPlacement rewardedPlacement = this.optRewardMgr;
        int count;
        if (AdSdk.getInstance().isAvailable()) {
            NativeCache nativeCache = NativeCache.getInstance();
            count = AdCacheUtils.countAvailable(nativeCache.lock, nativeCache.entries, rewardedPlacement.placementId);
        } else {
            count = RewardedAdCache.getInstance().countValid(rewardedPlacement.placementId);
        }
        return count;
    }

    public String getPlacementId() {
        return this.optRewardMgr.placementId;
    }

    /**
     * Delegates to peekRewardedAd with the "default" scene; unlike isReady it sends no report
     * events from this class.
     */
    @Override // com.jalvator.ads.optAdApi.ad.IOptAd
    public OptAdInfo isHighOrMidPriceReady() {
        return this.optRewardMgr.peekRewardedAd("default");
    }

    /**
     * True only when an auto-loader is registered for this placement, it reports its load
     * complete, and no load started by loadAd here is still waiting on its listener. After
     * stopAutoLoad() or destroy() it returns false, since the auto-loader is gone.
     */
    @Override // com.jalvator.ads.optAdApi.ad.IOptAd
    public boolean isLoadComplete() {
        AdCacheManager autoLoader = (AdCacheManager) PlacementManager.getInstance().placementCache.get(this.optRewardMgr.placementId);
        return autoLoader != null && autoLoader.isLoadComplete() && !this.isLoading;
    }

    /**
     * Same as isReady("default"), including both report events.
     */
    @Override // com.jalvator.ads.optAdApi.ad.IOptAd
    public OptAdInfo isReady() {
        return isReady("default");
    }

    /**
     * Answers through the placement's loadRewardedAd with the "default" scene instead of reading
     * the caches here.
     */
    @Override // com.jalvator.ads.optAdApi.ad.IOptAd
    public OptAdInfo isReadyForGame() {
        return this.optRewardMgr.loadRewardedAd("default");
    }

    /**
     * Platform-restricted form of isReady: reports the query, looks for an ad of the given
     * platform id, reports hit or miss once and returns null on a miss. In NativeCache mode a
     * found ad whose adInfo is null counts as a miss.
     */
    public OptAdInfo isReadyPlatform(int platform) {
        RewardedPlacement rewardedPlacement = this.optRewardMgr;
        AdEventUtil.reportStubOne(rewardedPlacement.placementId, 4, "default");
        OptAdInfo optAdInfo = null;
        if (AdSdk.getInstance().isAvailable()) {
            NativeCache nativeCache = NativeCache.getInstance();
            // The result is cast to RewardedAd2, so any NativeCache entry found for this placement
            // must be of that type or the cast throws ClassCastException.
            MediationAdBase mediationAd = (RewardedAd2) AdCacheUtils.findByPlatform(nativeCache.lock, nativeCache.entries, platform, rewardedPlacement.placementId);
            if (mediationAd != null && mediationAd.adInfo != null) {
                AdEventUtil.reportStubTwo(rewardedPlacement.placementId, 4, "default", true);
                optAdInfo = mediationAd.toOptAdInfo();
            } else {
                AdEventUtil.reportStubTwo(rewardedPlacement.placementId, 4, "default", false);
            }
        } else {
            // In RewardedAdCache mode the returned info is the optAdInfo of the ActualAdRewarded
            // inside the holder, and a holder with no ad counts as a miss.
            ActualAdHolder adHolder = (RewardedAdShower) RewardedAdCache.getInstance().getByPlatform(platform, rewardedPlacement.placementId);
            if (adHolder != null && adHolder.ad != null) {
                AdEventUtil.reportStubTwo(rewardedPlacement.placementId, 4, "default", true);
                optAdInfo = ((ActualAdRewarded) adHolder.ad).optAdInfo;
            } else {
                AdEventUtil.reportStubTwo(rewardedPlacement.placementId, 4, "default", false);
            }
        }
        return optAdInfo;
    }

    /**
     * Without SDK initialization a non-null listener gets one STATUS_FAILED end with
     * ERROR_LOAD_NO_SDK_INIT and isLoading is left unchanged. Otherwise isLoading is set, the
     * listener is wrapped, and the load is either posted as a delayed LoadPlacementTask or handed
     * to a config fetch whose callback carries the wrapper.
     */
    @Override // com.jalvator.ads.optAdApi.ad.IOptAd
    public void loadAd(boolean autoLoad, final OptAdLoadListener optAdLoadListener) {
        if (!OptAdSdk.checkInitialize()) {
            if (optAdLoadListener != null) {
                OptAdErrorEnum optAdErrorEnum = OptAdErrorEnum.ERROR_LOAD_NO_SDK_INIT;
                optAdLoadListener.onAdLoadEnd(OptStatus.STATUS_FAILED, null, new OptAdError(optAdErrorEnum.getCode(), 0, optAdErrorEnum.getMsg()));
                return;
            }
            return;
        }
        // Set before any path can call back, so an end reported synchronously still clears it
        // afterwards.
        this.isLoading = true;
        RewardedPlacement rewardedPlacement = this.optRewardMgr;
        // Forwards all four callbacks to the caller's listener when it is non-null. onAdLoadFirst
        // and onInstanceLoadEnd leave isLoading set, so isLoadComplete() stays false until the
        // final end or a refusal.
        OptAdLoadExListener loadExListener = new OptAdLoadExListener() {
            @Override // com.jalvator.ads.optAdApi.listener.OptAdLoadListener
            public void cannotConcurrencyLoadByPlacementIsLoading() {
                OptReward.this.isLoading = false;
                OptAdLoadListener listener = optAdLoadListener;
                if (listener != null) {
                    listener.cannotConcurrencyLoadByPlacementIsLoading();
                }
            }

            @Override // com.jalvator.ads.optAdApi.listener.OptAdLoadListener
            public void onAdLoadEnd(OptStatus optStatus, OptAdInfo optAdInfo, OptAdError optAdError) {
                OptReward.this.isLoading = false;
                OptAdLoadListener listener = optAdLoadListener;
                if (listener != null) {
                    listener.onAdLoadEnd(optStatus, optAdInfo, optAdError);
                }
            }

            @Override // com.jalvator.ads.optAdApi.listener.OptAdLoadListener
            public void onAdLoadFirst(OptAdInfo optAdInfo) {
                OptAdLoadListener listener = optAdLoadListener;
                if (listener != null) {
                    listener.onAdLoadFirst(optAdInfo);
                }
            }

            // Forwarded only when the caller passed an OptAdLoadExListener; a plain
            // OptAdLoadListener never receives instance results.
            @Override // com.jalvator.ads.optAdApi.listener.OptAdLoadExListener
            public void onInstanceLoadEnd(OptStatus optStatus, OptAdInfo optAdInfo, OptAdError optAdError) {
                OptAdLoadListener listener = optAdLoadListener;
                if (listener instanceof OptAdLoadExListener) {
                    ((OptAdLoadExListener) listener).onInstanceLoadEnd(optStatus, optAdInfo, optAdError);
                }
            }
        };
        // Only a load with autoLoad false is deferred, and only when hourly control is on, the app is in
        // the background and the background timer is available. Every other load goes straight to
        // the config fetch.
        if (!autoLoad && AdSdk.getInstance().getConfig().isLoadHourlyControl() && ActivityTracker.getInstance().isInBackground() && BackgroundTimer.isTopOfHour()) {
            // postpone the load by a random 2 to 20 minutes
            long delay = (new Random().nextInt(19) + 2) * 60000;
            // For example nextInt(19) returning 0 gives 2 * 60000 = 120000 ms and returning 18
            // gives 20 * 60000 = 1200000 ms. isLoading stays true during the wait, so
            // isLoadComplete() is false until the posted task's load ends.
            LoadPlacementTask loadTask = new LoadPlacementTask(rewardedPlacement, autoLoad, loadExListener);
            // The task runs on the thread behind BackgroundTimer.backgroundHandler, not on the
            // caller's thread.
            BackgroundTimer.backgroundHandler.postDelayed(loadTask, delay);
        } else {
            // The manager, placement id, wrapper and autoLoad are captured by the config callback;
            // the load proceeds from that callback, not from this method.
            PlacementManager placementManager = PlacementManager.getInstance();
            String placementId = rewardedPlacement.placementId;
            Context context = AppContextProvider.getInstance().getContext();
            if (AdSdk.getInstance().isAvailable()) {
                // The config source follows the cache mode. The callback carries the wrapped
                // listener, the placement id and autoLoad.
                ConfigManager.getInstance().loadConfig(context, placementId, new ConfigResultCallback(loadExListener, placementId, placementManager, autoLoad));
            } else {
                // RewardedAdCache mode asks AdConfigManager for config instead, with a callback
                // built from the same four values.
                AdConfigManager.getInstance().requestConfig(context, new ConfigFetchCallback(loadExListener, placementId, placementManager, autoLoad));
            }
        }
    }

    /**
     * Only reports a should-show event for the scene; it neither checks the caches nor shows
     * anything.
     */
    @Override // com.jalvator.ads.optAdApi.ad.IOptAd
    public void shouldShow(String scene) {
        AdEventUtil.reportShouldShow(this.optRewardMgr.placementId, scene, 4);
    }

    /**
     * Removes and stops the auto-loader like destroy(), but leaves cached ads and cachedAd in
     * place. Afterwards isLoadComplete() returns false.
     */
    @Override // com.jalvator.ads.optAdApi.ad.IOptAd
    public void stopAutoLoad() {
        AdCacheManager autoLoader = (AdCacheManager) PlacementManager.getInstance().placementCache.remove(this.optRewardMgr.placementId);
        if (autoLoader != null) {
            autoLoader.stopAutoLoad();
        }
    }

    /**
     * Scene form of isHighOrMidPriceReady(); the scene goes straight to peekRewardedAd.
     */
    @Override // com.jalvator.ads.optAdApi.ad.IOptAd
    public OptAdInfo isHighOrMidPriceReady(String scene) {
        return this.optRewardMgr.peekRewardedAd(scene);
    }

    /**
     * Reports the query, looks up the first usable ad for this placement in the cache chosen by
     * AdSdk.isAvailable(), reports whether one was found, and returns its OptAdInfo or null.
     */
    @Override // com.jalvator.ads.optAdApi.ad.IOptAd
    public OptAdInfo isReady(String scene) {
        RewardedPlacement rewardedPlacement = this.optRewardMgr;
        AdEventUtil.reportStubOne(rewardedPlacement.placementId, 4, scene);
        OptAdInfo optAdInfo = null;
        if (AdSdk.getInstance().isAvailable()) {
            NativeCache nativeCache = NativeCache.getInstance();
            // Here a found NativeCache ad counts as a hit without an adInfo check, unlike
            // isReadyPlatform.
            MediationAdBase mediationAd = (RewardedAd2) AdCacheUtils.findFirstAvailable(nativeCache.lock, nativeCache.entries, rewardedPlacement.placementId);
            if (mediationAd != null) {
                AdEventUtil.reportStubTwo(rewardedPlacement.placementId, 4, scene, true);
                optAdInfo = mediationAd.toOptAdInfo();
            } else {
                AdEventUtil.reportStubTwo(rewardedPlacement.placementId, 4, scene, false);
            }
        } else {
            ActualAdHolder adHolder = (RewardedAdShower) RewardedAdCache.getInstance().getFirstValid(rewardedPlacement.placementId);
            if (adHolder != null && adHolder.ad != null) {
                AdEventUtil.reportStubTwo(rewardedPlacement.placementId, 4, scene, true);
                optAdInfo = ((ActualAdRewarded) adHolder.ad).optAdInfo;
            } else {
                AdEventUtil.reportStubTwo(rewardedPlacement.placementId, 4, scene, false);
            }
        }
        return optAdInfo;
    }

    /**
     * Scene form of isReadyForGame(); delegates to loadRewardedAd.
     */
    @Override // com.jalvator.ads.optAdApi.ad.IOptAd
    public OptAdInfo isReadyForGame(String scene) {
        return this.optRewardMgr.loadRewardedAd(scene);
    }

    /**
     * Checks in order: a blocked scene (NativeCache mode only), the cache lookup, then in
     * RewardedAdCache mode a refusal when the ad's platform is the ADMOB or PANGLE constant and
     * the app is in the background. Each refusal goes to onAdShowFailed with its own error; only
     * the RewardedAdCache path can return a non-null view.
     */
    public IRenderView show(Activity activity, String sceneId, OptAdSceneType optAdSceneType, OptAdShowListener optAdShowListener) {
        RewardedPlacement rewardedPlacement = this.optRewardMgr;
        boolean useNewCache = AdSdk.getInstance().isAvailable();
        IRenderView renderView = null;
        // A null scene id is checked as the empty string, so show(activity, null, ...) asks
        // isSceneBlocked(4, "").
        if (useNewCache && PlacementConfigChecker.isSceneBlocked(4, sceneId != null ? sceneId : "")) {
            if (optAdShowListener != null) {
                OptAdErrorEnum optAdErrorEnum = OptAdErrorEnum.ERROR_SHOW_ERROR_SCENE_BLOCK;
                optAdShowListener.onAdShowFailed(null, new OptAdError(optAdErrorEnum.getCode(), 0, optAdErrorEnum.getMsg()));
            }
        } else if (AdSdk.getInstance().isAvailable()) {
            RewardedAd2 rewardedAd = NativeCache.getInstance().pollByPlacement(rewardedPlacement.placementId);
            if (rewardedAd != null) {
                // Position info is set before show() so the ad carries the scene and placement
                // while it displays.
                rewardedAd.setPositionInfo(sceneId, optAdSceneType, rewardedPlacement.placementId);
                AdEventUtil.reportShowRequest(rewardedAd.adInfo, sceneId, rewardedPlacement.placementId);
                String placementId = rewardedPlacement.placementId;
                // The caller's listener reaches the ad wrapped in ShowReportingListener, and
                // checkDuplicate runs only when show() returns true.
                if (rewardedAd.show(activity, new ShowReportingListener(rewardedAd, sceneId, optAdSceneType, placementId, optAdShowListener))) {
                    NativeCache nativeCache = NativeCache.getInstance();
                    AdCacheUtils.checkDuplicate(nativeCache.lock, nativeCache.config, nativeCache.pending, rewardedPlacement.placementId, rewardedAd);
                }
            } else if (optAdShowListener != null) {
                OptAdErrorEnum optAdErrorEnum = OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD;
                optAdShowListener.onAdShowFailed(null, new OptAdError(optAdErrorEnum.getCode(), 0, optAdErrorEnum.getMsg()));
            }
        } else {
            RewardedAdShower adShower = (RewardedAdShower) RewardedAdCache.getInstance().getFirstValid(rewardedPlacement.placementId);
            // The lookup result, null included, replaces cachedAd before any check, so a failed
            // lookup clears the previous pick.
            rewardedPlacement.cachedAd = adShower;
            if (adShower != null) {
                OptAdInfoInner adInfoInner = adShower.info;
                if (adInfoInner != null) {
                    int platformId = adInfoInner.getPlatformId();
                    // Only an ad with non-null info can be refused for being in the background;
                    // with null info it is shown regardless. On refusal the early return skips
                    // removeAd, so the ad stays cached.
                    if ((platformId == OptAdPlatform.ADMOB || platformId == OptAdPlatform.PANGLE) && ActivityTracker.getInstance().isInBackground()) {
                        if (optAdShowListener != null) {
                            OptAdErrorEnum optAdErrorEnum = OptAdErrorEnum.ERROR_SHOW_ERROR_BACKGROUND_SHOW;
                            optAdShowListener.onAdShowFailed(null, new OptAdError(optAdErrorEnum.getCode(), 0, optAdErrorEnum.getMsg()));
                        }
                        return renderView;
                    }
                }
                // Same holder as adShower; the placement id is written into the rewarded ad before
                // show().
                RewardedAdShower shower = rewardedPlacement.cachedAd;
                ((ActualAdRewarded) shower.ad).placementId = rewardedPlacement.placementId;
                renderView = shower.show(activity, sceneId, optAdSceneType, optAdShowListener);
                // Removed from RewardedAdCache once show() returns, whatever it returned; cachedAd
                // keeps the reference for destroy().
                RewardedAdCache.getInstance().removeAd(rewardedPlacement.cachedAd);
            } else if (optAdShowListener != null) {
                OptAdErrorEnum optAdErrorEnum = OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD;
                optAdShowListener.onAdShowFailed(null, new OptAdError(optAdErrorEnum.getCode(), 0, optAdErrorEnum.getMsg()));
            }
        }
        return renderView;
    }

    /**
     * Same flow as show() without the scene-block check, except that when
     * AfChannelHelper.resolveMaxChannel() is true an ad of the MAX platform is tried first. For
     * example, with that flag true and no MAX ad cached, the plain placement lookup runs, so the
     * call reports ERROR_SHOW_ERROR_NO_AD only when the placement has no ad at all.
     */
    public IRenderView showForGame(Activity activity, String sceneId, OptAdSceneType optAdSceneType, OptAdShowListener adShowListener) {
        RewardedPlacement rewardedPlacement = this.optRewardMgr;
        boolean useNewCache = AdSdk.getInstance().isAvailable();
        IRenderView renderView = null;
        if (useNewCache) {
            RewardedAd2 rewardedAd;
            if (AfChannelHelper.resolveMaxChannel()) {
                rewardedAd = NativeCache.getInstance().pollByPlatform(OptAdPlatform.MAX, rewardedPlacement.placementId);
                if (rewardedAd == null) {
                    rewardedAd = NativeCache.getInstance().pollByPlacement(rewardedPlacement.placementId);
                }
            } else {
                rewardedAd = NativeCache.getInstance().pollByPlacement(rewardedPlacement.placementId);
            }
            if (rewardedAd != null) {
                rewardedAd.setPositionInfo(sceneId, optAdSceneType, rewardedPlacement.placementId);
                AdEventUtil.reportShowRequest(rewardedAd.adInfo, sceneId, rewardedPlacement.placementId);
                String placementId = rewardedPlacement.placementId;
                if (rewardedAd.show(activity, new ShowReportingListener(rewardedAd, sceneId, optAdSceneType, placementId, adShowListener))) {
                    NativeCache nativeCache = NativeCache.getInstance();
                    AdCacheUtils.checkDuplicate(nativeCache.lock, nativeCache.config, nativeCache.pending, rewardedPlacement.placementId, rewardedAd);
                }
            } else if (adShowListener != null) {
                OptAdErrorEnum optAdErrorEnum = OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD;
                adShowListener.onAdShowFailed(null, new OptAdError(optAdErrorEnum.getCode(), 0, optAdErrorEnum.getMsg()));
            }
        } else {
            if (AfChannelHelper.resolveMaxChannel()) {
                // Same MAX-first fallback in RewardedAdCache mode; cachedAd ends up holding the
                // MAX ad, the first valid ad, or null.
                rewardedPlacement.cachedAd = (RewardedAdShower) RewardedAdCache.getInstance().getByPlatform(OptAdPlatform.MAX, rewardedPlacement.placementId);
                if (rewardedPlacement.cachedAd == null) {
                    rewardedPlacement.cachedAd = (RewardedAdShower) RewardedAdCache.getInstance().getFirstValid(rewardedPlacement.placementId);
                }
            } else {
                rewardedPlacement.cachedAd = (RewardedAdShower) RewardedAdCache.getInstance().getFirstValid(rewardedPlacement.placementId);
            }
            ActualAdHolder adHolder = rewardedPlacement.cachedAd;
            if (adHolder != null) {
                OptAdInfoInner adInfoInner = adHolder.info;
                if (adInfoInner != null) {
                    int platformId = adInfoInner.getPlatformId();
                    // Same background refusal as show(), keyed on the cached ad's own platform id,
                    // and again it leaves the ad cached.
                    if ((platformId == OptAdPlatform.ADMOB || platformId == OptAdPlatform.PANGLE) && ActivityTracker.getInstance().isInBackground()) {
                        if (adShowListener != null) {
                            OptAdErrorEnum optAdErrorEnum = OptAdErrorEnum.ERROR_SHOW_ERROR_BACKGROUND_SHOW;
                            adShowListener.onAdShowFailed(null, new OptAdError(optAdErrorEnum.getCode(), 0, optAdErrorEnum.getMsg()));
                        }
                        return renderView;
                    }
                }
                RewardedAdShower shower = rewardedPlacement.cachedAd;
                ((ActualAdRewarded) shower.ad).placementId = rewardedPlacement.placementId;
                renderView = shower.show(activity, sceneId, optAdSceneType, adShowListener);
                RewardedAdCache.getInstance().removeAd(rewardedPlacement.cachedAd);
            } else if (adShowListener != null) {
                OptAdErrorEnum optAdErrorEnum = OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD;
                adShowListener.onAdShowFailed(null, new OptAdError(optAdErrorEnum.getCode(), 0, optAdErrorEnum.getMsg()));
            }
        }
        return renderView;
    }

    /**
     * Shows only an ad of the given platform, with no fallback to other platforms and no
     * scene-block check. In NativeCache mode an ad with null adInfo is treated as no ad and the
     * caller gets ERROR_SHOW_ERROR_NO_AD.
     */
    public IRenderView showPlatform(Activity activity, String sceneId, OptAdSceneType optAdSceneType, int platform, OptAdShowListener adShowListener) {
        RewardedPlacement rewardedPlacement = this.optRewardMgr;
        boolean useNewCache = AdSdk.getInstance().isAvailable();
        IRenderView renderView = null;
        if (useNewCache) {
            RewardedAd2 rewardedAd = NativeCache.getInstance().pollByPlatform(platform, rewardedPlacement.placementId);
            if (rewardedAd != null && rewardedAd.adInfo != null) {
                rewardedAd.setPositionInfo(sceneId, optAdSceneType, rewardedPlacement.placementId);
                AdEventUtil.reportShowRequest(rewardedAd.adInfo, sceneId, rewardedPlacement.placementId);
                String placementId = rewardedPlacement.placementId;
                if (rewardedAd.show(activity, new ShowReportingListener(rewardedAd, sceneId, optAdSceneType, placementId, adShowListener))) {
                    NativeCache nativeCache = NativeCache.getInstance();
                    AdCacheUtils.checkDuplicate(nativeCache.lock, nativeCache.config, nativeCache.pending, rewardedPlacement.placementId, rewardedAd);
                }
            } else if (adShowListener != null) {
                OptAdErrorEnum optAdErrorEnum = OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD;
                adShowListener.onAdShowFailed(null, new OptAdError(optAdErrorEnum.getCode(), 0, optAdErrorEnum.getMsg()));
            }
        } else {
            RewardedAdShower adShower = (RewardedAdShower) RewardedAdCache.getInstance().getByPlatform(platform, rewardedPlacement.placementId);
            // Replaces cachedAd before any check, null included, as show() does.
            rewardedPlacement.cachedAd = adShower;
            if (adShower != null) {
                // Here the background check uses the requested platform rather than the cached
                // ad's own platform id. It applies only when adInfoInner is non-null.
                if (adShower.info != null && (platform == OptAdPlatform.ADMOB || platform == OptAdPlatform.PANGLE) && ActivityTracker.getInstance().isInBackground()) {
                    if (adShowListener != null) {
                        OptAdErrorEnum optAdErrorEnum = OptAdErrorEnum.ERROR_SHOW_ERROR_BACKGROUND_SHOW;
                        adShowListener.onAdShowFailed(null, new OptAdError(optAdErrorEnum.getCode(), 0, optAdErrorEnum.getMsg()));
                    }
                } else {
                    // Reached only when the background refusal does not apply; the refusal branch
                    // above is not an early return but likewise skips show() and removeAd and
                    // returns null.
                    RewardedAdShower shower = rewardedPlacement.cachedAd;
                    ((ActualAdRewarded) shower.ad).placementId = rewardedPlacement.placementId;
                    renderView = shower.show(activity, sceneId, optAdSceneType, adShowListener);
                    // Removed from RewardedAdCache after show() returns, as in show(); cachedAd
                    // keeps the reference for destroy().
                    RewardedAdCache.getInstance().removeAd(rewardedPlacement.cachedAd);
                }
            } else if (adShowListener != null) {
                OptAdErrorEnum optAdErrorEnum = OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD;
                adShowListener.onAdShowFailed(null, new OptAdError(optAdErrorEnum.getCode(), 0, optAdErrorEnum.getMsg()));
            }
        }
        return renderView;
    }
}
