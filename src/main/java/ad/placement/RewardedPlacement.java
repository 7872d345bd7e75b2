/*
 * Finds a ready rewarded ad for one placement and returns its OptAdInfo, or null when none
 * qualifies. Each lookup reports a start event for the scene, then reports whether an ad was
 * found. When AdSdk reports available, the search covers NativeCache entries as RewardedAd2;
 * otherwise it covers RewardedAdCache holders. peekRewardedAd accepts only high or mid price
 * levels. loadRewardedAd first tries the MAX platform when AfChannelHelper resolves that channel,
 * then falls back to the first available ad.
 */
package ad.placement;

import com.jalvator.ads.optActualAd.ad.ActualAdRewarded;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;

import ad.cache.AdCacheUtils;
import ad.cache.NativeCache;
import ad.report.AdEventUtil;
import ads.cache.ActualAdHolder;
import ads.cache.RewardedAdShower;
import ads.config.AdSdk;
import ads.mediation.MediationAdBase;
import ads.mediation.RewardedAd2;
import price.PriceLevels;
import adconfig.AfChannelHelper;

import java.util.ArrayList;

public final class RewardedPlacement {
    public RewardedAdShower cachedAd;
    public final String placementId;

    public RewardedPlacement(String placementId) {
        this.placementId = placementId;
    }

    public OptAdInfo peekRewardedAd(String scene) {
        AdEventUtil.reportStubOne(this.placementId, 4, scene);
        if (AdSdk.getInstance().isAvailable()) {
            NativeCache nativeCache = NativeCache.getInstance();
            String placementId = this.placementId;
            ArrayList list = PriceLevels.getHighOrMidPriceLevels();
            // The cache's lock and entry list are passed in together with the id and the allowed
            // price levels. A ready ad below those levels still makes this return null.
            MediationAdBase ad = (RewardedAd2) AdCacheUtils.findByInstance(nativeCache.lock, nativeCache.entries, placementId, list);
            if (ad != null) {
                AdEventUtil.reportStubTwo(this.placementId, 4, scene, true);
                return ad.toOptAdInfo();
            }
            AdEventUtil.reportStubTwo(this.placementId, 4, scene, false);
            return null;
        }
        // This is the same price filter as above, applied to RewardedAdCache holders.
        ActualAdHolder holder = (RewardedAdShower) RewardedAdCache.getInstance().getByInstanceValue(this.placementId, PriceLevels.getHighOrMidPriceLevels());
        // A holder without an ad counts as a miss and is reported as not found.
        if (holder != null && holder.ad != null) {
            AdEventUtil.reportStubTwo(this.placementId, 4, scene, true);
            // The cast expects holders in this cache to wrap an ActualAdRewarded.
            return ((ActualAdRewarded) holder.ad).optAdInfo;
        }
        AdEventUtil.reportStubTwo(this.placementId, 4, scene, false);
        return null;
    }

    public OptAdInfo loadRewardedAd(String scene) {
        ActualAdHolder holder;
        AdEventUtil.reportStubOne(this.placementId, 4, scene);
        if (AdSdk.getInstance().isAvailable()) {
            NativeCache nativeCache = NativeCache.getInstance();
            // If the channel does not resolve to MAX, the ternary yields null so the general
            // search below runs. It also runs when no MAX ad is cached.
            MediationAdBase ad = AfChannelHelper.resolveMaxChannel() ? (RewardedAd2) AdCacheUtils.findByPlatform(nativeCache.lock, nativeCache.entries, OptAdPlatform.MAX, this.placementId) : null;
            if (ad == null) {
                // The fallback takes the first available ad for the placement with no platform or
                // price filter.
                ad = (RewardedAd2) AdCacheUtils.findFirstAvailable(nativeCache.lock, nativeCache.entries, this.placementId);
            }
            if (ad != null) {
                AdEventUtil.reportStubTwo(this.placementId, 4, scene, true);
                return ad.toOptAdInfo();
            }
            AdEventUtil.reportStubTwo(this.placementId, 4, scene, false);
            return null;
        }
        // This mirrors the NativeCache branch: a MAX holder first when the channel resolves,
        // otherwise null.
        if (AfChannelHelper.resolveMaxChannel()) {
            holder = (RewardedAdShower) RewardedAdCache.getInstance().getByPlatform(OptAdPlatform.MAX, this.placementId);
        } else {
            holder = null;
        }
        if (holder == null) {
            // The fallback takes the first valid holder for the placement.
            holder = (RewardedAdShower) RewardedAdCache.getInstance().getFirstValid(this.placementId);
        }
        if (holder != null && holder.ad != null) {
            AdEventUtil.reportStubTwo(this.placementId, 4, scene, true);
            return ((ActualAdRewarded) holder.ad).optAdInfo;
        }
        AdEventUtil.reportStubTwo(this.placementId, 4, scene, false);
        return null;
    }
}
