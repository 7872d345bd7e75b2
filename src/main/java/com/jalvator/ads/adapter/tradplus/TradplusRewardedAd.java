package com.jalvator.ads.adapter.tradplus;

import com.tradplus.ads.open.reward.TPReward;
import com.jalvator.ads.optActualAd.impl.AdLoadParams;
import com.jalvator.ads.optActualAd.impl.RewardedAd;

/**
 * TradPlus's rewarded ad in the actual-ad framework, as the adapter creates it from its load params.
 */
public class TradplusRewardedAd extends RewardedAd<TPReward> {
    public final AdLoadParams params;

    public TradplusRewardedAd(AdLoadParams params) {
        this.params = params;
    }
}
