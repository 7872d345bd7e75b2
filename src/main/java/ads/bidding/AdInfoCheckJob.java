/*
 * Two-argument job bound to one ad info and a MediationCacheLoader. Each invoke builds a fresh
 * copy tied to the given continuation and runs that copy's body, which returns Unit.a.
 */
package ads.bidding;

import com.jalvator.ads.ad.data.OptAdInfoInner;

import ads.waterfall.AdWorker;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import ql.c_2;

import sl.l_2;

public final class AdInfoCheckJob extends l_2 implements Function2 {
    public final OptAdInfoInner adInfo;
    public final MediationCacheLoader owner;

    public AdInfoCheckJob(OptAdInfoInner adInfo, MediationCacheLoader mediationCacheLoader, c_2 continuation) {
        super(2, continuation);
        this.adInfo = adInfo;
        this.owner = mediationCacheLoader;
    }

    @Override
    public final c_2 b(Object value, c_2 continuation) {
        // Only adInfo and owner carry over to the copy; the value argument is not stored.
        return new AdInfoCheckJob(adInfo, owner, continuation);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // p1 reaches b but is not kept; the new copy runs with Unit.a as its input.
        return ((AdInfoCheckJob) b(p1, (c_2) p2)).n(Unit.a);
    }

    @Override
    public final Object n(Object result) {
        rl.c_2.e();
        kl.r_2.b(result);

        OptAdInfoInner adInfo = this.adInfo;
        // owner.context is read only when adInfo is set; a null adInfo goes straight to the
        // return, and both paths yield Unit.a.
        if (adInfo != null) {
            AdWorker adWorker = owner.context;
        }

        return Unit.a;
    }
}
