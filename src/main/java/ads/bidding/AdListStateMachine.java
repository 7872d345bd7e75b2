/*
 * Holds the saved state for one run of MediationBidCache.runMetaBidFlow: an adList, an owner
 * reference and the last input. Resuming stores the input, sets the top bit of stateBits and
 * re-enters runMetaBidFlow with this object.
 */
package ads.bidding;

import java.util.concurrent.CopyOnWriteArrayList;

import ql.c_2;

import sl.d_2;

public final class AdListStateMachine extends d_2 {
    public int stateBits;
    public Object input;
    public CopyOnWriteArrayList adList;
    public MediationBidCache ownerRef;
    public final MediationBidCache owner;

    public AdListStateMachine(MediationBidCache mediationBidCache, c_2 continuation) {
        super(continuation);
        this.owner = mediationBidCache;
    }

    @Override
    public final Object n(Object result) {
        this.input = result;
        // The OR sets only the sign bit and leaves the lower bits of stateBits as they were.
        this.stateBits |= Integer.MIN_VALUE;
        return MediationBidCache.runMetaBidFlow(this.owner, this);
    }
}
