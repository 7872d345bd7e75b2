package com.jalvator.ads.adapter.mintegral;

import com.jalvator.ads.optActualAd.impl.NativeAd;
import com.jalvator.ads.optActualAd.impl.NativeAdLoadParams;

/**
 * Mintegral's native ad in the actual-ad framework, as the adapter creates it from its load params.
 */
public class MintegralNativeAd extends NativeAd<Object> {
    public final NativeAdLoadParams params;

    public MintegralNativeAd(NativeAdLoadParams params) {
        this.params = params;
    }
}
