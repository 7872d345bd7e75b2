/*
 * HTTP callback for the server-side bid request built in BidHelper.requestBids. On success it
 * parses the reply into a map by instance id, which also writes bid info and eCPM into the ad
 * infos. It then reports installer bids and passes the map to the aggregator. On failure it logs
 * when debugging and passes an empty map, so the aggregator receives an s2s result either way.
 */
package ads.bidding;

import android.content.Context;
import android.util.LongSparseArray;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.bid.bean.BidResponse;

import java.util.ArrayList;
import java.util.List;

import ads.bid.BidAggregator;

import ads.logging.LogHelper;

import http.HttpCallback;
import http.HttpError;

import debug.DebugFlags;

public final class S2sBidCallback implements HttpCallback {

    public final List<OptAdInfoInner> adList;

    public final Context context;
    public final BidAggregator callback;


    public S2sBidCallback(
            ArrayList<OptAdInfoInner> arrayList,
            Context context,
            BidAggregator aggregator) {

        this.adList=arrayList;

        this.context=context;
        this.callback=aggregator;
    }

    @Override
    public final void onFailure(HttpError error) {
        boolean debug = DebugFlags.enabled;

        if (debug) {
            LogHelper.appendAndLog(new StringBuilder("[s2s] OMStyleBidHelper bid 请求异常: "),
                    error != null ? error.getMessage() : "", "bid");
        }

        BidAggregator aggregator = this.callback;
        LongSparseArray emptyResult = new LongSparseArray();
        aggregator.onS2sResult(emptyResult);
    }

    @Override
    public final void onSuccess(Object response) {

        // The cast back to ArrayList holds because the constructor only receives an ArrayList.
        LongSparseArray result = BidHelper.parseBidResponse((BidResponse) response, (ArrayList<OptAdInfoInner>) this.adList);
        // Installer bids are reported after parsing, so the 1 or 0 flag reflects the bid info
        // attached just above.
        BidHelper.reportInstallerBids(this.context, (ArrayList<OptAdInfoInner>) this.adList);
        this.callback.onS2sResult(result);
    }
}
