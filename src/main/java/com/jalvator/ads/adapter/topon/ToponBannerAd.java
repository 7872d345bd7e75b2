package com.jalvator.ads.adapter.topon;

import com.anythink.banner.api.ATBannerView;
import com.jalvator.ads.optActualAd.impl.AdLoadParams;
import com.jalvator.ads.optActualAd.impl.BannerAd;

/**
 * TopOn's banner ad in the actual-ad framework, as the adapter creates it from its load params.
 */
public class ToponBannerAd extends BannerAd<ATBannerView> {
    public final AdLoadParams params;

    public ToponBannerAd(AdLoadParams params) {
        this.params = params;
    }
}
