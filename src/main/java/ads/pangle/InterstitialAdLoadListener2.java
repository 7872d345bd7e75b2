/*
 * Handles one Pangle interstitial load for adId on behalf of the PangleInterstitialAd holder.
 * Success keeps the ad and reports status-changed, then finished; failure forwards the SDK's
 * errCode and errMsg.
 */
package ads.pangle;

import ads.logging.LogHelper;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener;
import debug.DebugFlags;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;

public final class InterstitialAdLoadListener2 implements PAGInterstitialAdLoadListener {

    public final String adId;
    public final PangleInterstitialAd holder;

    public InterstitialAdLoadListener2(String adId, PangleInterstitialAd holder) {
        this.adId = adId;
        this.holder = holder;
    }

    @Override
    public void onAdLoaded(PAGInterstitialAd ad) {
        if (DebugFlags.enabled)
            LogHelper.appendAndLog(new StringBuilder("[Pangle] [插页] 加载成功，adId："), adId, "third");

        // Stored before the load is reported, so listeners can read interstitialAd at once. A later load
        // replaces it.
        holder.interstitialAd = ad;
        // notifyStatusChanged, with PANGLE as the platform, runs before notifyAdFinished.
        holder.notifyStatusChanged(OptAdPlatform.PANGLE);
        holder.notifyAdFinished();
    }

    @Override
    public void onError(int errCode, String errMsg) {
        if (DebugFlags.enabled)
            LogHelper.appendAndLog(new StringBuilder("[Pangle] [插页] 加载失败，adId：").append(adId).append(" code：").append(errCode).append(" message：")
                    , errMsg, "third");

        // Load errors reach the holder through notifyShowError with the code and message
        // unchanged; interstitialAd is not touched, so any earlier ad stays stored.
        holder.notifyShowError(errCode, errMsg);
    }
}
