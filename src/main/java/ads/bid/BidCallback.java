/*
 * Callback through which a client bid round hands back its results, which may be null.
 */
package ads.bid;

import android.util.LongSparseArray;

import androidx.annotation.Nullable;

import ads.bidding.BidInfo;

public interface BidCallback {
    /**
     * Bid 完成
     *
     * @param bids 竞价结果
     */
    void onBidsReady(@Nullable LongSparseArray<BidInfo> bids);
}
