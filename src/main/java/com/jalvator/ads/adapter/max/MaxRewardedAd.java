package com.jalvator.ads.adapter.max;

import com.jalvator.ads.optActualAd.impl.AdLoadParams;
import com.jalvator.ads.optActualAd.impl.RewardedAd;

/**
 * AppLovin MAX's rewarded ad in the actual-ad framework, as the adapter creates it from its load params.
 */
public class MaxRewardedAd extends RewardedAd<Object> {
    public final AdLoadParams params;

    public MaxRewardedAd(AdLoadParams params) {
        this.params = params;
    }
}
