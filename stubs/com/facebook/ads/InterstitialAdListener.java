// Stand-in for the Meta Audience Network SDK's InterstitialAdListener, written for this project.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);
    void onInterstitialDismissed(Ad ad);
}
