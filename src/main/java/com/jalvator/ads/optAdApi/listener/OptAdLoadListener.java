package com.jalvator.ads.optAdApi.listener;

import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.bean.OptStatus;

public interface OptAdLoadListener {
    /** The first ad of a load round is ready. */
    void onAdLoadFirst(OptAdInfo optAdInfo);

    /** The load round ended, with an ad on success or an error on failure. */
    void onAdLoadEnd(OptStatus status, OptAdInfo optAdInfo, OptAdError optAdError);

    /** A load was asked for while the placement was still loading. */
    void cannotConcurrencyLoadByPlacementIsLoading();
}
