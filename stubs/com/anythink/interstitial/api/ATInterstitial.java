// Stand-in for the TopOn SDK's ATInterstitial, written for this project: loads through ATFills, shows the cached ad.
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.ATFills;
import com.anythink.core.api.AdError;

import java.util.HashMap;
import java.util.Map;

public class ATInterstitial {
    private final Context context;
    private final String placementId;
    private volatile ATInterstitialListener listener;
    private ATAdSourceStatusListener sourceListener;
    private Map<String, Object> localExtra = new HashMap<>();

    public ATInterstitial(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(ATInterstitialListener listener) { this.listener = listener; }
    public void setAdSourceStatusListener(ATAdSourceStatusListener listener) { sourceListener = listener; }
    public void setLocalExtra(Map<String, Object> extra) { localExtra = extra != null ? extra : new HashMap<>(); }
    public boolean isAdReady() { return checkAdStatus().isReady(); }
    public ATAdStatusInfo checkAdStatus() { return ATFills.status(placementId); }

    public void load() {
        ATFills.load(context, placementId, localExtra, sourceListener, Long.MAX_VALUE, new ATFills.Result() {
            public void loaded(ATAdInfo info) { ATInterstitialListener l = listener; if (l != null) l.onInterstitialAdLoaded(); }
            public void failed(AdError error) { ATInterstitialListener l = listener; if (l != null) l.onInterstitialAdLoadFail(error); }
        });
    }

    public void show(Activity activity) {
        ATAdInfo info = ATFills.take(placementId);
        if (info == null) {
            ATFills.post(() -> { ATInterstitialListener l = listener; if (l != null) l.onInterstitialAdVideoError(ATFills.noAd("No ad ready to show")); });
            return;
        }
        // This stub ignores the activity and opens no screen; it fires show, video start, video
        // end, click and close back to back, where the TopOn SDK reports click and close only on
        // the user's actions.
        ATFills.post(() -> { ATInterstitialListener l = listener; if (l != null) l.onInterstitialAdShow(info); },
                () -> { ATInterstitialListener l = listener; if (l != null) l.onInterstitialAdVideoStart(info); },
                () -> { ATInterstitialListener l = listener; if (l != null) l.onInterstitialAdVideoEnd(info); },
                () -> { ATInterstitialListener l = listener; if (l != null) l.onInterstitialAdClicked(info); },
                () -> { ATInterstitialListener l = listener; if (l != null) l.onInterstitialAdClose(info); });
    }
}
