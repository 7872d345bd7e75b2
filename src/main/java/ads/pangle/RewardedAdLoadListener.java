/*
 * Receives one Pangle rewarded load result for adId and hands it to the PangleRewardedAd holder.
 * Success stores the ad and reports status-changed, then finished. Failure passes the SDK's
 * errCode and errMsg on.
 */
package ads.pangle;

import ads.logging.LogHelper;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener;
import debug.DebugFlags;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;

public final class RewardedAdLoadListener implements PAGRewardedAdLoadListener {

    public final String adId;
    public final PangleRewardedAd holder;

    public RewardedAdLoadListener(String adId, PangleRewardedAd holder) {
        this.adId = adId;
        this.holder = holder;
    }

    @Override
    public void onAdLoaded(PAGRewardedAd ad) {
        if (DebugFlags.enabled)
            LogHelper.appendAndLog(new StringBuilder("[Pangle] [激励] 加载成功，adId："), adId, "third");

        // Stored before the load is reported, so listeners can read rewardedAd at once. A later load
        // replaces it.
        holder.rewardedAd = ad;
        // The status change is reported first, then notifyAdFinished, both with the ad already
        // stored.
        holder.notifyStatusChanged(OptAdPlatform.PANGLE);
        holder.notifyAdFinished();
    }

    @Override
    public void onError(int errCode, String errMsg) {
        if (DebugFlags.enabled)
            LogHelper.appendAndLog(new StringBuilder("[Pangle] [激励] 加载失败，adId：").append(adId).append(" code：").append(errCode).append(" message：")
                    , errMsg, "third");

        // Load failures are reported through notifyShowError with the code and message unchanged;
        // rewardedAd is not touched, so any earlier ad remains.
        holder.notifyShowError(errCode, errMsg);
    }
}
