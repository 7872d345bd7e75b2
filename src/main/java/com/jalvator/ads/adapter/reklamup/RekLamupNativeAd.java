package com.jalvator.ads.adapter.reklamup;

import com.jalvator.ads.optActualAd.impl.NativeAd;
import com.jalvator.ads.optActualAd.impl.NativeAdLoadParams;

/**
 * RekLamup's native ad in the actual-ad framework, as the adapter creates it from its load params.
 */
public class RekLamupNativeAd extends NativeAd<Object> {
    public final NativeAdLoadParams params;

    public RekLamupNativeAd(NativeAdLoadParams params) {
        this.params = params;
    }
}
