// Stand-in for the Mintegral SDK's MBSplashHandler, written for this project: loads within the set timeout (seconds);
// show puts the splash view (and logo) in the container, then reports shown, clicked and dismissed and removes it.
package com.mbridge.msdk.out;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import adfills.UnitFills;

public class MBSplashHandler {
    private final MBridgeIds ids;
    private long timeoutSeconds;
    private MBSplashLoadListener loadListener;
    private MBSplashShowListener showListener;
    private View logo;
    private String token;
    private boolean ready;

    public MBSplashHandler(String placementId, String unitId) { ids = new MBridgeIds(placementId, unitId); }

    public void setLoadTimeOut(long seconds) { timeoutSeconds = seconds; }
    public void setSplashLoadListener(MBSplashLoadListener listener) { loadListener = listener; }
    public void setSplashShowListener(MBSplashShowListener listener) { showListener = listener; }
    public void setLogoView(View view, int width, int height) { logo = view; if (view != null) view.setLayoutParams(new FrameLayout.LayoutParams(width, height)); }

    public void preLoad() { load(null, 1); }
    public void preLoadByToken(String bidToken) { load(bidToken, 2); }

    private void load(String bidToken, int requestType) {
        ready = false;
        MBFills.load(ids.getUnitId(), timeoutSeconds * 1000, ecpm -> {
            ready = true;
            token = bidToken;
            if (loadListener != null) loadListener.onLoadSuccessed(ids, requestType);
        }, (code, message) -> { if (loadListener != null) loadListener.onLoadFailed(ids, message, requestType); });
    }

    public boolean isReady() { return ready && token == null; }
    public boolean isReady(String bidToken) { return ready && bidToken != null && bidToken.equals(token); }

    public void show(ViewGroup container) { show(container, null); }

    public void show(ViewGroup container, String bidToken) {
        if (!ready || container == null || (bidToken == null ? token != null : !bidToken.equals(token))) {
            UnitFills.post(() -> { if (showListener != null) showListener.onShowFailed(ids, "splash is not ready"); });
            return;
        }
        ready = false;
        FrameLayout view = new FrameLayout(container.getContext());
        if (logo != null) view.addView(logo);
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Shown, clicked and dismissed are posted straight away with no onAdTick countdown,
        // whereas the Mintegral splash counts down and reports a click only when the user taps.
        UnitFills.post(() -> { if (showListener != null) showListener.onShowSuccessed(ids); },
                () -> { if (showListener != null) showListener.onAdClicked(ids); },
                () -> {
                    container.removeView(view);
                    if (showListener != null) showListener.onDismiss(ids, 1);
                });
    }

    public void onDestroy() {
        ready = false;
        loadListener = null;
        showListener = null;
        logo = null;
    }
}
