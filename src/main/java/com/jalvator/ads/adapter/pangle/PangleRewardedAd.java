package com.jalvator.ads.adapter.pangle;

import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd;
import com.jalvator.ads.optActualAd.impl.AdLoadParams;
import com.jalvator.ads.optActualAd.impl.RewardedAd;

/**
 * Pangle's rewarded ad in the actual-ad framework, as the adapter creates it from its load params.
 */
public class PangleRewardedAd extends RewardedAd<PAGRewardedAd> {
    public final AdLoadParams params;

    public PangleRewardedAd(AdLoadParams params) {
        this.params = params;
    }
}
