package com.jalvator.ads.adapter.max;

import com.jalvator.ads.optActualAd.impl.AdLoadParams;
import com.jalvator.ads.optActualAd.impl.AppOpenAd;

/**
 * AppLovin MAX's app-open ad in the actual-ad framework, as the adapter creates it from its load params.
 */
public class MaxAppOpenAd extends AppOpenAd<Object> {
    public final AdLoadParams params;

    public MaxAppOpenAd(AdLoadParams params) {
        this.params = params;
    }
}
