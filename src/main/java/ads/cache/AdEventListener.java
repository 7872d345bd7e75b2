/*
 * Passes an ActualAd's load outcome on to the holder's loadCallback. A success hands over the
 * holder itself. A failure hands over the holder's placement with the error's code, third-party
 * code and message.
 */
package ads.cache;

import com.jalvator.ads.optActualAd.ad.ActualAd;
import com.jalvator.ads.optActualAd.ad.ActualAdListener;
import com.jalvator.ads.optAdApi.bean.OptAdError;

/**
 * The holder's listener on its ActualAd: its load's outcome reaches the holder's loadCallback.
 */
public class AdEventListener implements ActualAdListener {
    public final ActualAdHolder holder;

    public AdEventListener(ActualAdHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onAdLoaded(ActualAd ad) {
        // A holder with no loadCallback drops the event, here and in onAdLoadFailed.
        if (holder.loadCallback != null) {
            holder.loadCallback.onLoadSuccess(holder);
        }
    }

    @Override
    public void onAdLoadFailed(ActualAd ad, OptAdError error) {
        if (holder.loadCallback != null) {
            holder.loadCallback.onLoadFailed(holder.placement, error.getErrorCode(), error.getThirdErrorCode(), error.getErrorMsg());
        }
    }
}
