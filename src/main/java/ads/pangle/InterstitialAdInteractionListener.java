/*
 * Passes Pangle interstitial click, dismiss and show callbacks to the PangleInterstitialAd holder,
 * logging each when DebugFlags.enabled is set. Clicks and dismissals are always forwarded, while
 * shows depend on the holder's showing flag.
 */
package ads.pangle;

import ads.logging.LogHelper;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener;
import debug.DebugFlags;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;

public final class InterstitialAdInteractionListener implements PAGInterstitialAdInteractionListener {

    public final PangleInterstitialAd holder;

    public InterstitialAdInteractionListener(PangleInterstitialAd holder) {
        this.holder = holder;
    }

    @Override
    public void onAdClicked() {
        if (DebugFlags.enabled)
            LogHelper.appendAndLog(new StringBuilder("[Pangle] [插页] 点击："), holder.adId
                    , "third");

        holder.notifyAdClicked();
    }

    @Override
    public void onAdDismissed() {
        if (DebugFlags.enabled)
            LogHelper.appendAndLog(new StringBuilder("[Pangle] [插页] 关闭，adId："), holder.adId
                    , "third");

        holder.notifyAdClosed();
    }

    @Override
    public void onAdShowed() {
        if (DebugFlags.enabled)
            LogHelper.appendAndLog(new StringBuilder("[Pangle] [插页] show成功，adId："), holder.adId
                    , "third");

        // Example: with showing=true, the result is reported and the flag becomes false. A second
        // onAdShowed for the same request is then logged but not reported, until showing is set
        // again.
        if (holder.showing) {
            holder.showing = false;
            holder.notifyShowResult(OptAdPlatform.PANGLE, OptAdPlatform.PANGLE);
        }
    }
}
