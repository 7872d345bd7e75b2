package com.jalvator.ads.adapter.reklamup;

import com.jalvator.ads.optActualAd.impl.AdLoadParams;
import com.jalvator.ads.optActualAd.impl.RewardedAd;

/**
 * RekLamup's rewarded ad in the actual-ad framework, as the adapter creates it from its load params.
 */
public class RekLamupRewardedAd extends RewardedAd<Object> {
    public final AdLoadParams params;

    public RekLamupRewardedAd(AdLoadParams params) {
        this.params = params;
    }
}
