package ads.admob;

import ads.util.AdCollectUtil;
import ads.util.AdPlatform;
import ads.util.AdResult;
import ads.util.AdType;
import ad.report.AdEventUtil;

import kotlin.jvm.functions.Function1;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;

/**
 * Coroutine body that wraps an AdMob ad object into an AdResult, hands it to the
 * optional callback and reports it.
 */
public final class ShowPlatformAdAction implements Runnable {

    public final Object ad;
    public final AdType callback;
    public final Function1 filterPrice;
    public final double floorEcpm;
    public final String placementId;
    public final int price;

    public ShowPlatformAdAction(Object ad, AdType adType, Function1 function1, String str, int i, double floorEcpm) {
        this.ad = ad;
        this.callback = adType;
        this.filterPrice = function1;
        this.placementId = str;
        this.price = i;
        this.floorEcpm = floorEcpm;
    }

    @Override
    public final void run() {
        // collectInfo may return null. In that case the optional callback still runs, with
        // null, so a caller waiting on it always hears back.
        AdResult adResult = AdCollectUtil.INSTANCE.collectInfo(this.ad, AdPlatform.PLATFORM_ADMOB, this.callback);
        if (adResult != null) {
            Function1 function1 = this.filterPrice;
            String str = this.placementId;
            AdType adType = this.callback;
            int i2 = this.price;
            double floorEcpm = this.floorEcpm;
            if (function1 != null) {
                // The callback sees the result before it is reported.
                function1.invoke(adResult);
            }
            // Only a non-null result is reported. The placement id, the type's code, price and
            // floor eCPM go with it.
            AdEventUtil.reportAdDataPick(adResult, str, adType.typeId, OptAdPlatform.ADMOB, i2, floorEcpm, false);
        } else {
            Function1 function12 = this.filterPrice;
            if (function12 != null) {
                function12.invoke(null);
            }
        }
    }
}
