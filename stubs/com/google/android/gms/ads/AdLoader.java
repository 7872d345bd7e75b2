// Stand-in for the Google Mobile Ads SDK's AdLoader (native ads), written for this project.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

/**
 * Loads native ads through AdFills, handing each fill to the native listener and each failure to
 * the ad listener.
 */
public class AdLoader {
    private final String adUnitId;
    private final NativeAd.OnNativeAdLoadedListener loadedListener;
    private final AdListener adListener;

    private AdLoader(Builder builder) { adUnitId = builder.adUnitId; loadedListener = builder.loadedListener; adListener = builder.adListener; }

    public void loadAd(AdRequest request) {
        AdFills.load(adUnitId, request, (ecpm, info) -> {
            if (loadedListener != null) loadedListener.onNativeAdLoaded(new NativeAd(adUnitId, ecpm, info, adListener));
        }, error -> {
            if (adListener != null) adListener.onAdFailedToLoad(error);
        });
    }

    public static class Builder {
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener loadedListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) { this.adUnitId = adUnitId; }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) { loadedListener = listener; return this; }
        public Builder withAdListener(AdListener listener) { adListener = listener; return this; }
        /**
         * The options are dropped here, unlike the SDK, which applies them to the ads it loads.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) { return this; }
        public AdLoader build() { return new AdLoader(this); }
    }
}
