/*
 * Forwards Pangle banner click, dismiss and show callbacks to the PangleBannerAd holder, logging
 * each when DebugFlags.enabled is set. The show path reads and updates two holder flags, showing
 * and laidOut. As a result, one display request yields one show result, and later reported shows
 * become impressions.
 */
package ads.pangle;

import ads.logging.LogHelper;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdInteractionListener;
import debug.DebugFlags;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;

public final class BannerAdInteractionListener implements PAGBannerAdInteractionListener {

    public final PangleBannerAd holder;

    public BannerAdInteractionListener(PangleBannerAd holder) {
        this.holder = holder;
    }

    @Override
    public void onAdClicked() {
        if (DebugFlags.enabled)
            LogHelper.appendAndLog(new StringBuilder("[Pangle] [Banner] 点击，adId："), holder.adId
                    , "third");

        holder.notifyAdClicked();
    }

    @Override
    public void onAdDismissed() {
        if (DebugFlags.enabled)
            LogHelper.appendAndLog(new StringBuilder("[Pangle] [Banner] 关闭，adId："), holder.adId
                    , "third");

        holder.notifyAdClosed();
    }

    @Override
    public void onAdShowed() {
        if (DebugFlags.enabled)
            LogHelper.appendAndLog(new StringBuilder("[Pangle] [Banner] show成功，adId："), holder.adId, "third");

        // showing is read and cleared together, so only the first onAdShowed after it was set
        // reports anything; callbacks while it is false are only logged.
        var result = holder.showing;
        holder.showing = false;

        // Example: with showing=true and laidOut=false, a show result is sent and laidOut becomes
        // true. Once showing is set again, the next callback calls notifyAdImpression instead.
        if (result) {
            if (holder.laidOut)
                holder.notifyAdImpression();
            else {
                holder.laidOut = true;
                holder.notifyShowResult(OptAdPlatform.PANGLE, OptAdPlatform.PANGLE);
            }
        }
    }
}
