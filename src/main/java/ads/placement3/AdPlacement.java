/*
 * Looks up ready ads cached for one placement and returns their OptAdInfo, reporting every lookup.
 * When AdSdk reports availability, the search runs over InterstitialCache entries through
 * AdCacheUtils; otherwise it runs over the AdLoadManager singleton. getCachedAd filters by the
 * high-or-mid price levels. fetchAd tries a MAX-platform ad first when
 * AfChannelHelper.resolveMaxChannel() is true, and otherwise takes the first available entry. Each
 * path reports one request event before the lookup and one hit-or-miss event after it.
 */
package ads.placement3;

import com.jalvator.ads.optActualAd.ad.ActualAdNative;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;

import ad.cache.AdCacheUtils;
import ad.cache.InterstitialCache;
import ad.report.AdEventUtil;
import ads.cache.ActualAdHolder;
import ads.cache.NativeAdShower;
import ads.config.AdSdk;
import ads.mediation.MediationAdBase;
import ads.mediation.NativeAd2;
import adconfig.AfChannelHelper;

import price.PriceLevels;

import java.util.ArrayList;

/**
 * 广告位实体类：代表应用中的一个广告放置位，
 * <p>每个广告位由唯一的 {@code placementId} 标识，从缓存中查询或取出可用广告，并上报获取结果。
 * </p><p>
 * Mediation SDK 模式下使用 {@link InterstitialCache}，否则使用 {@link AdLoadManager}。
 * </p>
 */
public final class AdPlacement {

    public final String placementId;
    public NativeAdShower loader;

    public AdPlacement(String placementId) {
        this.placementId = placementId;
    }

    /**
     * 从缓存中按平台优先级选出可用广告。
     */
    public OptAdInfo getCachedAd(String type) {
        // Reported before the branch so both cache paths share it; the matching result report
        // below passes true on a hit and false on a miss.
        AdEventUtil.reportStubOne(placementId, 3, type);
        if (AdSdk.getInstance().isAvailable()) {
            InterstitialCache adCache = InterstitialCache.getInstance();
            ArrayList platforms = PriceLevels.getHighOrMidPriceLevels();
            // The lookup is given the cache's lock object along with its entries; any match must
            // be a NativeAd2, or the cast throws ClassCastException.
            MediationAdBase ad = (NativeAd2) AdCacheUtils.findByInstance(adCache.lock, adCache.entries, placementId, platforms);
            if (ad != null) {
                AdEventUtil.reportStubTwo(placementId, 3, type, true);
                return ad.toOptAdInfo();
            }
            AdEventUtil.reportStubTwo(placementId, 3, type, false);
            return null;
        }

        // 非 Mediation SDK 分支
        ActualAdHolder cache = (NativeAdShower) AdLoadManager.getInstance().getByInstanceValue(placementId, PriceLevels.getHighOrMidPriceLevels());
        if (cache != null && cache.ad != null) {
            AdEventUtil.reportStubTwo(placementId, 3, type, true);
            return ((ActualAdNative) cache.ad).optAdInfo;
        }
        AdEventUtil.reportStubTwo(placementId, 3, type, false);
        return null;
    }

    /**
     * 从缓存中查询可用广告（不取出）；满足渠道条件时优先取平台 20 的广告。
     */
    public OptAdInfo fetchAd(String type) {

        AdEventUtil.reportStubOne(placementId, 3, type);
        if (AdSdk.getInstance().isAvailable()) {
            MediationAdBase ad;
            if (AfChannelHelper.resolveMaxChannel()) {
                InterstitialCache adCache = InterstitialCache.getInstance();
                // A MAX-platform ad is tried first only when the channel check passes; if none is
                // cached for this placement, any available ad is taken instead.
                ad = (NativeAd2) AdCacheUtils.findByPlatform(adCache.lock, adCache.entries, OptAdPlatform.MAX, placementId);
                if (ad == null) {
                    InterstitialCache fallbackCache = InterstitialCache.getInstance();
                    ad = (NativeAd2) AdCacheUtils.findFirstAvailable(fallbackCache.lock, fallbackCache.entries, placementId);
                }
            } else {
                InterstitialCache adCache = InterstitialCache.getInstance();
                ad = (NativeAd2) AdCacheUtils.findFirstAvailable(adCache.lock, adCache.entries, placementId);
            }

            if (ad != null) {
                AdEventUtil.reportStubTwo(placementId, 3, type, true);
                return ad.toOptAdInfo();
            }
            AdEventUtil.reportStubTwo(placementId, 3, type, false);
            return null;
        }

        ActualAdHolder cache;
        if (AfChannelHelper.resolveMaxChannel()) {
            cache = (NativeAdShower) AdLoadManager.getInstance().getByPlatform(
                    OptAdPlatform.MAX, placementId);
            // Mirrors the mediation branch: a missing MAX holder falls back to the first valid one
            // for this placement.
            if (cache == null) {
                cache = (NativeAdShower) AdLoadManager.getInstance().getFirstValid(placementId);
            }
        } else {
            cache = (NativeAdShower) AdLoadManager.getInstance().getFirstValid(placementId);
        }

        if (cache != null && cache.ad != null) {
            AdEventUtil.reportStubTwo(placementId, 3, type, true);
            return ((ActualAdNative) cache.ad).optAdInfo;
        }
        AdEventUtil.reportStubTwo(placementId, 3, type, false);
        return null;
    }


}
