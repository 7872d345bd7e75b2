// Stand-in for the Google Mobile Ads SDK's AppOpenAd, written for this project.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdFills;
import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.ResponseInfo;

/**
 * An app-open ad that loads through AdFills and shows the shared full-screen sequence with no
 * reward step.
 */
public class AppOpenAd extends AdFills.FullScreen {
    public abstract static class AppOpenAdLoadCallback extends AdLoadCallback<AppOpenAd> {
    }

    AppOpenAd(String unitId, double ecpm, ResponseInfo info) { super(unitId, ecpm, info); }

    public static void load(Context context, String adUnitId, AdRequest request, AppOpenAdLoadCallback callback) {
        AdFills.load(adUnitId, request, (ecpm, info) -> callback.onAdLoaded(new AppOpenAd(adUnitId, ecpm, info)), callback::onAdFailedToLoad);
    }

    public void show(Activity activity) { present(activity, null); }
}
