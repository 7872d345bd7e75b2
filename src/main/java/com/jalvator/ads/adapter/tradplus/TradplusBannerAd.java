package com.jalvator.ads.adapter.tradplus;

import com.tradplus.ads.open.banner.TPBanner;
import com.jalvator.ads.optActualAd.impl.AdLoadParams;
import com.jalvator.ads.optActualAd.impl.BannerAd;

/**
 * TradPlus's banner ad in the actual-ad framework, as the adapter creates it from its load params.
 */
public class TradplusBannerAd extends BannerAd<TPBanner> {
    public final AdLoadParams params;

    public TradplusBannerAd(AdLoadParams params) {
        this.params = params;
    }
}
