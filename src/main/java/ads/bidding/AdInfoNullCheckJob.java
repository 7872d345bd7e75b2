/*
 * Two-argument job bound to one ad info and a MediationBidCache. Each invoke makes a copy tied to
 * the given continuation and runs that copy's body, which always finishes with Unit.a.
 */
package ads.bidding;

import com.jalvator.ads.ad.data.OptAdInfoInner;

import ads.waterfall.AdWorker;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import ql.c_2;

import sl.l_2;

public final class AdInfoNullCheckJob extends l_2 implements Function2 {
    public final OptAdInfoInner adInfo;
    public final MediationBidCache owner;

    public AdInfoNullCheckJob(OptAdInfoInner adInfo, MediationBidCache mediationBidCache, c_2 continuation) {
        super(2, continuation);
        this.adInfo = adInfo;
        this.owner = mediationBidCache;
    }

    @Override
    public final c_2 b(Object value, c_2 continuation) {
        // The copy shares adInfo and owner with this job, so each run has its own object tied to
        // the new continuation.
        return new AdInfoNullCheckJob(this.adInfo, this.owner, continuation);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // p1 goes only to b, which ignores it; the run starts with Unit.a.
        return ((AdInfoNullCheckJob) b(p1, (c_2) p2)).n(Unit.a);
    }

    @Override
    public final Object n(Object result) {
        rl.c_2.e();
        kl.r_2.b(result);

        OptAdInfoInner adInfo = this.adInfo;
        // A null adInfo skips the read of owner.adPlacement, and either path returns Unit.a.
        if (adInfo != null) {
            AdWorker adWorker = this.owner.adPlacement;
        }

        return Unit.a;
    }
}
