/*
 * Implements ads.bid.BidCallback, not this package's BidCallback. It forwards a finished
 * client-side bid map unchanged to BidAggregator.onC2sResult, logging a completion line first when
 * debug flags are on.
 */
package ads.bidding;

import android.util.LongSparseArray;

import com.jalvator.ads.admanager.log.AdLog;

import ads.bid.BidAggregator;
import ads.bid.BidCallback;

import debug.DebugFlags;

public final class C2sBidCallback implements BidCallback {
    public final BidAggregator callback;

    public C2sBidCallback(BidAggregator aggregator) {
        this.callback = aggregator;
    }

    @Override
    public final void onBidsReady(LongSparseArray result) {
        boolean debug = DebugFlags.enabled;
        if (debug) {
            StringBuilder builder = new StringBuilder();
            builder.append("[c2s] bid完成");
            AdLog.d("bid", builder.toString());
        }

        this.callback.onC2sResult(result);
    }
}
