// Stand-in for the TopOn SDK's NativeAd, written for this project.
// Binds its views on prepare, and once shown on a window reports the impression, a click on a bound view and the
// close.
package com.anythink.nativead.api;

import android.view.View;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATFills;

public class NativeAd {
    private final ATAdInfo info;
    private volatile ATNativeEventListener eventListener;
    private volatile ATNativeDislikeListener dislikeListener;
    private ATNativePrepareInfo prepareInfo;
    private boolean impressed;

    NativeAd(ATAdInfo info) { this.info = info; }

    public ATAdInfo getAdInfo() { return info; }
    /**
     * Always false in this stub, whereas the TopOn SDK returns true for template (express) ads.
     */
    public boolean isNativeExpress() { return false; }
    public ATNativeMaterial getAdMaterial() { return new ATNativeMaterial(info); }
    public void setNativeEventListener(ATNativeEventListener listener) { eventListener = listener; }
    public void setDislikeCallbackListener(ATNativeDislikeListener listener) { dislikeListener = listener; }

    public void renderAdContainer(ATNativeAdView view, View selfRenderView) {
        if (selfRenderView != null && selfRenderView.getParent() == null) view.addView(selfRenderView);
    }

    public void prepare(ATNativeAdView view, ATNativePrepareInfo info) {
        prepareInfo = info;
        for (View v : info.getClickViewList()) v.setOnClickListener(c -> click(view));
        if (view.isAttachedToWindow()) impress(view);
        else view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            public void onViewAttachedToWindow(View v) { impress(view); }
            public void onViewDetachedFromWindow(View v) { }
        });
    }

    private void click(ATNativeAdView view) {
        ATNativeEventListener l = eventListener;
        if (l != null) l.onAdClicked(view, info);
    }

    private void impress(ATNativeAdView view) {
        if (impressed || prepareInfo == null) return;
        impressed = true;
        View clickView = prepareInfo.getClickViewList().isEmpty() ? null : prepareInfo.getClickViewList().get(0);
        // After the impression this stub clicks the first bound view and fires the close by
        // itself, where the TopOn SDK waits for the user.
        ATFills.post(() -> { ATNativeEventListener l = eventListener; if (l != null) l.onAdImpressed(view, info); },
                () -> { if (clickView != null) clickView.performClick(); },
                () -> { ATNativeDislikeListener l = dislikeListener; if (l != null) l.onAdCloseButtonClick(view, info); });
    }

    public void destory() {
        if (prepareInfo != null) for (View v : prepareInfo.getClickViewList()) v.setOnClickListener(null);
        prepareInfo = null;
        eventListener = null;
        dislikeListener = null;
    }
}
