/*
 * Exercises two steps without a server: RealEcpmSortCallback, fed a hand-built bid map, and
 * BidInfoFetcher's coroutine fetch. The callback gets the candidates' ad infos, the loader and a
 * latch. After onAllBids, the loader's bid results, its fallback ecpm and the latch count show
 * that the round was applied and its waiter released.
 */
package ads.bidding;

import static org.junit.Assert.assertEquals;

import android.util.LongSparseArray;

import com.google.gson.Gson;
import com.jalvator.ads.ad.data.OptAdInfoInner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/** MediationCacheLoader's S2S bid step: bids join their instances, unbid ones drop, the rest go by price. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class BidSortTest {
    /**
     * Only instanceId and ecpm are set on the ad info, and a plain Gson reads both.
     */
    private static AdCandidate candidate(long instanceId, double ecpm) {
        return new AdCandidate(new Gson().fromJson(
                "{\"instanceId\":" + instanceId + ",\"ecpm\":" + ecpm + "}", OptAdInfoInner.class));
    }

    @Test
    public void bidsAreAttachedByInstanceAndSortedByBidPrice() {
        MediationCacheLoader loader = new MediationCacheLoader();
        AdCandidate low = candidate(1, 0.5);
        AdCandidate high = candidate(2, 0.4);
        // It has the highest ecpm, 9.0, but gets no bid, so it must not appear in the results.
        AdCandidate noBid = candidate(3, 9.0);
        loader.getBidCandidates().addAll(Arrays.asList(low, high, noBid));
        ArrayList<OptAdInfoInner> infos = new ArrayList<>(Arrays.asList(low.adInfo, high.adInfo, noBid.adInfo));

        LongSparseArray<BidInfo> bids = new LongSparseArray<>();
        bids.put(1, new BidInfo(1.0, "USD", "p1", null));
        bids.put(2, new BidInfo(2.0, "USD", "p2", null));
        CountDownLatch latch = new CountDownLatch(1);
        // The second list is empty. The latch starts at 1, so releasing it once brings it to 0.
        new RealEcpmSortCallback(infos, new ArrayList<>(), loader, latch).onAllBids(bids);

        // Sorted by bid, not ecpm: high bids 2.0 and low bids 1.0, even though low's ecpm of 0.5
        // tops high's 0.4.
        assertEquals(Arrays.asList(high, low), loader.getBidResults());
        // The fallback ecpm equals the top bid, 2.0.
        assertEquals(2.0, loader.getFallbackEcpm(), 0.0);
        assertEquals(0, latch.getCount());
    }

    @Test
    public void fetchedBidInstancesGetALoadInfoOfTheirAdType() throws InterruptedException {
        AdCandidate unbid = candidate(1, 0.5);
        // runBlocking calls the suspend function from Java, with the continuation as its last
        // argument; "placement" and 4 come back as the placementId and adType on the load info.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> BidInfoFetcher.INSTANCE.fetchBidInfos(List.of(unbid), "placement", 4, cont));
        assertEquals(4, unbid.adInfo.getAdExtraInfo().adType);
        assertEquals("placement", unbid.adInfo.getAdExtraInfo().placementId);
    }
}
