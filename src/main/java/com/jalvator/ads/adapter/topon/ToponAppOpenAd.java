package com.jalvator.ads.adapter.topon;

import com.anythink.splashad.api.ATSplashAd;
import com.jalvator.ads.optActualAd.impl.AdLoadParams;
import com.jalvator.ads.optActualAd.impl.AppOpenAd;

/**
 * TopOn's app-open ad in the actual-ad framework, as the adapter creates it from its load params.
 */
public class ToponAppOpenAd extends AppOpenAd<ATSplashAd> {
    public final AdLoadParams params;

    public ToponAppOpenAd(AdLoadParams params) {
        this.params = params;
    }
}
