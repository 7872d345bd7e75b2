// Stand-in for the Mintegral SDK's MBRewardVideoHandler, written for this project: a watched video is a completed view.
package com.mbridge.msdk.out;

import android.content.Context;

public class MBRewardVideoHandler extends MBFills.FullScreen {
    private RewardVideoListener listener;

    public MBRewardVideoHandler(Context context, String placementId, String unitId) { super(placementId, unitId); }

    public void setRewardVideoListener(RewardVideoListener listener) { this.listener = listener; }
    /**
     * The mute flag is ignored here, while the Mintegral SDK plays the video muted or unmuted as
     * asked.
     */
    public void playVideoMute(int mute) {}
    public void setRewardPlus(boolean rewardPlus) {}
    public void load() { request(); }
    public boolean isReady() { return ready(); }
    public void show() { present(); }

    @Override
    protected void loaded() { if (listener != null) { listener.onLoadSuccess(ids); listener.onVideoLoadSuccess(ids); } }

    @Override
    protected void failed(String message) { if (listener != null) listener.onVideoLoadFail(ids, message); }

    @Override
    protected void showFailed(String message) { if (listener != null) listener.onShowFail(ids, message); }

    @Override
    protected Runnable[] showSteps() {
        // Every show reports a click, where the real SDK reports one only when the user taps the
        // ad.
        return new Runnable[]{() -> { if (listener != null) listener.onAdShow(ids); },
                () -> { if (listener != null) listener.onVideoAdClicked(ids); },
                () -> { if (listener != null) listener.onVideoComplete(ids); },
                () -> { if (listener != null) listener.onAdClose(ids, new RewardInfo(true)); }};
    }
}
