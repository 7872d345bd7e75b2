// Stand-in for the Meta Audience Network SDK's NativeAdBase, written for this project: texts name the placement; a
// registered view reports the impression once attached to a window and clicks from its clickable views.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Backs both native ad types with shared load, click and impression state; a load clears the
 * impression flag, so re-registering views logs at most one impression per load.
 */
public abstract class NativeAdBase implements Ad {
    public enum NativeComponentTag {
        AD_ICON, AD_TITLE, AD_BODY, AD_CALL_TO_ACTION;

        /**
         * Does nothing in this stub, unlike the SDK, which marks the view as that ad component.
         */
        public static void tagView(View view, NativeComponentTag tag) {}
    }

    private final String placementId;
    private AdListener listener;
    private boolean loaded;
    private boolean impressed;
    private final List<View> registered = new ArrayList<>();

    NativeAdBase(Context context, String placementId) { this.placementId = placementId; }

    public String getPlacementId() { return placementId; }
    public boolean isAdLoaded() { return loaded; }

    public String getAdvertiserName() { return "Ad " + placementId; }
    public String getAdBodyText() { return "Meta native ad of placement " + placementId; }
    public String getAdCallToAction() { return "Open"; }

    public Ad.LoadConfigBuilder buildLoadAdConfig() { return new Ad.LoadConfigBuilder(); }

    public void loadAd(Ad.LoadAdConfig config) {
        loaded = false;
        impressed = false;
        listener = config.listener;
        config.load(this, () -> loaded = true);
    }

    void register(View root, List<View> clickableViews) {
        unregisterView();
        for (View view : clickableViews) {
            view.setOnClickListener(v -> { if (listener != null) listener.onAdClicked(this); });
            registered.add(view);
        }
        if (root.isAttachedToWindow()) impress();
        else root.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            public void onViewAttachedToWindow(View v) { v.removeOnAttachStateChangeListener(this); impress(); }
            public void onViewDetachedFromWindow(View v) {}
        });
    }

    private void impress() {
        if (impressed || !loaded || listener == null) return;
        impressed = true;
        listener.onLoggingImpression(this);
    }

    public void unregisterView() {
        for (View view : registered) view.setOnClickListener(null);
        registered.clear();
    }

    public void destroy() {
        unregisterView();
        listener = null;
        loaded = false;
    }
}
