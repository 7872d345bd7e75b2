/*
 * Rewarded interstitial ad, kept as its own type with ActualAd's behaviour unchanged.
 */
package com.jalvator.ads.optActualAd.ad;

public class ActualAdRewardedInterstitial extends ActualAd {
    public ActualAdRewardedInterstitial(int platformId, String adId, ActualAdListener listener) {
        super(platformId, adId, listener);
    }
}
