/*
 * An app-open ad, adding nothing to ActualAd but the format's type.
 */
package com.jalvator.ads.optActualAd.ad;

public class ActualAdAppOpen extends ActualAd {
    public ActualAdAppOpen(int platformId, String adId, ActualAdListener listener) {
        super(platformId, adId, listener);
    }
}
