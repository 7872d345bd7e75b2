package com.jalvator.ads.adapter.pangle;

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd;
import com.jalvator.ads.optActualAd.impl.AdLoadParams;
import com.jalvator.ads.optActualAd.impl.BannerAd;

/**
 * Pangle's banner ad in the actual-ad framework, as the adapter creates it from its load params.
 */
public class PangleBannerAd extends BannerAd<PAGBannerAd> {
    public final AdLoadParams params;

    public PangleBannerAd(AdLoadParams params) {
        this.params = params;
    }
}
