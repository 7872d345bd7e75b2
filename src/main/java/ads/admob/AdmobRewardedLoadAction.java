package ads.admob;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;

import java.util.concurrent.atomic.AtomicBoolean;

import km.m0_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import ads.logging.LogHelper;
import debug.DebugFlags;

/**
 * Coroutine body that loads an AdMob rewarded ad.
 */
public final class AdmobRewardedLoadAction extends sl.l_2 implements Function2 {

    public final String adId;

    public final RewardedAdHolder holder;

    public final Context context;

    public AdmobRewardedLoadAction(String str, RewardedAdHolder rewardedAdHolder, Context context, ql.c_2 continuation) {
        super(2, continuation);
        this.adId = str;
        this.holder = rewardedAdHolder;
        this.context = context;
    }

    @Override
    public final ql.c_2 b(Object obj, ql.c_2 continuation) {
        return new AdmobRewardedLoadAction(this.adId, this.holder, this.context, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((AdmobRewardedLoadAction) b((m0_2) obj, (ql.c_2) obj2)).n(Unit.a);
    }

    @Override
    public final Object n(Object obj) {
        rl.c_2.e();
        kl.r_2.b(obj);
        String str = this.adId;
        RewardedAdHolder rewardedAdHolder = this.holder;
        // The log text is built only when debug flags are on.
        if (DebugFlags.enabled) {
            StringBuilder a = new StringBuilder("[Admob] [激励] 开始加载，adId：");
            a.append(str);
            a.append(" floorEcpmCent:");
            LogHelper.appendAndLog(a, rewardedAdHolder.errorMessage, "third");
        }
        // A throwable while building the request or starting the load becomes error -2006 on the
        // holder. Load outcomes otherwise arrive through RewardedLoadCallback.
        try {
            AtomicBoolean initialized = AdmobHelper.initialized;
            // errorMessage is both the value logged as floorEcpmCent and the one passed into the
            // request.
            AdRequest buildRequest = AdmobHelper.buildRequest(rewardedAdHolder.errorMessage);
            Context context = this.context;
            String adId = this.adId;
            RewardedAd.load(context, adId, buildRequest, new RewardedLoadCallback(adId, this.holder));
        } catch (Throwable unused) {
            rewardedAdHolder.notifyShowError(-2006, "load exception");
        }
        return Unit.a;
    }
}
