package com.jalvator.ads.adapter.mintegral;

import com.jalvator.ads.optActualAd.impl.AdLoadParams;
import com.jalvator.ads.optActualAd.impl.InterstitialAd;

/**
 * Mintegral's interstitial ad in the actual-ad framework, as the adapter creates it from its load params.
 */
public class MintegralInterstitialAd extends InterstitialAd<Object> {
    public final AdLoadParams params;

    public MintegralInterstitialAd(AdLoadParams params) {
        this.params = params;
    }
}
