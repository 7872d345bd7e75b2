package com.jalvator.ads.adapter.mintegral;

import com.jalvator.ads.optActualAd.impl.AdLoadParams;
import com.jalvator.ads.optActualAd.impl.RewardedInterstitialAd;

/**
 * Mintegral's rewarded-interstitial ad in the actual-ad framework, as the adapter creates it from its load params.
 */
public class MintegralRewardedInterstitialAd extends RewardedInterstitialAd<Object> {
    public final AdLoadParams params;

    public MintegralRewardedInterstitialAd(AdLoadParams params) {
        this.params = params;
    }
}
