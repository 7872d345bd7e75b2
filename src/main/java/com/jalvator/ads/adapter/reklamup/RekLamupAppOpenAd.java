package com.jalvator.ads.adapter.reklamup;

import com.jalvator.ads.optActualAd.impl.AdLoadParams;
import com.jalvator.ads.optActualAd.impl.AppOpenAd;

/**
 * RekLamup's app-open ad in the actual-ad framework, as the adapter creates it from its load params.
 */
public class RekLamupAppOpenAd extends AppOpenAd<Object> {
    public final AdLoadParams params;

    public RekLamupAppOpenAd(AdLoadParams params) {
        this.params = params;
    }
}
