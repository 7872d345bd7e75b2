/*
 * Takes the collected bid results for a list of ad instances and rebuilds that list before passing
 * it to the listener. onAllBids leaves non-bidding entries where they are and attaches results to
 * bidders that received one. It reinserts those bidders, plus entries already marked "not init",
 * by weighted eCPM, and drops the remaining bidders from the list.
 */
package ad.load;

import android.util.LongSparseArray;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.log.AdLog;

import java.util.ArrayList;
import java.util.List;

import ads.bid.BidAggregator;
import ads.bidding.BidInfo;
import debug.DebugFlags;

/**
 * @className DirectBidCallback
 * @Description 竞及结果的返回
 */
public final class DirectBidCallback extends BidAggregator {
    public final List bidAds;
    public final AdListCallback callback;

    /**
     * Keeps the caller's list itself, so onAllBids rearranges that list and hands the same object
     * to the callback.
     */
    public DirectBidCallback(ArrayList bidAds, AdListCallback adListener) {
        this.bidAds = bidAds;
        this.callback = adListener;
    }

    /**
     * The callback fires only if the whole rebuild succeeds.
     */
    @Override
    public void onAllBids(LongSparseArray bidInfos) {
        if (DebugFlags.enabled) {
            AdLog.d("o000000O" + " onBidComplete");
        }
        List<com.jalvator.ads.ad.data.OptAdInfoInner> removeInfo = new ArrayList<>();
        List<com.jalvator.ads.ad.data.OptAdInfoInner> waitingList = new ArrayList<>();
        // Any exception in this block ends the method quietly, without calling the callback.
        try {
            for (com.jalvator.ads.ad.data.OptAdInfoInner optAdInfoInner : (List<com.jalvator.ads.ad.data.OptAdInfoInner>) bidAds) {
                // Entries with bid type 0 are not bidders and keep their positions.
                if (optAdInfoInner.getBidType() == 0) {
                    continue;
                }
                if (bidInfos.get(optAdInfoInner.getInstanceId()) != null && bidInfos.get(optAdInfoInner.getInstanceId()) != null) {
                    optAdInfoInner.setBidInfo((BidInfo) bidInfos.get(optAdInfoInner.getInstanceId()));
                    removeInfo.add(optAdInfoInner);//从bidAd中移除，后续插入到中间带bidInfo的值
                } else if (optAdInfoInner.getBidInfo() != null && optAdInfoInner.getBidInfo().getReason() != null && optAdInfoInner.getBidInfo().getReason().equals("not init")) {
                    removeInfo.add(optAdInfoInner);
                } else {
                    waitingList.add(optAdInfoInner);
                }
            }
            // remove出来顺序再召回
            bidAds.removeAll(removeInfo);
            // Both groups come out first, so the insertion scan compares only against entries that
            // stay fixed; the waiting group is never put back.
            bidAds.removeAll(waitingList);
            // 将bidInfos插入到bidAds中
            int insertNum = removeInfo.size();
            for (int i = 0; i < insertNum; i++) {
                com.jalvator.ads.ad.data.OptAdInfoInner optAdInfoInner = removeInfo.remove(0);
                int position = bidAds.size();
                // Inserts before the first entry with a strictly lower weighted eCPM, so ties go
                // after existing entries; into [5, 3, 1] a 3 lands at index 2.
                for (int j = 0; j < bidAds.size(); j++) {
                    if (optAdInfoInner.getWeightEcpm() > ((OptAdInfoInner) bidAds.get(j)).getWeightEcpm()) {
                        position = j;
                        break;
                    }
                }
                bidAds.add(position, optAdInfoInner);
            }
            //竞及之后确定最终的实例结果
            if (AdLog.isShowDLog() && DebugFlags.enabled) {
                AdLog.d("o000000O " + " DirectBid后返回的结果 : " + AdLoadHelper.joinInstanceIds(bidAds));
            }
            if (callback != null) {
                callback.onListReady(bidAds);
            }
        } catch (Exception e) {

        }

    }
}
