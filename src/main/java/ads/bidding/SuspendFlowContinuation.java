/*
 * Holds the resume state of MediationBidCache.loadAdmobWithLimit. On resume it stores the result,
 * sets label's sign bit and calls loadAdmobWithLimit again with a null first argument and this
 * object.
 */
package ads.bidding;

import coroutines.Continuation;

import continuations.ContinuationImpl;

public final class SuspendFlowContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final MediationBidCache owner;

    public SuspendFlowContinuation(MediationBidCache bidManager , Continuation continuation) {
        super(continuation);
        this.owner = bidManager;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return owner.loadAdmobWithLimit(null, this);
    }
}
