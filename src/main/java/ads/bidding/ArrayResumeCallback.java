package ads.bidding;

import android.util.LongSparseArray;

import kl.q_2;

import ql.c_2;

import ads.bid.BidAggregator;

public final class ArrayResumeCallback extends BidAggregator {
    public final c_2 continuation;

    public ArrayResumeCallback(ql.f_2 continuation) {
        super();
        this.continuation = continuation;
    }

    @Override
    public final void onAllBids(LongSparseArray allBids) {
        c_2 cont = this.continuation;
        // Every onAllBids call forwards allBids through q_2.b; nothing here limits it to one call.
        cont.h(q_2.b(allBids));
    }
}
