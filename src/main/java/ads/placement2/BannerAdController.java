/*
 * Looks up and shows cached banner ads for one placement, with every public method split in two by
 * AdSdk.getInstance().isAvailable(): when true it works on BannerAd entries in BannerCache,
 * otherwise on ActualAdBannerHolder entries kept by BannerCacheManager. The two lookup methods
 * report a lookup event first and then a found or not-found event, both tagged with a type code
 * taken from bannerType. The three show methods take an ad, render it into the given container
 * and, on a miss, send ERROR_SHOW_ERROR_NO_AD to the caller's listener and register that listener
 * with the matching cache. Within this class, currentAd is written only by the show methods'
 * second branch.
 */
package ads.placement2;

import android.view.ViewGroup;

import com.jalvator.ads.optActualAd.ad.ActualAdBanner;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;
import com.jalvator.ads.optAdApi.bean.OptAdSceneType;
import com.jalvator.ads.optAdApi.bean.OptBannerType;
import com.jalvator.ads.optAdApi.listener.OptAdRenderShowListener;
import com.jalvator.ads.optAdApi.renderview.IRenderView;

import ad.cache.AdCacheUtils;
import ad.cache.BannerCache;
import ad.report.AdEventUtil;
import adconfig.AfChannelHelper;
import ads.bidding.PlacementConfigChecker;
import ads.cache.ActualAdBannerHolder;
import ads.config.AdSdk;
import ads.mediation.AdRenderView;
import ads.mediation.BannerAd;
import price.PriceLevels;

import java.util.ArrayList;

/**
 * Banner 广告控制器。
 * <p>
 * 简要说明：
 * - 管理特定 placementId 下的 Banner 广告的获取与展示；
 */
public final class BannerAdController {
    /**
     * Cache key for every lookup and show; it is also stamped onto each second-branch banner
     * before it is shown.
     */
    public final String placementId;
    /**
     * Selects the type code sent with lookup events: TYPE_BANNER_320_50 gives 1 and any other
     * value gives 8. showCachedBanner uses the same code for its scene check.
     */
    public final OptBannerType bannerType;
    /**
     * Holder picked by the most recent second-branch show call. It is overwritten even when that
     * lookup finds nothing, so after a miss it is null.
     */
    public ActualAdBannerHolder currentAd;

    public BannerAdController(String placementId, OptBannerType bannerType) {
        this.placementId = placementId;
        this.bannerType = bannerType;
    }

    /**
     * 按可用实例类型查找缓存广告并返回其信息，同时上报查找结果。
     */
    public final OptAdInfo getAdInfo(String scene) {
        // The lookup event is sent first, whatever the outcome. Every return path below then sends
        // exactly one reportStubTwo, with false for a miss and true for a hit.
        if (this.bannerType == OptBannerType.TYPE_BANNER_320_50) {
            AdEventUtil.reportStubOne(placementId, 1, scene);
        } else {
            AdEventUtil.reportStubOne(placementId, 8, scene);
        }
        // Both branches use find or get lookups rather than the poll calls the show methods use,
        // and both limit the search to the price levels from
        // PriceLevels.getHighOrMidPriceLevels().
        if (AdSdk.getInstance().isAvailable()) {
            BannerCache bannerCache = BannerCache.getInstance();
            String placementId = this.placementId;
            ArrayList list = PriceLevels.getHighOrMidPriceLevels();
            // findByInstance searches BannerCache.entries under BannerCache.lock and uses the
            // price-level list as the instance filter.
            BannerAd result = (BannerAd) AdCacheUtils.findByInstance(bannerCache.lock, bannerCache.entries, placementId, list);
            if (result == null) {
                if (bannerType == OptBannerType.TYPE_BANNER_320_50) {
                    AdEventUtil.reportStubTwo(placementId, 1, scene, false);
                } else {
                    AdEventUtil.reportStubTwo(placementId, 8, scene, false);
                }
                return null;
            }

            // An entry without adInfo counts as a miss, because the returned OptAdInfo is built
            // from it.
            if (result.adInfo == null) {
                if (bannerType == OptBannerType.TYPE_BANNER_320_50) {
                    AdEventUtil.reportStubTwo(placementId, 1, scene, false);
                } else {
                    AdEventUtil.reportStubTwo(placementId, 8, scene, false);
                }
                return null;
            }
            if (bannerType == OptBannerType.TYPE_BANNER_320_50) {
                AdEventUtil.reportStubTwo(placementId, 1, scene, true);
            } else {
                AdEventUtil.reportStubTwo(placementId, 8, scene, true);
            }
            // The caller receives a new OptAdInfo filled by setValueFromInner, not the cached
            // inner adInfo object itself.
            OptAdInfo optAdInfo = new OptAdInfo();
            optAdInfo.setValueFromInner(result.adInfo);
            return optAdInfo;


        } else {
            ActualAdBannerHolder adHolder = (ActualAdBannerHolder) BannerCacheManager.getInstance().getByInstanceValue(placementId, PriceLevels.getHighOrMidPriceLevels());
            // A holder with a null ad is treated as a miss, because the hit path casts ad to
            // ActualAdBanner.
            if (adHolder == null || adHolder.ad == null) {
                if (bannerType == OptBannerType.TYPE_BANNER_320_50) {
                    AdEventUtil.reportStubTwo(placementId, 1, scene, false);
                } else {
                    AdEventUtil.reportStubTwo(placementId, 8, scene, false);
                }
                return null;
            }

            if (bannerType == OptBannerType.TYPE_BANNER_320_50) {
                AdEventUtil.reportStubTwo(placementId, 1, scene, true);
            } else {
                AdEventUtil.reportStubTwo(placementId, 8, scene, true);
            }

            // This branch returns the banner's own optAdInfo object instead of building a new one.
            return ((ActualAdBanner) adHolder.ad).optAdInfo;
        }
    }

    /**
     * 展示指定平台的 Banner 广告
     *
     * @param parentView              父布局
     * @param adShowTime              广告展示时长
     * @param scene                   展示场景
     * @param placementShowType       广告展示类型
     * @param platformId              平台ID
     * @param optAdRenderShowListener 广告展示监听器
     * @return IRenderView 广告渲染视图
     */
    public final IRenderView showBanner(ViewGroup parentView, int adShowTime, String scene, OptAdSceneType placementShowType, int platformId, OptAdRenderShowListener optAdRenderShowListener) {
        // The first branch takes an ad for the given platform id from BannerCache. The second
        // branch asks BannerCacheManager for that platform and removes the holder itself after
        // showing it.
        if (AdSdk.getInstance().isAvailable()) {
            BannerCache bannerCache = BannerCache.getInstance();
            BannerAd result = bannerCache.pollByPlatform(platformId, this.placementId);
            if (result == null) {
                // With no listener, a miss is silent and nothing is registered. With a listener,
                // it first gets ERROR_SHOW_ERROR_NO_AD with a null ad info and is then added to
                // BannerCache for this placement.
                if (optAdRenderShowListener == null) {
                    return null;
                }
                OptAdErrorEnum errorEnum = OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD;
                OptAdError optAdError = new OptAdError(errorEnum.getCode(), 0, errorEnum.getMsg());
                optAdRenderShowListener.onAdShowFailed(null, optAdError);
                BannerCache.getInstance().addListener(this.placementId, optAdRenderShowListener);
                return null;
            }
            // An ad that carries no adInfo is handled the same way as an empty cache.
            if (result.adInfo == null) {
                if (optAdRenderShowListener == null) {
                    return null;
                }
                OptAdErrorEnum errorEnum = OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD;
                OptAdError optAdError = new OptAdError(errorEnum.getCode(), 0, errorEnum.getMsg());
                optAdRenderShowListener.onAdShowFailed(null, optAdError);
                BannerCache.getInstance().addListener(this.placementId, optAdRenderShowListener);
                return null;
            }

            // Position info and the ShowListenerWrapper are set before render, so the wrapper is
            // already attached when the ad raises show callbacks. The caller's listener is reached
            // through that wrapper.
            result.setPositionInfo(scene, placementShowType, this.placementId);
            result.renderListener = new ShowListenerWrapper(optAdRenderShowListener, result, scene, placementShowType, this.placementId);
            // The show request is reported before rendering, so it is counted even if render then
            // fails.
            AdEventUtil.reportShowRequest(result.adInfo, scene, this.placementId);

            AdRenderView advertView = result.render(parentView);
            // A null view means the render failed. The listener gets error code -2 with the ad's
            // info, and the ad is never passed to checkDuplicate.
            if (advertView == null) {
                if (optAdRenderShowListener == null) {
                    return null;
                }
                optAdRenderShowListener.onAdShowFailed(result.toOptAdInfo(), new OptAdError(-2, 0, "show return false"));
                return null;
            }
            BannerCache cache = BannerCache.getInstance();
            // Only a successful render reaches this call. It hands the shown ad to
            // AdCacheUtils.checkDuplicate together with the cache's lock, config and pending
            // collections.
            AdCacheUtils.checkDuplicate(cache.lock, cache.config, cache.pending, this.placementId, result);
            return advertView;
        } else {
            ActualAdBannerHolder adHolder = (ActualAdBannerHolder) BannerCacheManager.getInstance().getByPlatform(platformId, this.placementId);
            // currentAd is replaced even when adHolder is null.
            this.currentAd = adHolder;
            if (adHolder != null) {
                ((ActualAdBanner) adHolder.ad).placementId = this.placementId;
                // show receives the display time and the caller's listener directly; this branch
                // uses no wrapper.
                IRenderView render = this.currentAd.show(adShowTime, parentView, placementShowType, optAdRenderShowListener, scene);
                // Removal follows show and happens whatever show returned, including null.
                BannerCacheManager.getInstance().removeAd(this.currentAd);
                return render;
            } else if (optAdRenderShowListener == null) {
                return null;
            } else {
                OptAdErrorEnum errorEnum = OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD;
                OptAdError optAdError = new OptAdError(errorEnum.getCode(), 0, errorEnum.getMsg());
                optAdRenderShowListener.onAdShowFailed(null, optAdError);
                // The listener is registered with BannerCacheManager rather than BannerCache,
                // matching the cache this branch reads.
                BannerCacheManager.getInstance().addRenderListener(this.placementId, optAdRenderShowListener);
                return null;
            }
        }

    }

    /**
     * 获取缓存广告信息：可用时优先平台 ID 为 20 的广告，否则取第一个可用广告。
     */
    public final OptAdInfo getCachedAdInfo(String scene) {
        // Reporting follows the same pattern as getAdInfo, but price levels play no part in the
        // choice. When AfChannelHelper.resolveMaxChannel() is true, an OptAdPlatform.MAX ad is
        // preferred; otherwise the first available entry is used.
        if (bannerType == OptBannerType.TYPE_BANNER_320_50) {
            AdEventUtil.reportStubOne(placementId, 1, scene);
        } else {
            AdEventUtil.reportStubOne(placementId, 8, scene);
        }
        if (AdSdk.getInstance().isAvailable()) {

            BannerAd result;
            if (AfChannelHelper.resolveMaxChannel()) {
                BannerCache bannerCache = BannerCache.getInstance();
                // Example: with a MAX ad and another ad cached for this placement, the MAX ad is
                // returned. With only the other ad, the fallback below returns it.
                result = (BannerAd) AdCacheUtils.findByPlatform(bannerCache.lock, bannerCache.entries, OptAdPlatform.MAX, placementId);

                if (result == null) {
                    BannerCache cache2 = BannerCache.getInstance();
                    result = (BannerAd) AdCacheUtils.findFirstAvailable(cache2.lock, cache2.entries, placementId);
                }

            } else {
                BannerCache cache2 = BannerCache.getInstance();
                String placementId = this.placementId;
                result = (BannerAd) AdCacheUtils.findFirstAvailable(cache2.lock, cache2.entries, placementId);
            }
            // The lookup may still come back empty. A miss and an entry without adInfo both report
            // false and return null.
            if (result == null) {
                if (bannerType == OptBannerType.TYPE_BANNER_320_50) {
                    AdEventUtil.reportStubTwo(placementId, 1, scene, false);
                } else {
                    AdEventUtil.reportStubTwo(placementId, 8, scene, false);
                }
                return null;
            }
            if (result.adInfo == null) {
                if (bannerType == OptBannerType.TYPE_BANNER_320_50) {
                    AdEventUtil.reportStubTwo(placementId, 1, scene, false);
                } else {
                    AdEventUtil.reportStubTwo(placementId, 8, scene, false);
                }
                return null;
            }
            if (bannerType == OptBannerType.TYPE_BANNER_320_50) {
                AdEventUtil.reportStubTwo(placementId, 1, scene, true);
            } else {
                AdEventUtil.reportStubTwo(placementId, 8, scene, true);
            }
            OptAdInfo optAdInfo = new OptAdInfo();
            optAdInfo.setValueFromInner(result.adInfo);
            return optAdInfo;

        } else {
            ActualAdBannerHolder adHolder = null;
            if (AfChannelHelper.resolveMaxChannel()) {
                adHolder = (ActualAdBannerHolder) BannerCacheManager.getInstance().getByPlatform(OptAdPlatform.MAX, placementId);
                // 如果没有指定平台的广告，则返回第一个有效的广告
                if (adHolder == null) {
                    adHolder = (ActualAdBannerHolder) BannerCacheManager.getInstance().getFirstValid(placementId);
                }
            } else {
                adHolder = (ActualAdBannerHolder) BannerCacheManager.getInstance().getFirstValid(placementId);
            }
            // Treated as a miss when either the holder or its ad is null, so the cast below always
            // sees an ad.
            if (adHolder == null || adHolder.ad == null) {
                if (bannerType == OptBannerType.TYPE_BANNER_320_50) {
                    AdEventUtil.reportStubTwo(placementId, 1, scene, false);
                } else {
                    AdEventUtil.reportStubTwo(placementId, 8, scene, false);
                }
                return null;
            }
            if (bannerType == OptBannerType.TYPE_BANNER_320_50) {
                AdEventUtil.reportStubTwo(placementId, 1, scene, true);
            } else {
                AdEventUtil.reportStubTwo(placementId, 8, scene, true);
            }
            // Returns the banner's stored optAdInfo, as the second branch of getAdInfo does.
            return ((ActualAdBanner) adHolder.ad).optAdInfo;
        }

    }

    /**
     * 展示第一个可用的缓存广告，场景被屏蔽时直接回调失败。
     *
     * @param group     容器布局
     * @param showTime  广告展示时长
     * @param placement 展示场景
     * @param sceneType 广告展示类型
     * @param listener  广告展示监听器
     */
    public final IRenderView showCachedBanner(ViewGroup group, int showTime, String placement, OptAdSceneType sceneType, OptAdRenderShowListener listener) {
        // Only this branch applies the scene block check; the second branch shows whatever
        // getFirstValid returns.
        if (AdSdk.getInstance().isAvailable()) {

            // The scene check runs before polling, so a blocked scene leaves the cache untouched.
            // A null scene is checked as an empty string.
            if (PlacementConfigChecker.isSceneBlocked((this.bannerType == OptBannerType.TYPE_BANNER_320_50) ? 1 : 8, (placement != null) ? placement : "")) {
                // A blocked scene reports ERROR_SHOW_ERROR_SCENE_BLOCK but, unlike a miss, does
                // not register the listener.
                if (listener != null) {
                    OptAdErrorEnum errorEnum = OptAdErrorEnum.ERROR_SHOW_ERROR_SCENE_BLOCK;
                    OptAdError optAdError = new OptAdError(errorEnum.getCode(), 0, errorEnum.getMsg());
                    listener.onAdShowFailed(null, optAdError);
                }
                return null;
            }

            // pollByPlacement takes any ad for this placement, with no platform preference.
            BannerAd result = BannerCache.getInstance().pollByPlacement(this.placementId);
            // On a miss, the listener, if there is one, gets ERROR_SHOW_ERROR_NO_AD and is then
            // registered with BannerCache for this placement.
            if (result == null) {
                if (listener == null) {
                    return null;
                }
                OptAdErrorEnum errorEnum = OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD;
                OptAdError optAdError = new OptAdError(errorEnum.getCode(), 0, errorEnum.getMsg());
                listener.onAdShowFailed(null, optAdError);
                BannerCache.getInstance().addListener(this.placementId, listener);

                return null;
            }

            result.setPositionInfo(placement, sceneType, this.placementId);
            result.renderListener = new ShowListenerWrapper(listener, result, placement, sceneType, this.placementId);
            AdEventUtil.reportShowRequest(result.adInfo, placement, this.placementId);

            AdRenderView advertView = result.render(group);
            // A render failure reports -2 "show return false" and skips checkDuplicate.
            if (advertView == null) {
                if (listener == null) {
                    return null;
                }
                listener.onAdShowFailed(result.toOptAdInfo(), new OptAdError(-2, 0, "show return false"));
                return null;
            }
            BannerCache cache = BannerCache.getInstance();
            AdCacheUtils.checkDuplicate(cache.lock, cache.config, cache.pending, this.placementId, result);
            return advertView;


        } else {
            // getFirstValid picks a holder with no platform or scene filtering.
            ActualAdBannerHolder adHolder = (ActualAdBannerHolder) BannerCacheManager.getInstance().getFirstValid(placementId);
            currentAd = adHolder;
            if (this.currentAd != null) {
                ((ActualAdBanner) currentAd.ad).placementId = placementId;

                IRenderView render = currentAd.show(showTime, group, sceneType, listener, placement);
                // 广告展示后删除广告缓存
                BannerCacheManager.getInstance().removeAd(currentAd);
                return render;
            } else if (listener != null) {

                OptAdErrorEnum errorEnum = OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD;
                OptAdError optAdError = new OptAdError(errorEnum.getCode(), 0, errorEnum.getMsg());
                listener.onAdShowFailed(null, optAdError);

                BannerCacheManager.getInstance().addRenderListener(placementId, listener);
            }
        }
        // Reached only by a second-branch miss, with or without a listener; every path in the
        // first branch returns earlier.
        return null;
    }

    /**
     * 展示广告：可用时优先平台 ID 为 20 的广告，否则取第一个可用广告。
     */
    public final IRenderView showBannerWithFallback(ViewGroup container, int adShowTime, String scene, OptAdSceneType placementShowType, OptAdRenderShowListener optAdRenderShowListener) {
        // Combines the show flow of showBanner with the ad choice of getCachedAdInfo: a MAX ad
        // first when resolveMaxChannel() is true, otherwise any ad for the placement. No scene
        // block check is made.
        if (AdSdk.getInstance().isAvailable()) {
            BannerAd bannerAd = null;
            if (AfChannelHelper.resolveMaxChannel()) {
                // 优先取平台 ID 为 20 的广告，没有则取任意可用广告
                bannerAd = BannerCache.getInstance().pollByPlatform(OptAdPlatform.MAX, placementId);

                if (bannerAd == null) {
                    bannerAd = BannerCache.getInstance().pollByPlacement(placementId);
                }
            } else {
                bannerAd = BannerCache.getInstance().pollByPlacement(placementId);
            }
            // A found ad is positioned, wrapped and reported before render, as in showBanner.
            if (bannerAd != null) {
                bannerAd.setPositionInfo(scene, placementShowType, placementId);
                bannerAd.renderListener = new ShowListenerWrapper(optAdRenderShowListener, bannerAd, scene, placementShowType, placementId);
                AdEventUtil.reportShowRequest(bannerAd.adInfo, scene, placementId);
                AdRenderView adRenderView = bannerAd.render(container);
                // On a render failure, control falls through to the final return null, so
                // checkDuplicate is skipped.
                if (adRenderView == null) {
                    if (optAdRenderShowListener != null) {
                        optAdRenderShowListener.onAdShowFailed(bannerAd.toOptAdInfo(), new OptAdError(-2, 0, "show return false"));
                    }
                } else {
                    BannerCache cache = BannerCache.getInstance();
                    AdCacheUtils.checkDuplicate(cache.lock, cache.config, cache.pending, placementId, bannerAd);
                    return adRenderView;
                }
            } else if (optAdRenderShowListener != null) {
                OptAdErrorEnum errorEnum = OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD;
                optAdRenderShowListener.onAdShowFailed(null, new OptAdError(errorEnum.getCode(), 0, errorEnum.getMsg()));
                BannerCache.getInstance().addListener(placementId, optAdRenderShowListener);
            }
        } else {
            if (AfChannelHelper.resolveMaxChannel()) {
                ActualAdBannerHolder byPlatform = (ActualAdBannerHolder) BannerCacheManager.getInstance().getByPlatform(OptAdPlatform.MAX, placementId);
                // currentAd first takes the result of the MAX lookup, then the fallback if that
                // result was null.
                currentAd = byPlatform;
                // 如果没有指定平台的广告，则返回第一个有效的广告
                if (byPlatform == null) {
                    currentAd = (ActualAdBannerHolder) BannerCacheManager.getInstance().getFirstValid(placementId);
                }
            } else {
                currentAd = (ActualAdBannerHolder) BannerCacheManager.getInstance().getFirstValid(placementId);
            }
            if (this.currentAd != null) {
                ((ActualAdBanner) currentAd.ad).placementId = placementId;

                // show gets the listener unwrapped, as in the other second-branch paths.
                IRenderView show = this.currentAd.show(adShowTime, container, placementShowType, optAdRenderShowListener, scene);
                // 广告展示后删除广告缓存
                BannerCacheManager.getInstance().removeAd(currentAd);
                return show;
            } else if (optAdRenderShowListener != null) {
                OptAdErrorEnum errorEnum = OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD;
                OptAdError optAdError = new OptAdError(errorEnum.getCode(), 0, errorEnum.getMsg());
                optAdRenderShowListener.onAdShowFailed(null, optAdError);
                BannerCacheManager.getInstance().addRenderListener(placementId, optAdRenderShowListener);
            }
        }
        // Reached after a first-branch render failure or miss, and after any second-branch miss.
        return null;
    }


}
