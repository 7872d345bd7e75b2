package com.jalvator.ads.adapter.tradplus;

import com.tradplus.ads.open.nativead.TPNative;
import com.jalvator.ads.optActualAd.impl.NativeAdLoadParams;
import com.jalvator.ads.optActualAd.impl.NativeAd;

/**
 * TradPlus's native ad in the actual-ad framework, as the adapter creates it from its load params.
 */
public class TradplusNativeAd extends NativeAd<TPNative> {
    public final NativeAdLoadParams params;

    public TradplusNativeAd(NativeAdLoadParams params) {
        this.params = params;
    }
}
