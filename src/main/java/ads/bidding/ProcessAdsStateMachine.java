/*
 * Saved state for MediationBidCache.loadAdmobTwice, with two AdCandidate slots and a state object.
 * Resuming stores the value, sets the top bit of stateBits and re-enters loadAdmobTwice with this
 * object.
 */
package ads.bidding;

import ql.c_2;

import sl.d_2;

public final class ProcessAdsStateMachine extends d_2 {
    public int stateBits;
    public Object state;
    public AdCandidate first;
    public AdCandidate second;
    public Object value;
    public final MediationBidCache owner;

    public ProcessAdsStateMachine(MediationBidCache mediationBidCache, c_2 continuation) {
        super(continuation);
        this.owner = mediationBidCache;
    }

    @Override
    public final Object n(Object result) {
        this.value = result;
        this.stateBits |= Integer.MIN_VALUE;
        return MediationBidCache.loadAdmobTwice(this.owner, this);
    }
}
