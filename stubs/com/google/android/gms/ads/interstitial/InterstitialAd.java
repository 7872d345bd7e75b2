// Stand-in for the Google Mobile Ads SDK's InterstitialAd, written for this project.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdFills;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.ResponseInfo;

/**
 * Loads through AdFills; show plays the shared full-screen sequence, so a click is reported on
 * every show.
 */
public class InterstitialAd extends AdFills.FullScreen {
    InterstitialAd(String unitId, double ecpm, ResponseInfo info) { super(unitId, ecpm, info); }

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        AdFills.load(adUnitId, request, (ecpm, info) -> callback.onAdLoaded(new InterstitialAd(adUnitId, ecpm, info)), callback::onAdFailedToLoad);
    }

    public void show(Activity activity) { present(activity, null); }
}
