/*
 * Two-argument job holding a MediationBidCache. Each invoke makes a copy bound to the given
 * continuation and runs it. The run calls runTimeoutTask on the owner's adPlacement when one is
 * set, then returns Unit.a.
 */
package ads.bidding;

import ads.waterfall.AdWorker;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import ql.c_2;

import sl.l_2;

public final class CancelAdJob extends l_2 implements Function2 {
    public final MediationBidCache owner;

    public CancelAdJob(MediationBidCache mediationBidCache, c_2 continuation) {
        super(2, continuation);
        this.owner = mediationBidCache;
    }

    @Override
    public final c_2 b(Object obj, c_2 continuation) {
        return new CancelAdJob(owner, continuation);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((CancelAdJob) b(p1, (c_2) p2)).n(Unit.a);
    }

    @Override
    public final Object n(Object result) {
        rl.c_2.e();
        kl.r_2.b(result);

        AdWorker adWorker = owner.adPlacement;
        // With a null adPlacement the run does nothing but return Unit.a.
        if (adWorker != null) {
            adWorker.runTimeoutTask();
        }

        return Unit.a;
    }
}
