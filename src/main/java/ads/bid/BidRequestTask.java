/*
 * Runs one round of client-side (C2S) bidding for a placement. run() keeps the ads with bidType 2
 * whose platform adapter supplies a BaseBidConfig and sets remainingBids to their number. It then
 * asks each ad's platform to load with a BidRequestContext, which later reports through onBidDone.
 * Successful bids are stored in bidResults by instance id. When nothing qualifies, the callback
 * gets null directly on the thread running run().
 */
package ads.bid;

import android.os.Handler;
import android.os.Looper;
import android.util.LongSparseArray;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optActualAd.ad.BaseActualAdAdapter;
import com.jalvator.ads.optActualAd.ad.BaseBidConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import factory.AdapterFactory;
import ads.bidding.BidInfo;
import ads.config.AdPlatformManager;

/**
 * Bid 请求任务
 */
public final class BidRequestTask implements Runnable {

    public final String placementId;
    /**
     * Raw list whose elements run() casts to OptAdInfoInner; any other element type throws
     * ClassCastException there.
     */
    public final List ads;
    public final BidCallback callback;

    /**
     * Filled only with successful bids and handed to the callback as is.
     */
    public final LongSparseArray<BidInfo> bidResults = new LongSparseArray<>();


    public final ConcurrentHashMap<Long, BidRequestContext> pendingBids = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<Long, BidRequestContext> notifyBids = new ConcurrentHashMap<>();
    /**
     * Outstanding bid count, set once in run() and decremented in the synchronized onBidDone.
     */
    public int remainingBids = 0;

    /**
     * Ensures the callback is posted at most once even if onBidDone runs again after the count has
     * reached zero.
     */
    public final AtomicBoolean finished = new AtomicBoolean(false);
    public final Handler mainHandler = new Handler(Looper.getMainLooper());


    public BidRequestTask(String placementId, ArrayList ads, BidCallback callback) {
        this.placementId = placementId;
        this.ads = ads;
        this.callback = callback;
    }

    /** One ad's client bid ended (bid null when it failed); the last one calls back once, on the main thread. */
    public final synchronized void onBidDone(OptAdInfoInner ad, BidInfo bid) {
        if (bid != null) {
            bidResults.put(ad.getInstanceId(), bid);
        }
        // Example: with 3 pending bids, the third call takes the count from 1 to 0, flips finished
        // and posts; a later call sees finished already true and posts nothing.
        if (--remainingBids <= 0 && finished.compareAndSet(false, true) && callback != null) {
            mainHandler.post(() -> callback.onBidsReady(bidResults));
        }
    }

    @Override
    public final void run() {
        // A null or empty ad list answers null at once without touching any platform.
        if (ads == null || ads.isEmpty()) {
            if (callback != null) {
                callback.onBidsReady(null);
            }
            return;
        }

        // Collects every qualifying ad before any load starts, so the total is known first.
        Map<OptAdInfoInner, BaseBidConfig> pending = new HashMap<>();

        for (OptAdInfoInner ad : (List<OptAdInfoInner>)ads) {
            // bidType 2 为客户端竞价
            if (ad.getBidType() == 2) {
                final BaseActualAdAdapter adapter = AdapterFactory.getAdapter(ad.getPlatformId());
                if (adapter != null) {
                    BaseBidConfig bidConfig = adapter.getBaseBidConfig();
                    if (bidConfig != null) {
                        pending.put(ad, bidConfig);
                    }
                }
            }
        }

        // 记录待完成的 Bid 数量
        remainingBids = pending.size();

        // Nothing qualified (no bidType 2 ad with an adapter and bid config), so the callback gets
        // null instead of an empty array.
        if (remainingBids == 0) {
            if (callback != null) {
                callback.onBidsReady(null);
            }
            return;
        }

        for (Map.Entry<OptAdInfoInner, BaseBidConfig> entry : pending.entrySet()) {
            OptAdInfoInner ad = entry.getKey();
            BaseBidConfig bidConfig = entry.getValue();
            // Each platform load gets its own context, which reports back to this task through
            // onBidDone.
            AdPlatformManager.getInstance().getPlatform(ad.getPlatformId())
                    .loadAd(new BidRequestContext(this, ad, bidConfig));
        }
    }
}
