/*
 * Shows or inspects cached banner and native ads for one placement, reading from the AdManager
 * singleton cache. Both show methods pick a cache entry, stamp it with the placement id, render it
 * into the container and remove it from the cache so it cannot be shown twice. On a miss they
 * report ERROR_SHOW_ERROR_NO_AD and register the listener with AdManager. Both info methods run
 * the same lookups without consuming the entry, and they report the lookup and its hit or miss
 * through AdEventUtil. currentHandler holds the entry picked by the last show call, or null after
 * a miss.
 */
package ads.placement4;

import android.view.ViewGroup;

import com.jalvator.ads.optActualAd.ad.ActualAd;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;
import com.jalvator.ads.optAdApi.bean.OptAdSceneType;
import com.jalvator.ads.optAdApi.listener.OptAdRenderShowListener;

import ads.cache.ActualAdHolder;
import ads.cache.BannerOrNativeAdShower;
import ad.report.AdEventUtil;
import adconfig.AfChannelHelper;
import price.PriceLevels;

/**
 * 单个广告位的广告展示处理类。
 * <p>
 * 负责管理广告的展示流程，包括广告获取、展示、上报等功能
 */
public final class PlacementShower {

    // 当前处理的广告位 ID
    public final String placementId;

    // 当前广告缓存
    public BannerOrNativeAdShower currentHandler = null;

    public PlacementShower(String adPlacementId) {
        this.placementId = adPlacementId;
    }

    // 从缓存中取第一个可用广告进行展示
    public final ActualAd showAd(ViewGroup container, int templateId,String sceneName, OptAdSceneType sceneType,int widthDp,
                           OptAdRenderShowListener renderShowListener) {
        // The cast requires this placement's cache entries to be BannerOrNativeAdShower; any other
        // holder type would throw ClassCastException here.
        currentHandler = (BannerOrNativeAdShower) AdManager.getInstance().getFirstValid(placementId);
        ActualAd actualAd = null;
        if (currentHandler != null) {
            // 设置广告信息中的 placementId
            currentHandler.ad.placementId = placementId;
            //展示广告
            actualAd = currentHandler.show(container, templateId,widthDp,sceneName, sceneType,renderShowListener);
            // 该缓存已使用，移除
            AdManager.getInstance().removeAd(currentHandler);
        }else {
            // 返回广告查询失败
            if (renderShowListener != null) {
                OptAdErrorEnum errorEnum = OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD;
                // onAdShowFailed gets a null ad because nothing was found. The listener is then
                // registered with AdManager under this placementId, which happens only when a
                // listener was passed.
                renderShowListener.onAdShowFailed(null, new OptAdError(errorEnum.getCode(), 0, errorEnum.getMsg()));
                // 注册展示监听
                AdManager.getInstance().addRenderListener(placementId, renderShowListener);
            }
        }
        // Null when the cache had no valid entry; otherwise whatever the entry's show call
        // returned.
        return actualAd;
    }

    // 查询缓存中的广告信息并上报检索结果
    public final OptAdInfo fetchAdInfo(String sceneName) {
        // 上报缓存检索
        AdEventUtil.reportStubOne(placementId, 7, sceneName);
        // Unlike getAdInfo, this lookup filters by the high-or-mid price levels from PriceLevels
        // and ignores the channel. The entry is only read, not removed, so a later show can still
        // use it.
        ActualAdHolder cache = (BannerOrNativeAdShower) AdManager.getInstance().getByInstanceValue(placementId, PriceLevels.getHighOrMidPriceLevels());
        // A holder whose ad is null counts as a miss and is reported as false.
        if (cache != null && cache.ad != null) {
            // 缓存命中上报
            AdEventUtil.reportStubTwo(placementId, 7, sceneName, true);
            return cache.ad.optAdInfo;
        }
        // 缓存未命中上报
        AdEventUtil.reportStubTwo(placementId, 7, sceneName, false);
        return null;
    }

    // 渠道匹配时优先按平台类型取缓存，否则取第一个可用缓存进行展示
    public final ActualAd showAdWithCache(ViewGroup container, int templateId, String sceneName, OptAdSceneType sceneType,int widthDp,
                         OptAdRenderShowListener renderShowListener) {
        // When the channel resolves to MAX, a MAX-platform entry is tried first and getFirstValid
        // is only the fallback; otherwise the platform plays no part in the choice.
        boolean isMaxChannel = AfChannelHelper.resolveMaxChannel();
        if (isMaxChannel) {
            // 优先按平台类型 20 获取缓存
            currentHandler = (BannerOrNativeAdShower) AdManager.getInstance().getByPlatform(OptAdPlatform.MAX, placementId);
            if (currentHandler == null) {
                // 命中失败使用普通缓存
                currentHandler = (BannerOrNativeAdShower) AdManager.getInstance().getFirstValid(placementId);
            }
        } else {
            currentHandler = (BannerOrNativeAdShower) AdManager.getInstance().getFirstValid(placementId);
        }
        ActualAd actualAd = null;
        if (currentHandler != null) {
            // 设置广告信息中的 placementId
            currentHandler.ad.placementId = placementId;
            //展示广告
            actualAd = currentHandler.show(container, templateId,widthDp,sceneName,sceneType, renderShowListener);
            // 该缓存已使用，移除
            AdManager.getInstance().removeAd(currentHandler);
        }else {
            // 返回广告查询失败
            if (renderShowListener != null) {
                OptAdErrorEnum errorEnum = OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD;
                renderShowListener.onAdShowFailed(null, new OptAdError(errorEnum.getCode(), 0, errorEnum.getMsg()));
                // 注册展示监听
                AdManager.getInstance().addRenderListener(placementId, renderShowListener);
            }
        }
        return actualAd;
    }

    // 查询广告信息
    public final OptAdInfo getAdInfo(String sceneName) {
        // 上报缓存检索
        AdEventUtil.reportStubOne(placementId, 7, sceneName);
        ActualAdHolder cache;
        boolean isMaxChannel = AfChannelHelper.resolveMaxChannel();
        // Uses the same selection as showAdWithCache, so the info returned matches what that
        // method would show next, as long as the cache does not change in between.
        if (isMaxChannel) {
            // 优先按平台类型 20 获取缓存
            cache = (BannerOrNativeAdShower) AdManager.getInstance().getByPlatform(OptAdPlatform.MAX, placementId);
            if (cache == null) {
                // 命中失败使用普通缓存
                cache = (BannerOrNativeAdShower) AdManager.getInstance().getFirstValid(placementId);
            }
        } else {
            cache = (BannerOrNativeAdShower) AdManager.getInstance().getFirstValid(placementId);
        }
        if (cache != null && cache.ad != null) {
            // 缓存命中上报
            AdEventUtil.reportStubTwo(placementId, 7, sceneName, true);
            return cache.ad.optAdInfo;
        }
        // 缓存未命中上报
        AdEventUtil.reportStubTwo(placementId, 7, sceneName, false);
        return null;
    }
}
