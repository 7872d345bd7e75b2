// Stand-in for the TopOn SDK's ATBannerView, written for this project.
// Loads through ATFills and shows the cached ad once the view is on a window.
package com.anythink.banner.api;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.ATFills;
import com.anythink.core.api.AdError;

import java.util.HashMap;
import java.util.Map;

public class ATBannerView extends FrameLayout {
    private String placementId;
    private volatile ATBannerListener listener;
    private ATAdSourceStatusListener sourceListener;
    private Map<String, Object> localExtra = new HashMap<>();
    private boolean destroyed;

    public ATBannerView(Context context) { super(context); }

    public void setPlacementId(String placementId) { this.placementId = placementId; }
    public void setBannerAdListener(ATBannerListener listener) { this.listener = listener; }
    public void setAdSourceStatusListener(ATAdSourceStatusListener listener) { sourceListener = listener; }
    public void setLocalExtra(Map<String, Object> extra) { localExtra = extra != null ? extra : new HashMap<>(); }
    public ATAdStatusInfo checkAdStatus() { return ATFills.status(placementId); }

    public void loadAd() {
        ATFills.load(getContext(), placementId, localExtra, sourceListener, Long.MAX_VALUE, new ATFills.Result() {
            public void loaded(ATAdInfo info) {
                ATBannerListener l = listener;
                if (l != null) l.onBannerLoaded();
                if (isAttachedToWindow()) render();
            }
            public void failed(AdError error) { ATBannerListener l = listener; if (l != null) l.onBannerFailed(error); }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        render();
    }

    private void render() {
        ATAdInfo info = destroyed ? null : ATFills.take(placementId);
        if (info == null) return;
        View adView = new View(getContext());
        adView.setBackgroundColor(Color.LTGRAY);
        removeAllViews();
        addView(adView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Unlike the TopOn SDK, which shows the network's ad and reports a click or close only
        // when the user taps or closes it, this stub shows a plain light gray view and then fires
        // show, click and close one after another on the main looper, with close removing that
        // view.
        ATFills.post(() -> { ATBannerListener l = listener; if (l != null) l.onBannerShow(info); },
                () -> { ATBannerListener l = listener; if (l != null) l.onBannerClicked(info); },
                () -> { removeView(adView); ATBannerListener l = listener; if (l != null) l.onBannerClose(info); });
    }

    public void destroy() {
        destroyed = true;
        listener = null;
        removeAllViews();
    }
}
