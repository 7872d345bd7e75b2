package com.jalvator.ads.adapter.max;

import com.jalvator.ads.optActualAd.impl.NativeAd;
import com.jalvator.ads.optActualAd.impl.NativeAdLoadParams;

/**
 * AppLovin MAX's native ad in the actual-ad framework, as the adapter creates it from its load params.
 */
public class MaxNativeAd extends NativeAd<Object> {
    public final NativeAdLoadParams params;

    public MaxNativeAd(NativeAdLoadParams params) {
        this.params = params;
    }
}
