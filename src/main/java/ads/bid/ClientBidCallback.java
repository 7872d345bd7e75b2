/*
 * Routes the outcome of a client-side bid round into BidAggregator.onC2sResult, logging completion
 * when debug flags are on; a null result still marks the C2S side done with no bids.
 */
package ads.bid;

import android.util.LongSparseArray;

import com.jalvator.ads.admanager.log.AdLog;

import ads.bidding.BidInfo;
import debug.DebugFlags;

public final class ClientBidCallback implements BidCallback {

    public final BidAggregator aggregator;

    public ClientBidCallback(BidAggregator aggregator) {
        this.aggregator = aggregator;
    }

    @Override
    public void onBidsReady(LongSparseArray<BidInfo> bids) {
        if (DebugFlags.enabled){
            AdLog.d("bid","[c2s] bid完成");
        }
        aggregator.onC2sResult(bids);
    }
}
