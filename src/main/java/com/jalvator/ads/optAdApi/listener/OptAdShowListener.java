/*
 * Callbacks for one ad's show: success or failure with its OptAdError, click, close, reward with
 * an amount, and the AdMob paid-value report.
 */
package com.jalvator.ads.optAdApi.listener;

import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;

public interface OptAdShowListener {
    void onAdShowSuccess(OptAdInfo optAdInfo);

    void onAdShowFailed(OptAdInfo optAdInfo, OptAdError optAdError);

    void onAdClicked(OptAdInfo optAdInfo);

    void onAdClose(OptAdInfo optAdInfo);

    void onAdReward(OptAdInfo optAdInfo, int amount);

    /** AdMob reported the ad's paid value. */
    void onAdmobPingBack(OptAdInfo optAdInfo);
}
