// Stand-in for the Meta Audience Network SDK's banner AdView, written for this project: the impression comes once the
// loaded banner is attached to a window; a click reports clicked.
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

import adfills.UnitFills;

/**
 * Loads through the load config and logs one impression per load once attached to a window; the
 * AdSize is kept but never sizes the view, unlike the SDK's banner, which is drawn at that height.
 */
public class AdView extends RelativeLayout implements Ad {
    private final String placementId;
    private final AdSize adSize;
    private AdListener listener;
    private boolean loaded;
    private boolean impressionDue;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    public String getPlacementId() { return placementId; }
    public boolean isAdLoaded() { return loaded; }

    public LoadConfigBuilder buildLoadAdConfig() { return new LoadConfigBuilder(); }

    public void loadAd(LoadAdConfig config) {
        loaded = false;
        listener = config.listener;
        config.load(this, () -> { loaded = true; impressionDue = true; UnitFills.post(this::impress); });
    }

    private void impress() {
        if (!impressionDue || !isAttachedToWindow() || listener == null) return;
        impressionDue = false;
        listener.onLoggingImpression(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        impress();
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (!loaded || listener == null) return false;
        listener.onAdClicked(this);
        return true;
    }

    public void destroy() {
        listener = null;
        loaded = false;
        impressionDue = false;
        removeAllViews();
    }
}
