/*
 * Saved state for BidInfoFetcher.fetchBidInfos, holding a list and the last input. Resuming
 * records the input, sets the top bit of stateBits and calls fetchBidInfos with null, null, 0 and
 * this object.
 */
package ads.bidding;

import java.util.ArrayList;

import ql.c_2;

import sl.d_2;

public final class OwnerContinuation extends d_2 {
    public ArrayList list;
    public int stateBits;
    public Object input;
    public final BidInfoFetcher owner;

    public OwnerContinuation(BidInfoFetcher bidInfoFetcher, c_2 continuation) {
        super(continuation);
        this.owner = bidInfoFetcher;
    }

    @Override
    public final Object n(Object result) {
        this.input = result;
        // Flag the state machine as resumed
        this.stateBits |= Integer.MIN_VALUE;
        return this.owner.fetchBidInfos(null, null, 0, this);
    }
}
