package com.jalvator.ads.adapter.mintegral;

import com.jalvator.ads.optActualAd.impl.AdLoadParams;
import com.jalvator.ads.optActualAd.impl.AppOpenAd;

/**
 * Mintegral's app-open ad in the actual-ad framework, as the adapter creates it from its load params.
 */
public class MintegralAppOpenAd extends AppOpenAd<Object> {
    public final AdLoadParams params;

    public MintegralAppOpenAd(AdLoadParams params) {
        this.params = params;
    }
}
