package com.jalvator.ads.adapter.pangle;

import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd;
import com.jalvator.ads.optActualAd.impl.AdLoadParams;
import com.jalvator.ads.optActualAd.impl.InterstitialAd;

/**
 * Pangle's interstitial ad in the actual-ad framework, as the adapter creates it from its load params.
 */
public class PangleInterstitialAd extends InterstitialAd<PAGInterstitialAd> {
    public final AdLoadParams params;

    public PangleInterstitialAd(AdLoadParams params) {
        this.params = params;
    }
}
