package ads.bidding;

import android.util.LongSparseArray;

import kotlin.coroutines.Continuation;

import ads.bid.BidAggregator;

public final class ArrayResumeCallback extends BidAggregator {
    public final Continuation continuation;

    public ArrayResumeCallback(Continuation continuation) {
        super();
        this.continuation = continuation;
    }

    @Override
    public final void onAllBids(LongSparseArray allBids) {
        Continuation cont = this.continuation;
        // Every onAllBids call resumes with allBids; nothing here limits it to one call.
        cont.resumeWith(allBids);
    }
}
