// Stand-in for the Mintegral SDK's MBNewInterstitialHandler, written for this project.
package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;

import com.mbridge.msdk.out.MBFills;
import com.mbridge.msdk.out.RewardInfo;

public class MBNewInterstitialHandler extends MBFills.FullScreen {
    private NewInterstitialListener listener;

    public MBNewInterstitialHandler(Context context, String placementId, String unitId) { super(placementId, unitId); }

    public void setInterstitialVideoListener(NewInterstitialListener listener) { this.listener = listener; }
    /**
     * This is ignored here; the Mintegral SDK mutes or unmutes the video with it.
     */
    public void playVideoMute(int mute) {}
    public void load() { request(); }
    public boolean isReady() { return ready(); }
    public void show() { present(); }

    @Override
    protected void loaded() { if (listener != null) { listener.onLoadCampaignSuccess(ids); listener.onResourceLoadSuccess(ids); } }

    @Override
    protected void failed(String message) { if (listener != null) listener.onResourceLoadFail(ids, message); }

    @Override
    protected void showFailed(String message) { if (listener != null) listener.onShowFail(ids, message); }

    @Override
    protected Runnable[] showSteps() {
        // Each show here reports a click and completion unprompted.
        return new Runnable[]{() -> { if (listener != null) listener.onAdShow(ids); },
                () -> { if (listener != null) listener.onAdClicked(ids); },
                () -> { if (listener != null) listener.onVideoComplete(ids); },
                () -> { if (listener != null) listener.onAdClose(ids, new RewardInfo(true)); }};
    }
}
