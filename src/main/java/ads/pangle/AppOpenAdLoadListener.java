/*
 * Receives the result of one Pangle app-open load for adId and hands it to the PangleAppOpenAd
 * holder. On success it stores the ad and then reports a status change and a finish; on failure it
 * passes the SDK's code and message on.
 */
package ads.pangle;

import ads.logging.LogHelper;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdLoadListener;
import debug.DebugFlags;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;

public final class AppOpenAdLoadListener implements PAGAppOpenAdLoadListener {

    public final String adId;
    public final PangleAppOpenAd holder;

    public AppOpenAdLoadListener(String adId, PangleAppOpenAd holder) {
        this.adId = adId;
        this.holder = holder;
    }

    @Override
    public void onAdLoaded(PAGAppOpenAd ad) {
        if (DebugFlags.enabled)
            LogHelper.appendAndLog(new StringBuilder("[Pangle] [开屏] 加载成功，adId："), adId, "third");

        // Assigned before the two notifications so that code they trigger already finds appOpenAd
        // set; a later successful load overwrites it.
        holder.appOpenAd = ad;
        holder.notifyStatusChanged(OptAdPlatform.PANGLE);
        holder.notifyAdFinished();
    }

    @Override
    public void onError(int errCode, String errMsg) {
        if (DebugFlags.enabled)
            LogHelper.appendAndLog(new StringBuilder("[Pangle] [开屏] 加载失败，adId：").append(adId).append(" code：").append(errCode).append(" message：")
                    , errMsg, "third");

        // Load failures go out through notifyShowError with errCode and errMsg exactly as the SDK
        // gave them; appOpenAd is left as it was.
        holder.notifyShowError(errCode, errMsg);
    }
}
