/*
 * An interstitial ad, adding nothing to ActualAd beyond naming its format.
 */
package com.jalvator.ads.optActualAd.ad;

public class ActualAdInterstitial extends ActualAd {
    public ActualAdInterstitial(int platformId, String adId, ActualAdListener listener) {
        super(platformId, adId, listener);
    }
}
