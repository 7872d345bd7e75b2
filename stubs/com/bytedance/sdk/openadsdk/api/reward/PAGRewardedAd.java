// Stand-in for the Pangle SDK's PAGRewardedAd, written for this project: the reward is one unit.
package com.bytedance.sdk.openadsdk.api.reward;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.api.PAGAd;

public class PAGRewardedAd extends PAGAd {
    PAGRewardedAd(String unitId, double price) { super(unitId, price); }

    public static void loadAd(String unitId, PAGRewardedRequest request, PAGRewardedAdLoadListener listener) {
        load(unitId, request, listener, price -> new PAGRewardedAd(unitId, price));
    }

    public void setAdInteractionListener(PAGRewardedAdInteractionListener listener) { interaction = listener; }

    public void show(Activity activity) {
        // The reward is fixed at one here, while the Pangle SDK uses the unit's configured amount.
        present(() -> { if (interaction instanceof PAGRewardedAdInteractionListener) ((PAGRewardedAdInteractionListener) interaction).onUserEarnedReward(new PAGRewardItem(1)); });
    }
}
