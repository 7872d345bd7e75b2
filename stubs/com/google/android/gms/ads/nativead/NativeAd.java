// Stand-in for the Google Mobile Ads SDK's NativeAd, written for this project: its texts name the unit; the impression
// (with the paid event of the unit's price) and clicks come through the NativeAdView it is bound to.
package com.google.android.gms.ads.nativead;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.AdFills;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

public class NativeAd {
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    private final String adUnitId;
    private final double ecpm;
    private ResponseInfo responseInfo;
    private AdListener adListener;
    private OnPaidEventListener paidListener;
    private boolean impressed;

    public NativeAd(String adUnitId, double ecpm, ResponseInfo responseInfo, AdListener adListener) {
        this.adUnitId = adUnitId; this.ecpm = ecpm; this.responseInfo = responseInfo; this.adListener = adListener;
    }

    /**
     * Fixed text built from the unit id here, whereas the Google Mobile Ads SDK returns the
     * headline the ad server sent.
     */
    public String getHeadline() { return "Ad " + adUnitId; }
    public String getBody() { return "AdMob native ad of unit " + adUnitId; }
    public String getCallToAction() { return "Open"; }

    /**
     * This always returns a gray drawable here, whereas the SDK's getIcon returns null when the ad
     * has no icon.
     */
    public Image getIcon() {
        return new Image() {
            public Drawable getDrawable() { return new ColorDrawable(Color.GRAY); }
        };
    }

    public ResponseInfo getResponseInfo() { return responseInfo; }
    public void setOnPaidEventListener(OnPaidEventListener listener) { paidListener = listener; }

    void impress() {
        if (impressed || responseInfo == null) return;
        impressed = true;
        if (adListener != null) adListener.onAdImpression();
        if (paidListener != null) paidListener.onPaidEvent(AdFills.value(ecpm));
    }

    void click() {
        if (responseInfo == null || adListener == null) return;
        adListener.onAdClicked();
        adListener.onAdOpened();
        adListener.onAdClosed();
    }

    public void destroy() {
        responseInfo = null;
        adListener = null;
        paidListener = null;
    }
}
