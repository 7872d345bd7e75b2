// Stand-in for the Pangle SDK's PAGInterstitialAd, written for this project.
package com.bytedance.sdk.openadsdk.api.interstitial;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.api.PAGAd;

public class PAGInterstitialAd extends PAGAd {
    PAGInterstitialAd(String unitId, double price) { super(unitId, price); }

    public static void loadAd(String unitId, PAGInterstitialRequest request, PAGInterstitialAdLoadListener listener) {
        load(unitId, request, listener, price -> new PAGInterstitialAd(unitId, price));
    }

    public void setAdInteractionListener(PAGInterstitialAdInteractionListener listener) { interaction = listener; }

    /**
     * The activity is ignored here; the Pangle SDK shows the ad from it.
     */
    public void show(Activity activity) { present(null); }
}
