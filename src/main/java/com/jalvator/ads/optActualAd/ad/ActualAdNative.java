package com.jalvator.ads.optActualAd.ad;

public class ActualAdNative extends ActualAd {
    public ActualAdNative(int platformId, String adId, ActualAdListener listener) {
        super(platformId, adId, listener);
    }
}
