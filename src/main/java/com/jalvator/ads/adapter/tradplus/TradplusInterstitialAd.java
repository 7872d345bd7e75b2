package com.jalvator.ads.adapter.tradplus;

import com.tradplus.ads.open.interstitial.TPInterstitial;
import com.jalvator.ads.optActualAd.impl.AdLoadParams;
import com.jalvator.ads.optActualAd.impl.InterstitialAd;

/**
 * TradPlus's interstitial ad in the actual-ad framework, as the adapter creates it from its load params.
 */
public class TradplusInterstitialAd extends InterstitialAd<TPInterstitial> {
    public final AdLoadParams params;

    public TradplusInterstitialAd(AdLoadParams params) {
        this.params = params;
    }
}
