// Stand-in for the Meta Audience Network SDK's InterstitialAd, written for this project.
package com.facebook.ads;

import android.content.Context;

/**
 * Each show reports a click and a dismissal with no user action, whereas the SDK reports only
 * those the user makes.
 */
public class InterstitialAd extends FullScreenAd {
    public InterstitialAd(Context context, String placementId) { super(context, placementId); }

    @Override
    Runnable[] showSteps() {
        return new Runnable[]{() -> { if (listener instanceof InterstitialAdListener) ((InterstitialAdListener) listener).onInterstitialDisplayed(this); },
                () -> { if (listener != null) listener.onLoggingImpression(this); },
                () -> { if (listener != null) listener.onAdClicked(this); },
                () -> { if (listener instanceof InterstitialAdListener) ((InterstitialAdListener) listener).onInterstitialDismissed(this); }};
    }
}
