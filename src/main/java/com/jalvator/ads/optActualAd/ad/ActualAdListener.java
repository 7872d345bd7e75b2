package com.jalvator.ads.optActualAd.ad;

import com.jalvator.ads.optAdApi.bean.OptAdError;

/**
 * What an ActualAd tells its holder about its load.
 */
public interface ActualAdListener {
    void onAdLoaded(ActualAd ad);

    void onAdLoadFailed(ActualAd ad, OptAdError error);
}
