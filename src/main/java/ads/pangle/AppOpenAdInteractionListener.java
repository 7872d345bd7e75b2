/*
 * Forwards the Pangle SDK's app-open click, dismiss and show callbacks to the PangleAppOpenAd
 * holder given at construction. It logs each callback with holder.adId first, but only when
 * DebugFlags.enabled is set.
 */
package ads.pangle;

import ads.logging.LogHelper;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdInteractionListener;
import debug.DebugFlags;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;

public final class AppOpenAdInteractionListener implements PAGAppOpenAdInteractionListener {

    public final PangleAppOpenAd holder;

    public AppOpenAdInteractionListener(PangleAppOpenAd holder) {
        this.holder = holder;
    }

    @Override
    public void onAdClicked() {
        if (DebugFlags.enabled)
            LogHelper.appendAndLog(new StringBuilder("[Pangle] [开屏] 点击："), holder.adId
                    , "third");

        holder.notifyAdClicked();
    }

    @Override
    public void onAdDismissed() {
        if (DebugFlags.enabled)
            LogHelper.appendAndLog(new StringBuilder("[Pangle] [开屏] 关闭，adId："), holder.adId
                    , "third");

        holder.notifyAdClosed();
    }

    @Override
    public void onAdShowed() {
        if (DebugFlags.enabled)
            LogHelper.appendAndLog(new StringBuilder("[Pangle] [开屏] show成功，adId："), holder.adId
                    , "third");

        // No showing flag is checked here, so each onAdShowed call reports a show result, with
        // PANGLE passed for both platform arguments.
        holder.notifyShowResult(OptAdPlatform.PANGLE, OptAdPlatform.PANGLE);
    }
}
