package com.jalvator.ads.adapter.topon;

import com.anythink.nativead.api.ATNative;
import com.jalvator.ads.optActualAd.impl.NativeAdLoadParams;
import com.jalvator.ads.optActualAd.impl.NativeAd;

/**
 * TopOn's native ad in the actual-ad framework, as the adapter creates it from its load params.
 */
public class ToponNativeAd extends NativeAd<ATNative> {
    public final NativeAdLoadParams params;

    public ToponNativeAd(NativeAdLoadParams params) {
        this.params = params;
    }
}
