/*
 * Receives one Pangle banner load result for adId and passes it to the PangleBannerAd holder.
 * Success stores the banner and fires status-changed, then finished. Failure forwards the SDK code
 * and message.
 */
package ads.pangle;

import ads.logging.LogHelper;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdLoadListener;
import debug.DebugFlags;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;

public final class BannerAdLoadListener implements PAGBannerAdLoadListener {

    public final String adId;
    public final PangleBannerAd holder;

    public BannerAdLoadListener(String adId, PangleBannerAd holder) {
        this.adId = adId;
        this.holder = holder;
    }

    @Override
    public void onAdLoaded(PAGBannerAd ad) {
        if (DebugFlags.enabled)
            LogHelper.appendAndLog(new StringBuilder("[Pangle] [Banner] 加载成功，adId："), adId, "third");

        // Stored before the load is reported so listeners can read bannerAd at once. A later load replaces
        // it.
        holder.bannerAd = ad;
        // The status change is reported before notifyAdFinished, both on the same holder.
        holder.notifyStatusChanged(OptAdPlatform.PANGLE);
        holder.notifyAdFinished();
    }

    @Override
    public void onError(int errCode, String errMsg) {
        if (DebugFlags.enabled)
            LogHelper.appendAndLog(new StringBuilder("[Pangle] [Banner] 加载失败，adId：").append(adId).append(" code：").append(errCode).append(" message：")
                    , errMsg, "third");

        // Load failures use notifyShowError with errCode and errMsg as received; bannerAd is not
        // touched, so any earlier banner stays stored.
        holder.notifyShowError(errCode, errMsg);
    }
}
