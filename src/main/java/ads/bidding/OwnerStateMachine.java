/*
 * Saved state for MediationBidCache.loadTradplus. Resuming stores the result, sets the top bit of
 * stateBits and re-enters loadTradplus with the owner and this object.
 */
package ads.bidding;

import ql.c_2;

import sl.d_2;

public final class OwnerStateMachine extends d_2 {
    public Object result;
    public int stateBits;
    public MediationBidCache ownerRef;
    public final MediationBidCache owner;

    public OwnerStateMachine(MediationBidCache mediationBidCache, c_2 continuation) {
        super(continuation);
        this.owner = mediationBidCache;
    }

    @Override
    public final Object n(Object result) {
        this.result = result;
        this.stateBits |= Integer.MIN_VALUE;
        return MediationBidCache.loadTradplus(this.owner, this);
    }
}
