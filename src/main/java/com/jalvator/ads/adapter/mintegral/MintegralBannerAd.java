package com.jalvator.ads.adapter.mintegral;

import com.jalvator.ads.optActualAd.impl.AdLoadParams;
import com.jalvator.ads.optActualAd.impl.BannerAd;

/**
 * Mintegral's banner ad in the actual-ad framework, as the adapter creates it from its load params.
 */
public class MintegralBannerAd extends BannerAd<Object> {
    public final AdLoadParams params;

    public MintegralBannerAd(AdLoadParams params) {
        this.params = params;
    }
}
