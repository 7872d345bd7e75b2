/*
 * Merges server-side (S2S) and client-side (C2S) bid results into one shared LongSparseArray keyed
 * by instance id. The caller sets s2sPending and c2sPending before either side starts. Each result
 * method then merges its bids, marks its own side done and re-checks completion. A side whose
 * pending flag is false counts as done, so completion depends only on the sides that were started.
 */
package ads.bid;

import android.util.LongSparseArray;

import androidx.annotation.Nullable;

import java.util.concurrent.atomic.AtomicBoolean;

import ads.bidding.BidInfo;

/**
 * 汇总 S2S 与 C2S 的竞价结果，两者都完成后回调
 */
public abstract class BidAggregator {

    public final AtomicBoolean s2sPending = new AtomicBoolean(false);
    public final AtomicBoolean c2sPending = new AtomicBoolean(false);
    public final AtomicBoolean s2sDone = new AtomicBoolean(false);
    public final AtomicBoolean c2sDone = new AtomicBoolean(false);

    public final LongSparseArray<BidInfo> bidResults = new LongSparseArray<>();

    public final void onC2sResult(@Nullable LongSparseArray<BidInfo> bids) {
        boolean allDone;
        // A null or empty array adds nothing, but the side is still marked done below.
        if (bids != null && bids.size() > 0) {
            for (int i = 0; i < bids.size(); i++) {
                bidResults.put(bids.keyAt(i), bids.valueAt(i));
            }
        }

        c2sDone.set(true);

        synchronized (BidAggregator.this) {
            // Example: both sides pending and only C2S finished gives s2sDone false, so allDone is
            // false and onAllBids waits for onS2sResult.
            allDone = (s2sPending.get() ? s2sDone.get() : true) && (c2sPending.get() ? c2sDone.get() : true);
        }

        if (allDone) {
            onAllBids(bidResults);
        }
    }

    public final void onS2sResult(@Nullable LongSparseArray<BidInfo> bids) {
        boolean allDone;
        if (bids != null && bids.size() > 0) {
            for (int i = 0; i < bids.size(); i++) {
                bidResults.put(bids.keyAt(i), bids.valueAt(i));
            }
        }

        s2sDone.set(true);

        synchronized (BidAggregator.this) {
            allDone = (s2sPending.get() ? s2sDone.get() : true) && (c2sPending.get() ? c2sDone.get() : true);
        }

        if (allDone) {
            onAllBids(bidResults);
        }
    }

    public abstract void onAllBids(LongSparseArray<BidInfo> bids);
}
