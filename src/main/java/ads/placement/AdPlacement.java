/*
 * Finds a ready ad for a placement and returns its OptAdInfo. It reports a lookup event first and
 * a hit or miss event after. Both methods branch on AdSdk availability. When available, they
 * search BidCache entries of InterstitialAd2. Otherwise they search AppOpenCacheSingleton for
 * ActualAdHolder wrappers. fetchCachedAd accepts only high or mid price levels. fetchAd accepts
 * any available ad and, when AfChannelHelper resolves the MAX channel, prefers MAX ads.
 */
package ads.placement;

import com.jalvator.ads.optActualAd.ad.ActualAdAppOpen;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;

import ads.cache.ActualAdHolder;
import ad.cache.AdCacheUtils;
import ad.cache.BidCache;
import adconfig.AfChannelHelper;
import ads.mediation.InterstitialAd2;
import ad.report.AdEventUtil;
import ads.config.AdSdk;
import price.PriceLevels;

public final class AdPlacement {
    public final String placementId;
    public ActualAdHolder cachedAd;

    public AdPlacement(String placementId) {
        this.placementId = placementId;
    }

    /**
     * Only price levels from PriceLevels.getHighOrMidPriceLevels() qualify. On a miss it reports
     * false and returns null, so callers must handle null.
     */
    public final OptAdInfo fetchCachedAd(String scene) {
        AdEventUtil.reportStubOne(placementId, 5, scene);
        if (AdSdk.getInstance().isAvailable()) {
            BidCache cache = BidCache.getInstance();
            // The cache's lock object and entry collection are passed together to the lookup. The
            // result is cast, so the entries for this path are expected to be InterstitialAd2.
            InterstitialAd2 ad = (InterstitialAd2) AdCacheUtils.findByInstance(cache.lock, cache.entries, placementId, PriceLevels.getHighOrMidPriceLevels());
            if (ad != null) {
                AdEventUtil.reportStubTwo(placementId, 5, scene, true);
                return ad.toOptAdInfo();
            }
            AdEventUtil.reportStubTwo(placementId, 5, scene, false);
            return null;
        }
        ActualAdHolder wrapper = AppOpenCacheSingleton.getInstance().getByInstanceValue(placementId, PriceLevels.getHighOrMidPriceLevels());
        // A wrapper whose ad is null counts as a miss, just like no wrapper at all.
        if (wrapper == null || wrapper.ad == null) {
            AdEventUtil.reportStubTwo(placementId, 5, scene, false);
            return null;
        }
        AdEventUtil.reportStubTwo(placementId, 5, scene, true);
        // The cast assumes the app-open cache holds ActualAdAppOpen ads.
        return ((ActualAdAppOpen) wrapper.ad).optAdInfo;
    }

    /**
     * Unlike fetchCachedAd, there is no price filter here: any available ad for the placement is
     * returned.
     */
    public final OptAdInfo fetchAd(String scene) {
        ActualAdHolder wrapper;
        AdEventUtil.reportStubOne(placementId, 5, scene);
        if (AdSdk.getInstance().isAvailable()) {
            InterstitialAd2 ad = null;
            // Without the MAX channel, the first available entry is taken directly, with no
            // platform preference.
            if (!AfChannelHelper.resolveMaxChannel()) {
                BidCache cache = BidCache.getInstance();
                ad = (InterstitialAd2) AdCacheUtils.findFirstAvailable(cache.lock, cache.entries, placementId);
            } else {
                // Try platform 20 first, then any available ad
                BidCache cache2 = BidCache.getInstance();
                ad = (InterstitialAd2) AdCacheUtils.findByPlatform(cache2.lock, cache2.entries, OptAdPlatform.MAX, placementId);
                if (ad == null) {
                    BidCache cache3 = BidCache.getInstance();
                    ad = (InterstitialAd2) AdCacheUtils.findFirstAvailable(cache3.lock, cache3.entries, placementId);
                }
            }
            if (ad != null) {
                AdEventUtil.reportStubTwo(placementId, 5, scene, true);
                return ad.toOptAdInfo();
            }
            AdEventUtil.reportStubTwo(placementId, 5, scene, false);
            return null;
        }
        // Same preference order as the BidCache path, applied to the app-open cache: MAX first
        // when that channel resolves, then any valid wrapper.
        if (!AfChannelHelper.resolveMaxChannel()) {
            wrapper = AppOpenCacheSingleton.getInstance().getFirstValid(placementId);
        } else {
            wrapper = AppOpenCacheSingleton.getInstance().getByPlatform(OptAdPlatform.MAX, placementId);
            if (wrapper == null) {
                wrapper = AppOpenCacheSingleton.getInstance().getFirstValid(placementId);
            }
        }
        if (wrapper == null || wrapper.ad == null) {
            AdEventUtil.reportStubTwo(placementId, 5, scene, false);
            return null;
        }
        AdEventUtil.reportStubTwo(placementId, 5, scene, true);
        return ((ActualAdAppOpen) wrapper.ad).optAdInfo;
    }
}
