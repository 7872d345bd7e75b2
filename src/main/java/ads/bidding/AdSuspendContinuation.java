/*
 * Holds the state of a suspended MediationBidCache.loadDynamicPrice call: the resumed result, a
 * label, two bid candidates and a callback kept across suspension. On resume, invokeSuspend stores
 * the result, sets label's sign bit and calls loadDynamicPrice again with this object.
 */
package ads.bidding;

import coroutines.Continuation;

import continuations.ContinuationImpl;

public final class AdSuspendContinuation extends ContinuationImpl {
    public final MediationBidCache owner;
    public Object result;
    public int label;
    public AdCandidate firstBid;
    public AdCandidate secondBid;
    public MediationBidCache callback;

    public AdSuspendContinuation(MediationBidCache bidManager, Continuation continuation) {
        super(continuation);
        this.owner = bidManager;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return owner.loadDynamicPrice(this);
    }
}
