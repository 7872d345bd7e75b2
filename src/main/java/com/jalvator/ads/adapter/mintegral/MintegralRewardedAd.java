package com.jalvator.ads.adapter.mintegral;

import com.jalvator.ads.optActualAd.impl.AdLoadParams;
import com.jalvator.ads.optActualAd.impl.RewardedAd;

/**
 * Mintegral's rewarded ad in the actual-ad framework, as the adapter creates it from its load params.
 */
public class MintegralRewardedAd extends RewardedAd<Object> {
    public final AdLoadParams params;

    public MintegralRewardedAd(AdLoadParams params) {
        this.params = params;
    }
}
