package com.jalvator.ads.adapter.reklamup;

import com.jalvator.ads.optActualAd.impl.AdLoadParams;
import com.jalvator.ads.optActualAd.impl.InterstitialAd;

/**
 * RekLamup's interstitial ad in the actual-ad framework, as the adapter creates it from its load params.
 */
public class RekLamupInterstitialAd extends InterstitialAd<Object> {
    public final AdLoadParams params;

    public RekLamupInterstitialAd(AdLoadParams params) {
        this.params = params;
    }
}
