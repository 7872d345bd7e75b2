// Stand-in for the TopOn SDK's ATRewardVideoAd, written for this project.
// Loads through ATFills, plays the cached ad to its end and grants the reward.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.ATFills;
import com.anythink.core.api.AdError;

import java.util.HashMap;
import java.util.Map;

public class ATRewardVideoAd {
    private final Context context;
    private final String placementId;
    private volatile ATRewardVideoListener listener;
    private ATAdSourceStatusListener sourceListener;
    private Map<String, Object> localExtra = new HashMap<>();

    public ATRewardVideoAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(ATRewardVideoListener listener) { this.listener = listener; }
    public void setAdSourceStatusListener(ATAdSourceStatusListener listener) { sourceListener = listener; }
    public void setLocalExtra(Map<String, Object> extra) { localExtra = extra != null ? extra : new HashMap<>(); }
    public boolean isAdReady() { return checkAdStatus().isReady(); }
    public ATAdStatusInfo checkAdStatus() { return ATFills.status(placementId); }

    public void load() {
        ATFills.load(context, placementId, localExtra, sourceListener, Long.MAX_VALUE, new ATFills.Result() {
            public void loaded(ATAdInfo info) { ATRewardVideoListener l = listener; if (l != null) l.onRewardedVideoAdLoaded(); }
            public void failed(AdError error) { ATRewardVideoListener l = listener; if (l != null) l.onRewardedVideoAdFailed(error); }
        });
    }

    /**
     * The activity is ignored here, while the TopOn SDK shows the ad in it.
     */
    public void show(Activity activity) {
        ATAdInfo info = ATFills.take(placementId);
        if (info == null) {
            ATFills.post(() -> { ATRewardVideoListener l = listener; if (l != null) l.onRewardedVideoAdPlayFailed(ATFills.noAd("No ad ready to show"), null); });
            return;
        }
        // The whole session (start, click, end, reward, close) runs without user input here,
        // unlike the TopOn SDK.
        ATFills.post(() -> { ATRewardVideoListener l = listener; if (l != null) l.onRewardedVideoAdPlayStart(info); },
                () -> { ATRewardVideoListener l = listener; if (l != null) l.onRewardedVideoAdPlayClicked(info); },
                () -> { ATRewardVideoListener l = listener; if (l != null) l.onRewardedVideoAdPlayEnd(info); },
                () -> { ATRewardVideoListener l = listener; if (l != null) l.onReward(info); },
                () -> { ATRewardVideoListener l = listener; if (l != null) l.onRewardedVideoAdClosed(info); });
    }
}
