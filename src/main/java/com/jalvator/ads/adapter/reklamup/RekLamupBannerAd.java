package com.jalvator.ads.adapter.reklamup;

import com.jalvator.ads.optActualAd.impl.AdLoadParams;
import com.jalvator.ads.optActualAd.impl.BannerAd;

/**
 * RekLamup's banner ad in the actual-ad framework, as the adapter creates it from its load params.
 */
public class RekLamupBannerAd extends BannerAd<Object> {
    public final AdLoadParams params;

    public RekLamupBannerAd(AdLoadParams params) {
        this.params = params;
    }
}
