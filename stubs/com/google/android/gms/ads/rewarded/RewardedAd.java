// Stand-in for the Google Mobile Ads SDK's RewardedAd, written for this project: the reward is one unit.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdFills;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;

public class RewardedAd extends AdFills.FullScreen {
    RewardedAd(String unitId, double ecpm, ResponseInfo info) { super(unitId, ecpm, info); }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        AdFills.load(adUnitId, request, (ecpm, info) -> callback.onAdLoaded(new RewardedAd(adUnitId, ecpm, info)), callback::onAdFailedToLoad);
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        RewardItem item = new RewardItem() {
            // The amount and type are fixed here, while the SDK gives the reward configured for
            // the ad unit.
            public int getAmount() { return 1; }
            public String getType() { return "reward"; }
        };
        present(activity, () -> { if (listener != null) listener.onUserEarnedReward(item); });
    }
}
