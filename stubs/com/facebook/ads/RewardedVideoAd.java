// Stand-in for the Meta Audience Network SDK's RewardedVideoAd, written for this project.
package com.facebook.ads;

import android.content.Context;

/**
 * Each show reports a click, a completed video and a close with no user action, whereas the SDK
 * reports them only as they happen.
 */
public class RewardedVideoAd extends FullScreenAd {
    public RewardedVideoAd(Context context, String placementId) { super(context, placementId); }

    @Override
    Runnable[] showSteps() {
        return new Runnable[]{() -> { if (listener != null) listener.onLoggingImpression(this); },
                () -> { if (listener != null) listener.onAdClicked(this); },
                () -> { if (listener instanceof RewardedVideoAdListener) ((RewardedVideoAdListener) listener).onRewardedVideoCompleted(); },
                () -> { if (listener instanceof RewardedVideoAdListener) ((RewardedVideoAdListener) listener).onRewardedVideoClosed(); }};
    }
}
