/*
 * Finds a loaded rewarded-interstitial ad for one placement in the shared AdPool and returns its
 * OptAdInfo, or null when none is found. Each lookup reports through AdEventUtil with the caller's
 * from tag once before searching, then once more with true on a hit or false on a miss. The two
 * methods differ only in how the pool is searched.
 */
package ads.load;

import com.jalvator.ads.optActualAd.ad.ActualAdRewardedInterstitial;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;

import ads.cache.ActualAdHolder;
import ads.cache.RewardedInterstitialAdShower;

import ad.report.AdEventUtil;

import adconfig.AfChannelHelper;

import price.PriceLevels;

public final class AdHolder {
    public final String placementId;
    public RewardedInterstitialAdShower ad;

    public AdHolder(String placementId) {
        this.placementId = placementId;
    }

    /**
     * Only ads whose price level is among PriceLevels.getHighOrMidPriceLevels() are considered,
     * and a holder found without an ad counts as a miss.
     */
    public OptAdInfo getAdInfo(String from) {
        AdEventUtil.reportStubOne(placementId, 6, from);
        ActualAdHolder actualHolder = (RewardedInterstitialAdShower) AdPool.getInstance().getByInstanceValue(placementId, PriceLevels.getHighOrMidPriceLevels());
        if (actualHolder != null && actualHolder.ad != null) {
            AdEventUtil.reportStubTwo(placementId, 6, from, true);
            ActualAdRewardedInterstitial actualAd = (ActualAdRewardedInterstitial) actualHolder.ad;
            return actualAd.optAdInfo;
        }
        AdEventUtil.reportStubTwo(placementId, 6, from, false);
        return null;
    }

    public OptAdInfo getAdInfoWaiting(String from) {
        AdEventUtil.reportStubOne(placementId, 6, from);
        ActualAdHolder actualHolder;
        // When resolveMaxChannel() is true, a MAX-platform ad is preferred and getFirstValid is
        // the fallback. Otherwise getFirstValid is used directly, and neither path filters by
        // price level.
        if (AfChannelHelper.resolveMaxChannel()) {
            actualHolder = (RewardedInterstitialAdShower) AdPool.getInstance().getByPlatform(OptAdPlatform.MAX, placementId);
            if (actualHolder == null) {
                actualHolder = (RewardedInterstitialAdShower) AdPool.getInstance().getFirstValid(placementId);
            }
        } else {
            actualHolder = (RewardedInterstitialAdShower) AdPool.getInstance().getFirstValid(placementId);
        }
        if (actualHolder != null && actualHolder.ad != null) {
            AdEventUtil.reportStubTwo(placementId, 6, from, true);
            ActualAdRewardedInterstitial actualAd = (ActualAdRewardedInterstitial) actualHolder.ad;
            return actualAd.optAdInfo;
        }
        AdEventUtil.reportStubTwo(placementId, 6, from, false);
        return null;
    }
}
