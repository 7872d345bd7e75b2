package com.jalvator.ads.adapter.tradplus;

import com.tradplus.ads.open.splash.TPSplash;
import com.jalvator.ads.optActualAd.impl.AdLoadParams;
import com.jalvator.ads.optActualAd.impl.AppOpenAd;

/**
 * TradPlus's app-open ad in the actual-ad framework, as the adapter creates it from its load params.
 */
public class TradplusAppOpenAd extends AppOpenAd<TPSplash> {
    public final AdLoadParams params;

    public TradplusAppOpenAd(AdLoadParams params) {
        this.params = params;
    }
}
