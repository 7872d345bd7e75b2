// Stand-in for the Meta Audience Network SDK's RewardedVideoAdListener, written for this project.
package com.facebook.ads;

public interface RewardedVideoAdListener extends AdListener {
    void onRewardedVideoCompleted();
    void onRewardedVideoClosed();
}
