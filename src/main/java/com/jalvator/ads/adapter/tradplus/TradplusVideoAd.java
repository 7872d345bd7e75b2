package com.jalvator.ads.adapter.tradplus;

import com.tradplus.ads.open.reward.TPReward;
import com.jalvator.ads.optActualAd.impl.AdLoadParams;
import com.jalvator.ads.optActualAd.impl.VideoAd;

/**
 * TradPlus's video ad in the actual-ad framework, as the adapter creates it from its load params.
 */
public class TradplusVideoAd extends VideoAd<TPReward> {
    public final AdLoadParams params;

    public TradplusVideoAd(AdLoadParams params) {
        this.params = params;
    }
}
