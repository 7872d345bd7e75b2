package ads.admob;

import ads.util.AdCollectUtil;
import ads.util.AdPlatform;
import ads.util.AdResult;
import ads.util.AdType;
import ad.report.AdEventUtil;

import km.m0_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Coroutine body that wraps an AdMob ad object into an AdResult, hands it to the
 * optional callback and reports it.
 */
public final class ShowPlatformAdAction extends sl.l_2 implements Function2 {

    public Object scope;

    public final Object ad;
    public final AdType callback;
    public final Function1 filterPrice;
    public final double floorEcpm;
    public final String placementId;
    public final int price;

    public ShowPlatformAdAction(Object obj, AdType adType, Function1 function1, String str, int i, double d, ql.c_2 continuation) {
        super(2, continuation);
        this.ad = obj;
        this.callback = adType;
        this.filterPrice = function1;
        this.placementId = str;
        this.price = i;
        this.floorEcpm = d;
    }

    @Override
    public final ql.c_2 b(Object obj, ql.c_2 continuation) {
        ShowPlatformAdAction showPlatformAdAction = new ShowPlatformAdAction(this.ad, this.callback, this.filterPrice, this.placementId, this.price, this.floorEcpm, continuation);
        // The object handed to b is kept so that n can read it back as the coroutine scope.
        showPlatformAdAction.scope = obj;
        return showPlatformAdAction;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ShowPlatformAdAction) b((m0_2) obj, (ql.c_2) obj2)).n(Unit.a);
    }

    @Override
    public final Object n(Object obj) {
        rl.c_2.e();
        kl.r_2.b(obj);
        m0_2 coroutineScope = (m0_2) this.scope;
        kl.l_2 lazy = AdCollectUtil.configLazy;
        // createAdResult may return null. In that case the optional callback still runs, with
        // null, so a caller waiting on it always hears back.
        AdResult adResult = AdCollectUtil.createAdResult(this.ad, AdPlatform.PLATFORM_ADMOB, this.callback);
        if (adResult != null) {
            Function1 function1 = this.filterPrice;
            String str = this.placementId;
            AdType adType2 = this.callback;
            int i2 = this.price;
            double d = this.floorEcpm;
            if (function1 != null) {
                // The callback sees the result before it is reported.
                function1.invoke(adResult);
            }
            // Only a non-null result is reported. The placement id, the type's code, price and
            // floor eCPM go with it.
            AdEventUtil.reportAdDataPick(adResult, str, adType2.code, 4, sl.b_2.c(i2), sl.b_2.b(d), sl.b_2.a(false));
        } else {
            Function1 function12 = this.filterPrice;
            if (function12 != null) {
                function12.invoke(null);
            }
        }
        return Unit.a;
    }
}
