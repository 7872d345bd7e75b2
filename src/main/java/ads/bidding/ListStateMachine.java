/*
 * Saved state for MediationBidCache.runOtherS2SBid, keeping an item list and an owner reference.
 * Resuming records the input, sets the top bit of stateBits and calls runOtherS2SBid with null and
 * this object.
 */
package ads.bidding;

import java.util.List;

import ql.c_2;

import sl.d_2;

public final class ListStateMachine extends d_2 {
    public int stateBits;
    public MediationBidCache ownerRef;
    public List items;
    public Object input;
    public final MediationBidCache owner;

    public ListStateMachine(MediationBidCache mediationBidCache, c_2 continuation) {
        super(continuation);
        this.owner = mediationBidCache;
    }

    @Override
    public final Object n(Object result) {
        this.input = result;
        this.stateBits |= Integer.MIN_VALUE;
        return MediationBidCache.runOtherS2SBid(this.owner, null, this);
    }
}
