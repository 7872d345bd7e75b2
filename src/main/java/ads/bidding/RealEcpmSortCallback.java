/*
 * Aggregator for MediationCacheLoader that turns the combined bid map into a ranked candidate
 * list. onAllBids attaches each bid to its ad info and keeps the ad infos that have bid info. It
 * then looks up each one's candidate in the loader and sorts them by real eCPM, highest first. It
 * refills sortedList, passes it to setBidResults and sets the loader's fallback eCPM to the top
 * price. The latch is counted down in a finally block, so a thread waiting on it is released even
 * when this throws.
 */
package ads.bidding;

import android.util.LongSparseArray;

import com.jalvator.ads.ad.data.OptAdInfoInner;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.CountDownLatch;

import ads.bid.BidAggregator;


import ads.bidding.BidInfo;

public final class RealEcpmSortCallback extends BidAggregator {
    public final List<OptAdInfoInner> bidList;
    public final List<AdCandidate> sortedList;
    public final MediationCacheLoader adManager;
    public final CountDownLatch latch;

    public RealEcpmSortCallback(ArrayList<OptAdInfoInner> bidList,
                                ArrayList<AdCandidate> sortedList,
                                MediationCacheLoader adManager,
                                CountDownLatch latch
    ) {
        this.bidList=(bidList);
        this.sortedList=(sortedList);
        this.adManager=(adManager);
        this.latch=(latch);
    }

    @Override
    public final void onAllBids(LongSparseArray resultMap) {
        try {
            // A null map is treated as no bids, so ad infos keep the bid info they already had.
            if (resultMap == null) {
                resultMap = new LongSparseArray<BidInfo>();
            }

            for (OptAdInfoInner adInfo : bidList) {
                BidInfo bidInfo = (BidInfo) resultMap.get(adInfo.getInstanceId());
                if (bidInfo != null) {
                    adInfo.setBidInfo(bidInfo);
                }
            }

            ArrayList<OptAdInfoInner> result = new ArrayList<>();
            for (OptAdInfoInner adInfo : bidList) {
                // Ad infos that held bid info from before are kept too, not only those found in
                // this map.
                if (adInfo.getBidInfo() != null) {
                    result.add(adInfo);
                }
            }

            // 按广告信息找到对应的候选项，找不到时抛出异常
            MediationCacheLoader manager = this.adManager;
            ArrayList<AdCandidate> candidates = new ArrayList<>(result.size());
            outer:
            for (OptAdInfoInner adInfo : result) {
                // Candidates are matched by reference to the ad info. An ad info with bid info but
                // no candidate throws NoSuchElementException, which skips the list update while
                // the latch is still released.
                for (Object item : manager.getBidCandidates()) {
                    if (((AdCandidate) item).adInfo == adInfo) {
                        candidates.add((AdCandidate) item);
                        continue outer;
                    }
                }
                throw new NoSuchElementException("Collection contains no element matching the predicate.");
            }

            List sorted = kotlin.collections.CollectionsKt.sortedWith(candidates, new RealEcpmComparator());

            // sortedList is cleared and refilled in place, so whoever passed the list in sees the
            // new ranking.
            sortedList.clear();
            sortedList.addAll(sorted);
            adManager.setBidResults(sortedList);

            // The fallback is set only when at least one candidate exists; sorted real eCPMs of
            // 3.2 and 1.1 set it to 3.2.
            if (!sorted.isEmpty()) {
                adManager.setFallbackEcpm(((AdCandidate) sorted.get(0)).adInfo.getRealEcpm());
            }
        } finally {
            latch.countDown();
        }
    }
}
