// Stand-in for the TopOn SDK's ATSplashAd, written for this project.
// Loads through ATFills within its timeout and shows the cached ad in the given container until it is dismissed.
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.ATFills;
import com.anythink.core.api.AdError;

import java.util.HashMap;
import java.util.Map;

public class ATSplashAd {
    private final Context context;
    private final String placementId;
    private final int fetchAdTimeout;
    private volatile ATSplashAdListener listener;
    private ATAdSourceStatusListener sourceListener;
    private Map<String, Object> localExtra = new HashMap<>();

    public ATSplashAd(Context context, String placementId, ATSplashAdListener listener, int fetchAdTimeout) {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
        this.fetchAdTimeout = fetchAdTimeout;
    }

    public void setAdListener(ATSplashAdListener listener) { this.listener = listener; }
    public void setAdSourceStatusListener(ATAdSourceStatusListener listener) { sourceListener = listener; }
    public void setLocalExtra(Map<String, Object> extra) { localExtra = extra != null ? extra : new HashMap<>(); }
    public boolean isAdReady() { return checkAdStatus().isReady(); }
    public ATAdStatusInfo checkAdStatus() { return ATFills.status(placementId); }

    public void loadAd() {
        ATFills.load(context, placementId, localExtra, sourceListener, fetchAdTimeout, new ATFills.Result() {
            // This stub always passes false and never calls onAdLoadTimeout, which the TopOn SDK
            // fires when fetchAdTimeout runs out.
            public void loaded(ATAdInfo info) { ATSplashAdListener l = listener; if (l != null) l.onAdLoaded(false); }
            public void failed(AdError error) { ATSplashAdListener l = listener; if (l != null) l.onNoAdError(error); }
        });
    }

    public void show(Activity activity, ViewGroup container) {
        ATAdInfo info = ATFills.take(placementId);
        if (info == null || container == null) return;
        // A plain dark gray view takes the place of the network's creative in this stub.
        View adView = new View(activity);
        adView.setBackgroundColor(Color.DKGRAY);
        container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Here the click and the dismissal follow on their own, so the dismiss type is always
        // click, whereas in the TopOn SDK the user ends the ad.
        ATFills.post(() -> { ATSplashAdListener l = listener; if (l != null) l.onAdShow(info); },
                () -> { ATSplashAdListener l = listener; if (l != null) l.onAdClick(info); },
                () -> {
                    container.removeView(adView);
                    ATSplashAdListener l = listener;
                    if (l != null) l.onAdDismiss(info, new ATSplashAdExtraInfo(ATSplashAdExtraInfo.DISMISS_TYPE_CLICK));
                });
    }
}
