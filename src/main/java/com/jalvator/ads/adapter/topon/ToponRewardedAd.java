package com.jalvator.ads.adapter.topon;

import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.jalvator.ads.optActualAd.impl.AdLoadParams;
import com.jalvator.ads.optActualAd.impl.RewardedAd;

/**
 * TopOn's rewarded ad in the actual-ad framework, as the adapter creates it from its load params.
 */
public class ToponRewardedAd extends RewardedAd<ATRewardVideoAd> {
    public final AdLoadParams params;

    public ToponRewardedAd(AdLoadParams params) {
        this.params = params;
    }
}
