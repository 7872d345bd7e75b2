package com.jalvator.ads.adapter.pangle;

import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd;
import com.jalvator.ads.optActualAd.impl.NativeAd;
import com.jalvator.ads.optActualAd.impl.NativeAdLoadParams;

/**
 * Pangle's native ad in the actual-ad framework, as the adapter creates it from its load params.
 */
public class PangleNativeAd extends NativeAd<PAGNativeAd> {
    public final NativeAdLoadParams params;

    public PangleNativeAd(NativeAdLoadParams params) {
        this.params = params;
    }
}
