/*
 * Wraps one native-ad placement id behind the IOptAdRender calls for loading, readiness checks,
 * cache counts, showing into a container and teardown. Each cache and show method checks
 * AdSdk.isAvailable at call time. When it is true, the method reads InterstitialCache entries
 * through AdCacheUtils under the cache's lock and gets NativeAd2 mediation ads; otherwise it asks
 * AdLoadManager for NativeAdShower holders wrapping ActualAdNative. Loading passes an
 * isLoading-clearing listener either to a config callback or to a delayed LoadTask.
 * isLoadComplete, stopAutoLoad and destroy all act on the PlacementRegistry controller for the id.
 */
package com.jalvator.ads.optAdApi.ad;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvator.ads.optActualAd.ad.ActualAd;
import com.jalvator.ads.optActualAd.ad.ActualAdNative;
import com.jalvator.ads.optAdApi.OptAdSdk;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.valneren.verse.R;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;
import com.jalvator.ads.optAdApi.bean.OptAdSceneType;
import com.jalvator.ads.optAdApi.bean.OptStatus;
import com.jalvator.ads.optAdApi.listener.OptAdLoadExListener;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optAdApi.listener.OptAdRenderShowListener;
import com.jalvator.ads.optAdApi.renderview.IRenderView;

import app.context.AppContextProvider;
import ads.bidding.PlacementConfigChecker;
import ad.cache2.AdCacheManager;
import ad.cache.AdCacheUtils;
import adconfig.AdConfigManager;
import ads.foreground.ActivityTracker;
import ad.cache.InterstitialCache;
import ads.config.AdSdk;
import ads.fetch.ConfigManager;
import ads.mediation.NativeAd2;
import ads.mediation.RenderViewAdapter;
import ads.nativeview.NativeAdLayout2;
import ads.placement3.AdPlacement;
import ads.placement3.ContentUrlSetter;
import ads.placement3.LoadTask;
import ads.placement3.ConfigLoadCallback;
import ads.placement3.AdLoadManager;
import ads.placement3.PlacementRegistry;
import ads.placement3.ShowListenerWrapper;
import price.PriceLevels;
import ad.report.AdEventUtil;
import ads.placement3.ConfigReadyLoader;
import adconfig.AfChannelHelper;
import app.ads.core.BackgroundTimer;
import ads.cache.NativeAdShower;

import java.util.ArrayList;
import java.util.Random;

/**
 * Native ad placement facade for one placement id. Nearly every call branches on
 * AdSdk.isAvailable, using InterstitialCache with mediation ads when it is set and AdLoadManager with
 * NativeAdShower holders when it is not, so both branches must stay in step.
 */
public class OptNative implements IOptAdRender {

    /**
     * Carries the placement id that keys every cache, registry and report call here. Its loader
     * field holds the NativeAdShower last picked on the AdLoadManager branch, which destroy later
     * uses to destroy the held ActualAdNative.
     */
    private final AdPlacement optNativeMgr;
    /**
     * Set true once loadAd passes the SDK-init check. Cleared only by the wrapping listener's
     * onAdLoadEnd or cannotConcurrencyLoadByPlacementIsLoading callback. While it is set,
     * isLoadComplete reports false even if the controller says the load is complete.
     */
    private boolean isLoading = false;

    /**
     * Each instance builds its own AdPlacement, but caches and the registry are keyed by the id.
     * Two instances with the same id therefore share cached ads and the registry controller.
     */
    public OptNative(String placementId) {
        this.optNativeMgr = new AdPlacement(placementId);
    }

    /**
     * Counts cached ads for this placement whose price level is in
     * PriceLevels.getHighOrMidPriceLevels, taken from whichever store the current mode uses.
     */
    public int availableHighOrMidPriceCacheNum() {
        int count;
        if (AdSdk.getInstance().isAvailable()) {
            InterstitialCache cacheManager = InterstitialCache.getInstance();
            String placementId = optNativeMgr.placementId;
            ArrayList levels = PriceLevels.getHighOrMidPriceLevels();
            // The same lock object is handed to every AdCacheUtils call in this class, and destroy
            // synchronizes on it directly.
            count = AdCacheUtils.countInstanceMatches(cacheManager.lock, cacheManager.entries, placementId, levels);
        } else {
            count = AdLoadManager.getInstance().countAvailable(optNativeMgr.placementId, PriceLevels.getHighOrMidPriceLevels());
        }
        return count;
    }

    @Override
    public void destroy() {
        PlacementRegistry registry = PlacementRegistry.getInstance();
        // Removing the controller from the registry means later isLoadComplete calls for this id
        // find no controller and return false.
        AdCacheManager loader = registry.controllers.remove(optNativeMgr.placementId);
        if (loader != null) {
            loader.stopAutoLoad();
            loader.destroy();
        }
        // Cache entries are cleared only in the store of the mode active now; ads cached under the
        // other mode stay in place.
        if (AdSdk.getInstance().isAvailable()) {
            InterstitialCache cacheManager = InterstitialCache.getInstance();
            String placementId = optNativeMgr.placementId;
            if (placementId != null) {
                synchronized (cacheManager.lock) {
                    // pending is cleared under the lock because showMediationAd passes the same
                    // map and lock to AdCacheUtils.checkDuplicate.
                    cacheManager.pending.remove(placementId);
                }
                AdCacheUtils.removeKey(cacheManager.lock, cacheManager.entries, placementId);
            }
        } else {
            AdLoadManager.getInstance().getOrCreateList(optNativeMgr.placementId).clear();
        }
        // The holder last picked by a show call or by getNativeRatioBeforeShow has its ad
        // destroyed, even if it was already shown. The reference is then dropped, so a second
        // destroy skips this step.
        NativeAdShower current = optNativeMgr.loader;
        if (current != null) {
            ActualAd actualAd = current.ad;
            if (actualAd != null) {
                ((ActualAdNative) actualAd).destroy();
            }
        }
        optNativeMgr.loader = null;
    }

    @Override
    public int getAdType() {
        // Type code 3 is the same value this class passes to AdEventUtil and PlacementConfigChecker.
        return 3;
    }

    /**
     * No price levels are passed here, unlike availableHighOrMidPriceCacheNum.
     */
    public int getAvailableCacheNum() {
        if (AdSdk.getInstance().isAvailable()) {
            InterstitialCache cacheManager = InterstitialCache.getInstance();
            return AdCacheUtils.countAvailable(cacheManager.lock, cacheManager.entries, optNativeMgr.placementId);
        }
        return AdLoadManager.getInstance().countValid(optNativeMgr.placementId);
    }

    public double getNativeRatioBeforeShow() {
        if (AdSdk.getInstance().isAvailable()) {
            InterstitialCache cacheManager = InterstitialCache.getInstance();
            String placementId = optNativeMgr.placementId;
            NativeAd2 ad = (NativeAd2) AdCacheUtils.findFirstAvailable(cacheManager.lock, cacheManager.entries, placementId);
        } else {
            NativeAdShower wrapper = (NativeAdShower) AdLoadManager.getInstance().getFirstValid(optNativeMgr.placementId);
            optNativeMgr.loader = wrapper;
            if (wrapper != null) {
                ((ActualAdNative) wrapper.ad).getClass();
            }
        }
        return 0.0;
    }

    public String getPlacementId() {
        return optNativeMgr.placementId;
    }

    @Override
    public OptAdInfo isHighOrMidPriceReady() {
        // Delegates with scene "default"; the scene overload further down passes the caller's
        // scene instead.
        return optNativeMgr.getCachedAd("default");
    }

    @Override
    public boolean isLoadComplete() {
        PlacementRegistry registry = PlacementRegistry.getInstance();
        AdCacheManager loader = registry.controllers.get(optNativeMgr.placementId);
        // A missing controller (never registered, or removed by stopAutoLoad or destroy) gives
        // false. Otherwise completion also needs no load from this object still in flight.
        if (loader == null ? false : loader.isLoadComplete()) {
            return !this.isLoading;
        }
        return false;
    }

    @Override
    public OptAdInfo isReady() {
        // Goes through isReady(String), so the readiness events are reported under scene
        // "default".
        return isReady("default");
    }

    @Override
    public OptAdInfo isReadyForGame() {
        // Unlike isReady, this delegates to AdPlacement.fetchAd and reports nothing from this
        // class.
        return optNativeMgr.fetchAd("default");
    }

    /**
     * Looks up a cached ad from the given platform and returns its OptAdInfo, or null on a miss.
     * The first report is sent before the lookup and the second carries the hit flag, both under
     * scene "default".
     */
    public OptAdInfo isReadyPlatform(int platform) {
        AdEventUtil.reportStubOne(optNativeMgr.placementId, 3, "default");
        boolean newCache = AdSdk.getInstance().isAvailable();
        OptAdInfo info = null;
        if (newCache) {
            InterstitialCache cacheManager = InterstitialCache.getInstance();
            String placementId = optNativeMgr.placementId;
            NativeAd2 ad = (NativeAd2) AdCacheUtils.findByPlatform(cacheManager.lock, cacheManager.entries, platform, placementId);
            // This branch also requires adInfo, so an ad found without it counts as a miss and
            // reports false.
            if (ad != null && ad.adInfo != null) {
                AdEventUtil.reportStubTwo(optNativeMgr.placementId, 3, "default", true);
                info = ad.toOptAdInfo();
            } else {
                AdEventUtil.reportStubTwo(optNativeMgr.placementId, 3, "default", false);
            }
        } else {
            NativeAdShower wrapper = (NativeAdShower) AdLoadManager.getInstance().getByPlatform(platform, optNativeMgr.placementId);
            // A holder whose ad field is null counts as a miss, so the cast below only runs on a
            // present ad.
            if (wrapper != null && wrapper.ad != null) {
                AdEventUtil.reportStubTwo(optNativeMgr.placementId, 3, "default", true);
                info = ((ActualAdNative) wrapper.ad).optAdInfo;
            } else {
                AdEventUtil.reportStubTwo(optNativeMgr.placementId, 3, "default", false);
            }
        }
        return info;
    }

    @Override
    public void loadAd(boolean forceLoad, OptAdLoadListener listener) {
        // Fails at once through the listener with ERROR_LOAD_NO_SDK_INIT and leaves isLoading
        // untouched. A null listener makes this a silent return.
        if (!OptAdSdk.checkInitialize()) {
            if (listener != null) {
                OptAdErrorEnum errorEnum = OptAdErrorEnum.ERROR_LOAD_NO_SDK_INIT;
                listener.onAdLoadEnd(OptStatus.STATUS_FAILED, null, new OptAdError(errorEnum.getCode(), 0, errorEnum.getMsg()));
            }
            return;
        }
        // Set before either path starts, so isLoadComplete returns false until the wrapper below
        // receives an end or concurrency callback.
        this.isLoading = true;
        
        // The wrapper clears isLoading on the two terminal callbacks and forwards onAdLoadFirst
        // unchanged. Every forward guards against a null caller listener.
        OptAdLoadExListener exListener = new OptAdLoadExListener() {
            @Override
            public void cannotConcurrencyLoadByPlacementIsLoading() {
                isLoading = false;
                if (listener != null) listener.cannotConcurrencyLoadByPlacementIsLoading();
            }

            @Override
            public void onAdLoadEnd(OptStatus status, OptAdInfo optAdInfo, OptAdError optAdError) {
                isLoading = false;
                if (listener != null) listener.onAdLoadEnd(status, optAdInfo, optAdError);
            }

            @Override
            public void onAdLoadFirst(OptAdInfo optAdInfo) {
                if (listener != null) listener.onAdLoadFirst(optAdInfo);
            }

            @Override
            public void onInstanceLoadEnd(OptStatus status, OptAdInfo optAdInfo, OptAdError optAdError) {
                // instanceof is false for null, so a null listener, or a plain OptAdLoadListener,
                // skips this callback.
                if (listener instanceof OptAdLoadExListener) {
                    ((OptAdLoadExListener) listener).onInstanceLoadEnd(status, optAdInfo, optAdError);
                }
            }
        };
        // Deferral needs all four conditions: the load is not forced, the config enables hourly
        // control, the app is in the background and BackgroundTimer reports the top of the hour.
        // If any one is false, the load starts now.
        if (!forceLoad && AdSdk.getInstance().getConfig().isLoadHourlyControl()
                && ActivityTracker.getInstance().isInBackground() && BackgroundTimer.isTopOfHour()) {
            // Hourly load control: defer the load by a random 2 to 20 minutes
            long delay = (new Random().nextInt(19) + 2) * 60000;
            // The task gets the wrapped listener and the same forceLoad flag, which is always
            // false on this path.
            LoadTask task = new LoadTask(optNativeMgr, forceLoad, exListener);
            BackgroundTimer.backgroundHandler.postDelayed(task, delay);
        } else {
            PlacementRegistry registry = PlacementRegistry.getInstance();
            String placementId = optNativeMgr.placementId;
            Context context = AppContextProvider.getInstance().getContext();
            // Each mode goes through its own config service: ConfigManager.loadConfig with a
            // ConfigReadyLoader, or AdConfigManager.requestConfig with a ConfigLoadCallback. Both
            // callbacks get the wrapped listener, the id, the registry and forceLoad.
            if (AdSdk.getInstance().isAvailable()) {
                ConfigManager.getInstance().loadConfig(context, placementId,
                        new ConfigReadyLoader(exListener, placementId, registry, forceLoad));
            } else {
                AdConfigManager.getInstance().requestConfig(context,
                        new ConfigLoadCallback(exListener, placementId, registry, forceLoad));
            }
        }
    }

    /**
     * Nothing is stored on this object; the registry, id and URL all go to the ContentUrlSetter
     * callback.
     */
    public void setContentUrl(String contentUrl) {
        PlacementRegistry registry = PlacementRegistry.getInstance();
        String placementId = optNativeMgr.placementId;
        Context context = AppContextProvider.getInstance().getContext();
        // The content URL is applied through AdConfigManager.requestConfig whichever cache mode is active, so
        // it takes effect only once config is ready.
        AdConfigManager.getInstance().requestConfig(context, new ContentUrlSetter(registry, placementId, contentUrl));
    }

    @Override
    public void shouldShow(String scene) {
        // Reports the intent to show under ad type 3, without checking or touching any cache.
        AdEventUtil.reportShouldShow(optNativeMgr.placementId, scene, 3);
    }

    /**
     * Takes one cached ad for the placement and renders it into the container. Returns the view,
     * or null on every failure path, with the cause given to the listener when there is one.
     */
    public IRenderView show(ViewGroup container, String scene, OptAdSceneType sceneType, int layout, OptAdRenderShowListener listener) {
        boolean newCache = AdSdk.getInstance().isAvailable();
        IRenderView view = null;
        if (newCache) {
            // Scene blocking is checked only in the mediation branch, and a null scene is checked
            // as the empty string. A blocked scene reports ERROR_SHOW_ERROR_SCENE_BLOCK before any
            // ad is polled.
            if (PlacementConfigChecker.isSceneBlocked(3, scene != null ? scene : "")) {
                if (listener != null) {
                    OptAdErrorEnum errorEnum = OptAdErrorEnum.ERROR_SHOW_ERROR_SCENE_BLOCK;
                    listener.onAdShowFailed(null, new OptAdError(errorEnum.getCode(), 0, errorEnum.getMsg()));
                }
            } else {
                NativeAd2 ad = InterstitialCache.getInstance().pollByPlacement(optNativeMgr.placementId);
                if (ad != null) {
                    view = showMediationAd(ad, container, scene, sceneType, layout, listener);
                } else if (listener != null) {
                    OptAdErrorEnum errorEnum = OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD;
                    listener.onAdShowFailed(null, new OptAdError(errorEnum.getCode(), 0, errorEnum.getMsg()));
                    // On a miss the listener is registered with the cache for this placement after
                    // onAdShowFailed has run; with a null listener neither happens.
                    InterstitialCache.getInstance().addListener(optNativeMgr.placementId, listener);
                }
            }
        } else {
            NativeAdShower wrapper = (NativeAdShower) AdLoadManager.getInstance().getFirstValid(optNativeMgr.placementId);
            // Stored before showing so that destroy can later destroy this holder's ad.
            optNativeMgr.loader = wrapper;
            if (wrapper != null) {
                ((ActualAdNative) wrapper.ad).placementId = optNativeMgr.placementId;
                // The native ad is given this placement id before wrapper.show renders it with the
                // layout, scene and listener.
                view = wrapper.show(layout, container, sceneType, listener, scene);
                // The holder is removed from AdLoadManager after show returns, whether or not a
                // view came back.
                AdLoadManager.getInstance().removeAd(optNativeMgr.loader);
            } else if (listener != null) {
                OptAdErrorEnum errorEnum = OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD;
                listener.onAdShowFailed(null, new OptAdError(errorEnum.getCode(), 0, errorEnum.getMsg()));
                AdLoadManager.getInstance().addRenderListener(optNativeMgr.placementId, listener);
            }
        }
        return view;
    }

    /**
     * Same flow as show, but with no scene-block check. When AfChannelHelper.resolveMaxChannel is
     * true, an OptAdPlatform.MAX ad is tried first in both branches.
     */
    public IRenderView showForGame(ViewGroup container, String scene, OptAdSceneType sceneType, int layout, OptAdRenderShowListener listener) {
        boolean newCache = AdSdk.getInstance().isAvailable();
        IRenderView view = null;
        if (newCache) {
            NativeAd2 ad;
            // Prefer platform 20 when the policy allows it, else take any cached ad
            if (AfChannelHelper.resolveMaxChannel()) {
                ad = InterstitialCache.getInstance().pollByPlatform(OptAdPlatform.MAX, optNativeMgr.placementId);
                if (ad == null) {
                    ad = InterstitialCache.getInstance().pollByPlacement(optNativeMgr.placementId);
                }
            } else {
                ad = InterstitialCache.getInstance().pollByPlacement(optNativeMgr.placementId);
            }
            if (ad != null) {
                view = showMediationAd(ad, container, scene, sceneType, layout, listener);
            } else if (listener != null) {
                OptAdErrorEnum errorEnum = OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD;
                listener.onAdShowFailed(null, new OptAdError(errorEnum.getCode(), 0, errorEnum.getMsg()));
                InterstitialCache.getInstance().addListener(optNativeMgr.placementId, listener);
            }
        } else {
            if (AfChannelHelper.resolveMaxChannel()) {
                // The assignment inside the condition stores the MAX lookup in loader and, when it
                // is null, replaces it with the first valid holder.
                if ((optNativeMgr.loader = (NativeAdShower) AdLoadManager.getInstance().getByPlatform(OptAdPlatform.MAX, optNativeMgr.placementId)) == null) {
                    optNativeMgr.loader = (NativeAdShower) AdLoadManager.getInstance().getFirstValid(optNativeMgr.placementId);
                }
            } else {
                optNativeMgr.loader = (NativeAdShower) AdLoadManager.getInstance().getFirstValid(optNativeMgr.placementId);
            }
            NativeAdShower wrapper = optNativeMgr.loader;
            if (wrapper != null) {
                ((ActualAdNative) wrapper.ad).placementId = optNativeMgr.placementId;
                view = wrapper.show(layout, container, sceneType, listener, scene);
                AdLoadManager.getInstance().removeAd(optNativeMgr.loader);
            } else if (listener != null) {
                OptAdErrorEnum errorEnum = OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD;
                listener.onAdShowFailed(null, new OptAdError(errorEnum.getCode(), 0, errorEnum.getMsg()));
                AdLoadManager.getInstance().addRenderListener(optNativeMgr.placementId, listener);
            }
        }
        return view;
    }

    /**
     * Shows only an ad from the given platform. With no match it fails with ERROR_SHOW_ERROR_NO_AD
     * instead of falling back to another platform, and like showForGame it skips the scene-block
     * check.
     */
    public IRenderView showPlatform(ViewGroup container, String scene, OptAdSceneType sceneType, int layout, int platform, OptAdRenderShowListener listener) {
        boolean newCache = AdSdk.getInstance().isAvailable();
        IRenderView view = null;
        if (newCache) {
            NativeAd2 ad = InterstitialCache.getInstance().pollByPlatform(platform, optNativeMgr.placementId);
            // An ad without adInfo is treated as no ad here. It has already come out of
            // pollByPlatform, and this method neither renders it nor hands it back to the cache.
            if (ad != null && ad.adInfo != null) {
                view = showMediationAd(ad, container, scene, sceneType, layout, listener);
            } else if (listener != null) {
                OptAdErrorEnum errorEnum = OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD;
                listener.onAdShowFailed(null, new OptAdError(errorEnum.getCode(), 0, errorEnum.getMsg()));
                InterstitialCache.getInstance().addListener(optNativeMgr.placementId, listener);
            }
        } else {
            NativeAdShower wrapper = (NativeAdShower) AdLoadManager.getInstance().getByPlatform(platform, optNativeMgr.placementId);
            optNativeMgr.loader = wrapper;
            if (wrapper != null) {
                ((ActualAdNative) wrapper.ad).placementId = optNativeMgr.placementId;
                view = wrapper.show(layout, container, sceneType, listener, scene);
                AdLoadManager.getInstance().removeAd(optNativeMgr.loader);
            } else if (listener != null) {
                OptAdErrorEnum errorEnum = OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD;
                listener.onAdShowFailed(null, new OptAdError(errorEnum.getCode(), 0, errorEnum.getMsg()));
                AdLoadManager.getInstance().addRenderListener(optNativeMgr.placementId, listener);
            }
        }
        return view;
    }

    // Renders a cached mediation ad and records it as shown; reports a failure when rendering returns nothing
    private IRenderView showMediationAd(NativeAd2 ad, ViewGroup container, String scene, OptAdSceneType sceneType, int layout, OptAdRenderShowListener listener) {
        IRenderView view = null;
        // Scene, scene type and placement id are attached to the ad, and the caller's listener is
        // wrapped, before render is called.
        ad.setPositionInfo(scene, sceneType, optNativeMgr.placementId);
        String placementId = optNativeMgr.placementId;
        ad.renderListener = new ShowListenerWrapper(listener, ad, scene, sceneType, placementId);
        // The show request is reported before rendering, so it is counted even when render returns
        // null.
        AdEventUtil.reportShowRequest(ad.adInfo, scene, optNativeMgr.placementId);
        // createLayout returns null for a null container, and that null is passed to render as is.
        RenderViewAdapter renderView = ad.render(createLayout(container, layout));
        if (renderView != null) {
            InterstitialCache cacheManager = InterstitialCache.getInstance();
            // checkDuplicate runs only after a successful render, with the cache's lock, config
            // and pending map.
            AdCacheUtils.checkDuplicate(cacheManager.lock, cacheManager.config, cacheManager.pending, optNativeMgr.placementId, ad);
            view = renderView;
        } else if (listener != null) {
            // The failure uses code -2 with the message "show return false". With no listener the
            // failure is silent and null is returned.
            listener.onAdShowFailed(ad.toOptAdInfo(), new OptAdError(-2, 0, "show return false"));
        }
        return view;
    }

    @Override
    public void stopAutoLoad() {
        PlacementRegistry registry = PlacementRegistry.getInstance();
        // Unlike destroy, the controller is only stopped, not destroyed, and cache entries and the
        // held holder are left as they are. From here on isLoadComplete returns false for this id.
        AdCacheManager loader = registry.controllers.remove(optNativeMgr.placementId);
        if (loader != null) {
            loader.stopAutoLoad();
        }
    }

    @Override
    public OptAdInfo isHighOrMidPriceReady(String scene) {
        // Same as the no-argument form, but the caller's scene goes to AdPlacement.getCachedAd.
        return optNativeMgr.getCachedAd(scene);
    }

    @Override
    public OptAdInfo isReady(String scene) {
        // Returns the first available ad's OptAdInfo, or null. One event is reported before the
        // lookup and one with the hit flag after it, both under the caller's scene.
        AdEventUtil.reportStubOne(optNativeMgr.placementId, 3, scene);
        boolean newCache = AdSdk.getInstance().isAvailable();
        OptAdInfo info = null;
        if (newCache) {
            InterstitialCache cacheManager = InterstitialCache.getInstance();
            String placementId = optNativeMgr.placementId;
            // Here any found ad counts as a hit, with no adInfo check, and toOptAdInfo builds the
            // result.
            NativeAd2 ad = (NativeAd2) AdCacheUtils.findFirstAvailable(cacheManager.lock, cacheManager.entries, placementId);
            if (ad != null) {
                AdEventUtil.reportStubTwo(optNativeMgr.placementId, 3, scene, true);
                info = ad.toOptAdInfo();
            } else {
                AdEventUtil.reportStubTwo(optNativeMgr.placementId, 3, scene, false);
            }
        } else {
            NativeAdShower wrapper = (NativeAdShower) AdLoadManager.getInstance().getFirstValid(optNativeMgr.placementId);
            if (wrapper != null && wrapper.ad != null) {
                AdEventUtil.reportStubTwo(optNativeMgr.placementId, 3, scene, true);
                info = ((ActualAdNative) wrapper.ad).optAdInfo;
            } else {
                AdEventUtil.reportStubTwo(optNativeMgr.placementId, 3, scene, false);
            }
        }
        return info;
    }

    @Override
    public OptAdInfo isReadyForGame(String scene) {
        // Like isReadyForGame(), but passes the caller's scene to AdPlacement.fetchAd.
        return optNativeMgr.fetchAd(scene);
    }

    // The app's native layout inside a NativeAdLayout2, added to the container, for the network to fill
    private static NativeAdLayout2 createLayout(ViewGroup container, int layout) {
        // A null container yields null without inflating anything.
        if (container == null) {
            return null;
        }
        // Inflated with attachToRoot false, so the root is not yet in the container; it is added
        // below, wrapped or not.
        View view = LayoutInflater.from(container.getContext()).inflate(layout, container, false);
        NativeAdLayout2 adLayout;
        if (view instanceof NativeAdLayout2) {
            adLayout = (NativeAdLayout2) view;
        } else {
            adLayout = new NativeAdLayout2(container.getContext());
            adLayout.addView(view);
        }
        // The slots the network fills and registers
        adLayout.setTitleView(view.findViewById(R.id.ad_title));
        // Each slot is looked up from the inflated root, so an id missing from the layout passes
        // null to its setter.
        adLayout.setDescView(view.findViewById(R.id.ad_desc));
        adLayout.setCallToActionView(view.findViewById(R.id.ad_btn));
        adLayout.setAdFlagView(view.findViewById(R.id.ad_flag));
        adLayout.setMediaView(view.findViewById(R.id.ad_media));
        adLayout.setAdIconView(view.findViewById(R.id.ad_icon_media));
        // Views already in the container are removed first, so repeated shows into one container
        // leave only the newest ad layout.
        container.removeAllViews();
        container.addView(adLayout);
        return adLayout;
    }
}
