// Stand-in for the Pangle SDK's PAGRewardItem, written for this project.
package com.bytedance.sdk.openadsdk.api.reward;

public class PAGRewardItem {
    private final int rewardAmount;

    public PAGRewardItem(int rewardAmount) { this.rewardAmount = rewardAmount; }

    public int getRewardAmount() { return rewardAmount; }
}
