/*
 * Rewarded ad that adds nothing to ActualAd beyond its own type.
 */
package com.jalvator.ads.optActualAd.ad;

public class ActualAdRewarded extends ActualAd {
    public ActualAdRewarded(int platformId, String adId, ActualAdListener listener) {
        super(platformId, adId, listener);
    }
}
