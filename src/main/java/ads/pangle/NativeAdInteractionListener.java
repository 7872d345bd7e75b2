/*
 * Relays Pangle native ad clicks and shows to the listener held by a PangleAdHolder, logging when
 * DebugFlags.enabled is set. The listener is read fresh at each event and may be null, in which
 * case the event is dropped. Dismissals do nothing.
 */
package ads.pangle;

import ads.logging.LogHelper;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdInteractionListener;
import debug.DebugFlags;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;

public final class NativeAdInteractionListener implements PAGNativeAdInteractionListener {

    public final PangleAdHolder holder;

    public NativeAdInteractionListener(PangleAdHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onAdClicked() {
        if (DebugFlags.enabled)
            LogHelper.appendAndLog(new StringBuilder("[Pangle] [原生] 点击，adId："), holder.adId
                    , "third");

        // Read into a local so the null check and the call use the same reference.
        final var mListener = holder.listener;
        if (mListener != null)
            mListener.notifyAdClicked();
    }

    @Override
    public void onAdShowed() {
        if (DebugFlags.enabled)
            LogHelper.appendAndLog(new StringBuilder("[Pangle] [原生] show成功，adId："), holder.adId, "third");

        // consumed gates the show result and is cleared before notifying, so only the first
        // onAdShowed after it was set reaches the listener.
        if (holder.consumed) {
            holder.consumed = false;
            final var mListener = holder.listener;
            if (mListener != null)
                mListener.notifyShowResult(OptAdPlatform.PANGLE, OptAdPlatform.PANGLE);
        }
    }

    /**
     * Intentionally empty: no close event is forwarded for native ads.
     */
    @Override
    public void onAdDismissed() {
        
    }
}
