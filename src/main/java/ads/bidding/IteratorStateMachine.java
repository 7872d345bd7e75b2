/*
 * Saved state for MediationBidCache.loadToponSerially, keeping an iterator and an owner reference.
 * Resuming stores the input, sets the top bit of stateBits and calls loadToponSerially with this
 * object.
 */
package ads.bidding;

import java.util.Iterator;

import ql.c_2;

import sl.d_2;

public final class IteratorStateMachine extends d_2 {
    public int stateBits;
    public Object input;
    public Iterator iterator;
    public MediationBidCache ownerRef;
    public final MediationBidCache owner;

    public IteratorStateMachine(MediationBidCache mediationBidCache, c_2 continuation) {
        super(continuation);
        this.owner = mediationBidCache;
    }

    @Override
    public final Object n(Object result) {
        this.input = result;
        this.stateBits |= Integer.MIN_VALUE;
        return this.owner.loadToponSerially(this);
    }
}
