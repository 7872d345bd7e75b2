package com.jalvator.ads.adapter.topon;

import com.anythink.interstitial.api.ATInterstitial;
import com.jalvator.ads.optActualAd.impl.AdLoadParams;
import com.jalvator.ads.optActualAd.impl.InterstitialAd;

/**
 * TopOn's interstitial ad in the actual-ad framework, as the adapter creates it from its load params.
 */
public class ToponInterstitialAd extends InterstitialAd<ATInterstitial> {
    public final AdLoadParams params;

    public ToponInterstitialAd(AdLoadParams params) {
        this.params = params;
    }
}
