package com.jalvator.ads.adapter.max;

import com.jalvator.ads.optActualAd.impl.AdLoadParams;
import com.jalvator.ads.optActualAd.impl.BannerAd;

/**
 * AppLovin MAX's banner ad in the actual-ad framework, as the adapter creates it from its load params.
 */
public class MaxBannerAd extends BannerAd<Object> {
    public final AdLoadParams params;

    public MaxBannerAd(AdLoadParams params) {
        this.params = params;
    }
}
