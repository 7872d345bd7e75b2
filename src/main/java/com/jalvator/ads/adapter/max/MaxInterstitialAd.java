package com.jalvator.ads.adapter.max;

import com.jalvator.ads.optActualAd.impl.AdLoadParams;
import com.jalvator.ads.optActualAd.impl.InterstitialAd;

/**
 * AppLovin MAX's interstitial ad in the actual-ad framework, as the adapter creates it from its load params.
 */
public class MaxInterstitialAd extends InterstitialAd<Object> {
    public final AdLoadParams params;

    public MaxInterstitialAd(AdLoadParams params) {
        this.params = params;
    }
}
