/*
 * Serves interstitial ads for one placement ID, choosing on every call between two stores:
 * SplashCache sessions when AdSdk reports available, otherwise ImpressionTracker holders. The two
 * info methods look an ad up without removing it in this code, and report the lookup to
 * AdEventUtil with a found flag. The three show methods take an ad, show it and return its view.
 * When no ad can be shown they report the failure through the listener's onAdShowFailed and return
 * null. On the session path the caller's listener is wrapped in a TrackingShowListener; on the
 * holder path the holder is kept in showingAd and then removed from the tracker.
 */
package ads.loader;

import android.app.Activity;

import com.jalvator.ads.optActualAd.ad.ActualAdInterstitial;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;
import com.jalvator.ads.optAdApi.bean.OptAdSceneType;
import com.jalvator.ads.optAdApi.listener.OptAdShowListener;
import com.jalvator.ads.optAdApi.renderview.IRenderView;

import ads.bidding.PlacementConfigChecker;

import ad.cache.AdCacheUtils;
import ad.cache.SplashCache;

import ads.cache.CachedAdHolder;

import ads.config.AdSdk;

import ads.foreground.ActivityTracker;

import ad.report.AdEventUtil;

import adconfig.AfChannelHelper;

import price.PriceLevels;

import ads.mediation.InterstitialSession;
import ads.mediation.MediationAdBase;

public final class InterstitialAdController {

    /**
     * Every lookup, report and shown ad is tagged with this ID.
     */
    public final String placementId;

    /**
     * Written by each holder-path show call, with null when nothing is found, and not cleared
     * after removeAd, so it keeps the last holder taken.
     */
    public CachedAdHolder showingAd;

    public InterstitialAdController(String placementId) {
        this.placementId = placementId;
    }

    public final OptAdInfo getAdInfoByInstance(String scene) {
        // One reportStubOne before the lookup, then exactly one reportStubTwo whose last argument
        // tells whether an ad was found.
        AdEventUtil.reportStubOne(this.placementId, 2, scene);
        if (AdSdk.getInstance().isAvailable()) {
            SplashCache cache = SplashCache.getInstance();
            // Only high or mid price levels qualify, so a session at any other level is reported
            // as not found.
            MediationAdBase session = (InterstitialSession) AdCacheUtils.findByInstance(cache.lock, cache.entries, this.placementId, PriceLevels.getHighOrMidPriceLevels());
            if (session != null) {
                AdEventUtil.reportStubTwo(this.placementId, 2, scene, true);
                return session.toOptAdInfo();
            }
            AdEventUtil.reportStubTwo(this.placementId, 2, scene, false);
            return null;
        }
        // The holder path uses the same price levels; a null holder and a holder with a null ad
        // both count as not found.
        CachedAdHolder byInstanceValue = (CachedAdHolder) ImpressionTracker.getInstance().getByInstanceValue(this.placementId, PriceLevels.getHighOrMidPriceLevels());
        if (byInstanceValue == null || byInstanceValue.ad == null) {
            AdEventUtil.reportStubTwo(this.placementId, 2, scene, false);
            return null;
        }
        AdEventUtil.reportStubTwo(this.placementId, 2, scene, true);
        // The cast requires the holder's ad to be an ActualAdInterstitial.
        return ((ActualAdInterstitial) byInstanceValue.ad).optAdInfo;
    }

    public final IRenderView showByPlatform(Activity activity, String scene, OptAdSceneType sceneType, boolean showFlag, int platformId, OptAdShowListener listener) {
        if (AdSdk.getInstance().isAvailable()) {
            // Unlike show, this path also needs the polled session's adInfo to be non-null before
            // showing.
            InterstitialSession pollByPlatform = SplashCache.getInstance().pollByPlatform(platformId, this.placementId);
            if (pollByPlatform != null && pollByPlatform.adInfo != null) {
                // Scene and placement are set on the session before the show request is reported,
                // so that the report and later tracking events carry them.
                pollByPlatform.setPositionInfo(scene, sceneType, this.placementId);
                AdEventUtil.reportShowRequest(pollByPlatform.adInfo, scene, this.placementId);
                // The caller's listener may be null; it is handed to the wrapper as is.
                TrackingShowListener trackingShowListener = new TrackingShowListener(pollByPlatform, scene, sceneType, this.placementId, listener);
                String placement = this.placementId;
                IRenderView view = pollByPlatform.show(activity, scene, sceneType, trackingShowListener);
                // The duplicate check against the cache's lock, config and pending collections
                // runs only when a view comes back.
                if (view != null) {
                    SplashCache cache = SplashCache.getInstance();
                    AdCacheUtils.checkDuplicate(cache.lock, cache.config, cache.pending, placement, pollByPlatform);
                }
                return view;
            } else if (listener == null) {
                return null;
            } else {
                // With no usable session, a caller that passed a listener gets the no-ad error; a
                // caller that passed none just gets null.
                OptAdError optAdError = new OptAdError(OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD.getCode(), 0, OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD.getMsg());
                listener.onAdShowFailed(null, optAdError);
                return null;
            }
        } else {
            // Picks a holder by platform ID for this placement.
            this.showingAd = (CachedAdHolder) ImpressionTracker.getInstance().getByPlatform(platformId, this.placementId);
            CachedAdHolder cachedAdHolder = this.showingAd;
            // A found holder is shown when its info is null, when its platform is neither of the
            // two checked, or when ActivityTracker reports interstitial force-close; for example
            // ADMOB with force-close false ends in the background-show error.
            if (cachedAdHolder != null) {
                // Platforms 4 and 6 are not shown from the background
                if (cachedAdHolder.info == null || ((platformId != OptAdPlatform.ADMOB && platformId != OptAdPlatform.PANGLE) || ActivityTracker.getInstance().isInterstitialForceClose())) {
                    ((ActualAdInterstitial) this.showingAd.ad).placementId = this.placementId;
                    // The holder is removed from the tracker right after show, whether or not a
                    // view was returned.
                    IRenderView show = this.showingAd.show(activity, scene, sceneType, showFlag, listener);
                    ImpressionTracker.getInstance().removeAd(this.showingAd);
                    return show;
                } else if (listener == null) {
                    return null;
                } else {
                    OptAdError optAdError2 = new OptAdError(OptAdErrorEnum.ERROR_SHOW_ERROR_BACKGROUND_SHOW.getCode(), 0, OptAdErrorEnum.ERROR_SHOW_ERROR_BACKGROUND_SHOW.getMsg());
                    listener.onAdShowFailed(null, optAdError2);
                    return null;
                }
            } else if (listener == null) {
                return null;
            } else {
                OptAdError optAdError3 = new OptAdError(OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD.getCode(), 0, OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD.getMsg());
                listener.onAdShowFailed(null, optAdError3);
                return null;
            }
        }
    }

    public final IRenderView show(Activity activity, String scene, OptAdSceneType sceneType, boolean showFlag, OptAdShowListener listener) {
        if (AdSdk.getInstance().isAvailable()) {
            // Scene blocking is checked only on the session path, and a null scene is checked as
            // an empty string.
            if (PlacementConfigChecker.isSceneBlocked(2, scene != null ? scene : "")) {
                if (listener == null) {
                    return null;
                }
                OptAdError optAdError = new OptAdError(OptAdErrorEnum.ERROR_SHOW_ERROR_SCENE_BLOCK.getCode(), 0, OptAdErrorEnum.ERROR_SHOW_ERROR_SCENE_BLOCK.getMsg());
                listener.onAdShowFailed(null, optAdError);
                return null;
            }
            // Any session for this placement will do; no platform filter and no adInfo check.
            InterstitialSession pollByPlacement = SplashCache.getInstance().pollByPlacement(this.placementId);
            if (pollByPlacement != null) {
                pollByPlacement.setPositionInfo(scene, sceneType, this.placementId);
                AdEventUtil.reportShowRequest(pollByPlacement.adInfo, scene, this.placementId);
                TrackingShowListener trackingShowListener = new TrackingShowListener(pollByPlacement, scene, sceneType, this.placementId, listener);
                String placement = this.placementId;
                IRenderView view = pollByPlacement.show(activity, scene, sceneType, trackingShowListener);
                if (view != null) {
                    SplashCache cache = SplashCache.getInstance();
                    AdCacheUtils.checkDuplicate(cache.lock, cache.config, cache.pending, placement, pollByPlacement);
                }
                return view;
            } else if (listener == null) {
                return null;
            } else {
                OptAdError optAdError2 = new OptAdError(OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD.getCode(), 0, OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD.getMsg());
                listener.onAdShowFailed(null, optAdError2);
                return null;
            }
        } else {
            // Takes the first valid holder for this placement.
            this.showingAd = (CachedAdHolder) ImpressionTracker.getInstance().getFirstValid(this.placementId);
            CachedAdHolder cachedAdHolder = this.showingAd;
            if (cachedAdHolder != null) {
                if (cachedAdHolder.info != null) {
                    int platformId = this.showingAd.info.getPlatformId();
                    // A holder with null info skips the platform check and is shown.
                    if ((platformId == OptAdPlatform.ADMOB || platformId == OptAdPlatform.PANGLE) && !ActivityTracker.getInstance().isInterstitialForceClose()) {
                        if (listener == null) {
                            return null;
                        }
                        OptAdError optAdError3 = new OptAdError(OptAdErrorEnum.ERROR_SHOW_ERROR_BACKGROUND_SHOW.getCode(), 0, OptAdErrorEnum.ERROR_SHOW_ERROR_BACKGROUND_SHOW.getMsg());
                        listener.onAdShowFailed(null, optAdError3);
                        return null;
                    }
                }
                ((ActualAdInterstitial) this.showingAd.ad).placementId = this.placementId;
                // The placement ID is written onto the ad before showing it, so the ad carries the
                // placement it was served for.
                IRenderView show = this.showingAd.show(activity, scene, sceneType, showFlag, listener);
                ImpressionTracker.getInstance().removeAd(this.showingAd);
                return show;
            } else if (listener == null) {
                return null;
            } else {
                OptAdError optAdError4 = new OptAdError(OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD.getCode(), 0, OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD.getMsg());
                listener.onAdShowFailed(null, optAdError4);
                return null;
            }
        }
    }

    public final OptAdInfo getPreferredAdInfo(String scene) {
        AdEventUtil.reportStubOne(this.placementId, 2, scene);
        if (AdSdk.getInstance().isAvailable()) {
            SplashCache cache = SplashCache.getInstance();
            // The preferred platform is tried first only when resolveMaxChannel returns true; if
            // that finds nothing, or the channel is off, the first available session is used.
            MediationAdBase session = AfChannelHelper.resolveMaxChannel() ? (InterstitialSession) AdCacheUtils.findByPlatform(cache.lock, cache.entries, OptAdPlatform.MAX, this.placementId) : null;
            if (session == null) {
                session = (InterstitialSession) AdCacheUtils.findFirstAvailable(cache.lock, cache.entries, this.placementId);
            }
            if (session != null) {
                AdEventUtil.reportStubTwo(this.placementId, 2, scene, true);
                return session.toOptAdInfo();
            }
            AdEventUtil.reportStubTwo(this.placementId, 2, scene, false);
            return null;
        }
        // Same two-step fallback on the holder path: the preferred platform first, then the first
        // valid holder.
        CachedAdHolder currentAd = AfChannelHelper.resolveMaxChannel() ? (CachedAdHolder) ImpressionTracker.getInstance().getByPlatform(OptAdPlatform.MAX, this.placementId) : null;
        if (currentAd == null) {
            currentAd = (CachedAdHolder) ImpressionTracker.getInstance().getFirstValid(this.placementId);
        }
        if (currentAd == null || currentAd.ad == null) {
            AdEventUtil.reportStubTwo(this.placementId, 2, scene, false);
            return null;
        }
        AdEventUtil.reportStubTwo(this.placementId, 2, scene, true);
        return ((ActualAdInterstitial) currentAd.ad).optAdInfo;
    }

    public final IRenderView showPreferred(Activity activity, String scene, OptAdSceneType sceneType, boolean showFlag, OptAdShowListener listener) {
        if (AdSdk.getInstance().isAvailable()) {
            // Mirrors getPreferredAdInfo's order, but polls the session so that it is taken out
            // for showing.
            InterstitialSession pollByPlatform = AfChannelHelper.resolveMaxChannel() ? SplashCache.getInstance().pollByPlatform(OptAdPlatform.MAX, this.placementId) : null;
            if (pollByPlatform == null) {
                pollByPlatform = SplashCache.getInstance().pollByPlacement(this.placementId);
            }
            // Any non-null session is shown; unlike showByPlatform, a null adInfo is not rejected.
            if (pollByPlatform != null) {
                pollByPlatform.setPositionInfo(scene, sceneType, this.placementId);
                AdEventUtil.reportShowRequest(pollByPlatform.adInfo, scene, this.placementId);
                TrackingShowListener trackingShowListener = new TrackingShowListener(pollByPlatform, scene, sceneType, this.placementId, listener);
                String placement = this.placementId;
                IRenderView view = pollByPlatform.show(activity, scene, sceneType, trackingShowListener);
                if (view != null) {
                    SplashCache cache = SplashCache.getInstance();
                    AdCacheUtils.checkDuplicate(cache.lock, cache.config, cache.pending, placement, pollByPlatform);
                }
                return view;
            } else if (listener == null) {
                return null;
            } else {
                OptAdError optAdError = new OptAdError(OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD.getCode(), 0, OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD.getMsg());
                listener.onAdShowFailed(null, optAdError);
                return null;
            }
        } else {
            CachedAdHolder currentAd = AfChannelHelper.resolveMaxChannel() ? (CachedAdHolder) ImpressionTracker.getInstance().getByPlatform(OptAdPlatform.MAX, this.placementId) : null;
            if (currentAd == null) {
                currentAd = (CachedAdHolder) ImpressionTracker.getInstance().getFirstValid(this.placementId);
            }
            CachedAdHolder cachedAdHolder = currentAd;
            // showingAd is set only after the fallback, so it holds whichever holder is actually
            // used.
            this.showingAd = cachedAdHolder;
            if (cachedAdHolder != null) {
                if (cachedAdHolder.info != null) {
                    int platformId = this.showingAd.info.getPlatformId();
                    // Same background rule as show: the two checked platforms are refused unless
                    // force-close is reported.
                    if ((platformId == OptAdPlatform.ADMOB || platformId == OptAdPlatform.PANGLE) && !ActivityTracker.getInstance().isInterstitialForceClose()) {
                        if (listener == null) {
                            return null;
                        }
                        OptAdError optAdError2 = new OptAdError(OptAdErrorEnum.ERROR_SHOW_ERROR_BACKGROUND_SHOW.getCode(), 0, OptAdErrorEnum.ERROR_SHOW_ERROR_BACKGROUND_SHOW.getMsg());
                        listener.onAdShowFailed(null, optAdError2);
                        return null;
                    }
                }
                ((ActualAdInterstitial) this.showingAd.ad).placementId = this.placementId;
                // Show then remove, as in the other holder paths; showingAd still points to the
                // removed holder afterwards.
                IRenderView show = this.showingAd.show(activity, scene, sceneType, showFlag, listener);
                ImpressionTracker.getInstance().removeAd(this.showingAd);
                return show;
            } else if (listener == null) {
                return null;
            } else {
                OptAdError optAdError3 = new OptAdError(OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD.getCode(), 0, OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD.getMsg());
                listener.onAdShowFailed(null, optAdError3);
                return null;
            }
        }
    }
}
