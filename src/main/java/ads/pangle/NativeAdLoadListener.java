/*
 * Handles one Pangle native load for adId on behalf of a PangleNativeAdWrapper. A success callback
 * that carries a null ad is treated as no fill and reported as error -1. A real ad triggers
 * status-changed and then finished, and SDK errors forward their own code and message.
 */
package ads.pangle;

import ad.load.SimpleLogger;
import ads.logging.LogHelper;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdLoadListener;
import debug.DebugFlags;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;

public final class NativeAdLoadListener implements PAGNativeAdLoadListener {

    public final String adId;
    public final PangleNativeAdWrapper holder;

    public NativeAdLoadListener(String adId, PangleNativeAdWrapper holder) {
        this.adId = adId;
        this.holder = holder;
    }

    @Override
    public void onAdLoaded(PAGNativeAd nativeAd) {
        // Assigned before the null check, so a no-fill callback also sets nativeAd to null and
        // replaces any earlier ad.
        holder.nativeAd = nativeAd;

        if (nativeAd == null) {
            // In this branch the error is reported before it is logged, and the log goes through
            // SimpleLogger.
            holder.notifyShowError(-1, "feedAdListener loaded success .but ad no fill ");
            if (DebugFlags.enabled)
                SimpleLogger.appendAndLog(new StringBuilder("[Pangle] [原生] 加载失败，adId："), adId,
                        " code：-1 message：feedAdListener loaded success .but ad no fill ", "third");
        } else {
            if (DebugFlags.enabled)
                LogHelper.appendAndLog(new StringBuilder("[Pangle] [原生] 加载成功，adId："), adId
                        , "third");
            // The status change comes before notifyAdFinished, as in the other load listeners.
            holder.notifyStatusChanged(OptAdPlatform.PANGLE);
            holder.notifyAdFinished();
        }
    }

    @Override
    public void onError(int errCode, String errMsg) {
        if (DebugFlags.enabled)
            LogHelper.appendAndLog(new StringBuilder("[Pangle] [原生] 加载失败，adId：").append(adId).append(" code：").append(errCode).append(" message：")
                    , errMsg, "third");
        // An SDK error leaves nativeAd as it was.
        holder.notifyShowError(errCode, errMsg);
    }
}
