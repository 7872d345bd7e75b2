// Stand-in for the Meta Audience Network SDK's full-screen ads (interstitial, rewarded video), written for this project:
// show runs the listener's shown, impression, clicked, (completed) and dismissed steps on the main looper.
package com.facebook.ads;

import android.content.Context;

import adfills.UnitFills;

abstract class FullScreenAd implements Ad {
    private final String placementId;
    protected AdListener listener;
    private boolean loaded;

    FullScreenAd(Context context, String placementId) { this.placementId = placementId; }

    public String getPlacementId() { return placementId; }
    public boolean isAdLoaded() { return loaded; }

    public LoadConfigBuilder buildLoadAdConfig() { return new LoadConfigBuilder(); }

    public void loadAd(LoadAdConfig config) {
        loaded = false;
        listener = config.listener;
        config.load(this, () -> loaded = true);
    }

    abstract Runnable[] showSteps();

    public boolean show() {
        if (!loaded) return false;
        loaded = false;
        UnitFills.post(showSteps());
        return true;
    }

    public void destroy() {
        listener = null;
        loaded = false;
    }
}
