/*
 * Merges bid results into a load list once all bids are in. Bid-type ads with a price or with a
 * not init placeholder are moved to positions ordered by weightEcpm. Bid-type ads with neither are
 * removed, and the list is then passed to the callback.
 */
package ad.load;

import android.util.LongSparseArray;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.log.AdLog;

import ads.bid.BidAggregator;
import ads.bidding.BidInfo;
import debug.DebugFlags;

import java.util.ArrayList;
import java.util.List;

/**
 * bid 广告回调（竞价结果处理）
 * */
public final class BidCallback extends BidAggregator {
    /**
     * The same list object passed to the constructor, mutated in place.
     */
    public final List adList;
    public final AdListCallback listCallback;
    public final String logTag;

    /**
     * When built by runBidLogic, logTag is the placement id.
     */
    public BidCallback(String logTag, List adList, AdListCallback callback) {
        this.logTag = logTag;
        this.adList = adList;
        this.listCallback = callback;
    }

    @Override
    public final void onAllBids(LongSparseArray longSparseArray) {
        if (DebugFlags.enabled) {
            SimpleLogger.appendAndLog(
                    new StringBuilder("["),
                    this.logTag,
                    "] 完成bid逻辑",
                    "algorithm");
        }

        ArrayList arrayList = new ArrayList();
        ArrayList arrayList2 = new ArrayList();
        // 竞价广告处理
        try {
            for (Object entry : this.adList) {
                OptAdInfoInner adInfoInner = (OptAdInfoInner) entry;

                // Ads with bidType 0 are left where they are.
                if (adInfoInner.getBidType() != 0) {
                    if (longSparseArray.get(adInfoInner.getInstanceId()) != null) {

                        // 将竞价结果应用到广告实例
                        adInfoInner.setBidInfo((BidInfo) longSparseArray.get(adInfoInner.getInstanceId()));
                        arrayList.add(adInfoInner);
                    } else if (adInfoInner.getBidInfo() != null && adInfoInner.getBidInfo().getReason() != null
                            && adInfoInner.getBidInfo().getReason().equals("not init")) {
                        arrayList.add(adInfoInner);
                    } else {
                        // Bid-type ads with no result and no placeholder are dropped from the
                        // list.
                        arrayList2.add(adInfoInner);
                    }
                }
            }

            // 从列表中移除所有竞价广告
            adList.removeAll(arrayList);
            adList.removeAll(arrayList2);

            // 按 weightEcpm 从高到低将有出价的广告插回列表
            int bidSize = arrayList.size();
            for (int y = 0; y < bidSize; y++) {
                // Each kept ad goes before the first entry with a strictly lower weightEcpm, or at
                // the end; ties land after existing entries. Example: weights [5, 3] and a bid of
                // 4 give [5, 4, 3].
                OptAdInfoInner adInfoInner = (OptAdInfoInner) arrayList.remove(0);

                int size = adList.size();
                for (int index = 0; index < adList.size(); index++) {
                    if (adInfoInner.getWeightEcpm() > ((OptAdInfoInner) adList.get(index)).getWeightEcpm()) {
                        size = index;
                        break;
                    }
                }
                adList.add(size, adInfoInner);
            }

            if (AdLog.isShowDLog()) {
                if (DebugFlags.enabled) {
                    AdLog.d("algorithm", "[" + logTag + "] bid逻辑后的加载列表：" + AdLoadHelper.joinInstanceIds(adList));
                }
            }
            // Reached only if nothing above threw; an exception is swallowed and the callback
            // never runs.
            if (listCallback != null) {
                listCallback.onListReady(adList);
            }
        } catch (Exception e) {
        }
    }
}
