// Stand-in for the Google Mobile Ads SDK's banner AdView, written for this project: loads through AdFills; the impression
// and paid event come once the loaded banner is attached to a window, a click gives clicked, opened and closed.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Banner that loads through AdFills and logs one impression and paid event per load once it is
 * attached; the AdSize it is given never sizes the view, unlike the SDK's banner.
 */
public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private OnPaidEventListener paidListener;
    private ResponseInfo responseInfo;
    private double ecpm;
    private boolean impressionDue;

    public AdView(Context context) { super(context); }

    public void setAdSize(AdSize adSize) { this.adSize = adSize; }
    public String getAdUnitId() { return adUnitId; }
    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }
    public AdListener getAdListener() { return adListener; }
    public void setAdListener(AdListener listener) { adListener = listener; }
    public void setOnPaidEventListener(OnPaidEventListener listener) { paidListener = listener; }
    public ResponseInfo getResponseInfo() { return responseInfo; }

    public void loadAd(AdRequest request) {
        AdFills.load(adUnitId, request, (price, info) -> {
            ecpm = price;
            responseInfo = info;
            impressionDue = true;
            if (adListener != null) adListener.onAdLoaded();
            impress();
        }, error -> { if (adListener != null) adListener.onAdFailedToLoad(error); });
    }

    private void impress() {
        // With no AdListener set, neither the impression nor the paid event is logged, unlike the
        // SDK, where paid events do not depend on that listener.
        if (!impressionDue || !isAttachedToWindow() || adListener == null) return;
        impressionDue = false;
        adListener.onAdImpression();
        if (paidListener != null) paidListener.onPaidEvent(AdFills.value(ecpm));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        impress();
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (responseInfo == null || adListener == null) return false;
        adListener.onAdClicked();
        adListener.onAdOpened();
        adListener.onAdClosed();
        return true;
    }

    public void destroy() {
        adListener = null;
        paidListener = null;
        responseInfo = null;
        impressionDue = false;
        removeAllViews();
    }
}
