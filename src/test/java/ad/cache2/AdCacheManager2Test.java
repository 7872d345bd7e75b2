/*
 * Drives AdCacheManager2's static handleLoadResult and its shouldFullLoad decision against one
 * static AdPool. Each test builds a manager on a fresh placement and sets loadLatch to a count of
 * 1, one slot for a running load chain. A reported failure must count it down to 0 whether or not
 * the ad is still in cacheList. The Manager subclass returns the pool as its cache store and
 * builds holders with rewarded ads.
 */
package ad.cache2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optActualAd.ad.ActualAd;
import com.jalvator.ads.optActualAd.ad.ActualAdRewarded;
import com.jalvator.ads.optBean.net.AdPlacementData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

import ads.base.AdCache2;
import ads.cache.ActualAdHolder;
import ads.load.AdPool;
import app.context.AppContextProvider;
import json.GsonHolder;

/** The MIX manager's rules: each load chain gives back its one latch slot when it ends; a full load only when one is due. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AdCacheManager2Test {
    /**
     * Never cleared; the random placement ids keep the tests apart.
     */
    private static final AdPool POOL = new AdPool();

    private static final class Manager extends AdCacheManager2 {
        Manager(String placementId) {
            super(placementId);
        }

        @Override
        public AdCache2 getCacheStore() {
            return POOL;
        }

        @Override
        public ActualAdHolder createAdInfo(Context context, String adExtraKey, String placementId, OptAdInfoInner info) {
            return new ActualAdHolder("batch", placementId, info, UUID.randomUUID()) {
                @Override
                public ActualAd createAd(OptAdInfoInner i) {
                    return new ActualAdRewarded(i.getPlatformId(), i.getAdId(), null);
                }
            };
        }
    }

    private Manager manager;
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AppContextProvider.getInstance().setContext(context);
        manager = new Manager("mix-" + UUID.randomUUID());
        // A count of 1 stands for the single chain under test, so getCount() of 0 afterward shows
        // its slot was released.
        manager.loadLatch = new CountDownLatch(1);
    }

    private static OptAdInfoInner ad(long instanceId) {
        return GsonHolder.get().fromJson("{\"instanceId\":" + instanceId + ",\"platformId\":26,\"adId\":\"unit-" + instanceId
                + "\",\"ecpm\":1.0}", OptAdInfoInner.class);
    }

    @Test
    public void aFailureAtTheEndOfItsChainReleasesTheSlotAndKeepsA2009AdForLater() {
        OptAdInfoInner last = ad(1);
        manager.cacheList.add(last);
        // A mutable list, because handleLoadResult removes the finished ad from the chain.
        List<OptAdInfoInner> chain = new ArrayList<>(List.of(last));

        // Error code -2009 on the chain's last ad removes it from cacheList and from the chain,
        // and adds it to loadedList for a later try.
        AdCacheManager2.handleLoadResult(manager, context, last, null, chain, false, false, -2009, 0, "timeout", false);

        assertEquals(0, manager.loadLatch.getCount());
        assertFalse(manager.cacheList.contains(last));
        assertTrue(chain.isEmpty());
        assertTrue(manager.loadedList.contains(last));
    }

    @Test
    public void aFailureOfAnAdAlreadyTakenOutStillReleasesTheSlot() {
        OptAdInfoInner gone = ad(2);

        // This ad was never in cacheList and the chain is empty, yet the latch is still counted
        // down; with code 3 instead of -2009 the ad does not go into loadedList.
        AdCacheManager2.handleLoadResult(manager, context, gone, null, new ArrayList<>(), false, false, 3, 0, "no fill", false);

        assertEquals(0, manager.loadLatch.getCount());
        assertFalse(manager.loadedList.contains(gone));
    }

    @Test
    public void aRuleWithoutInstanceIdsLeavesAFilledCacheToAPartialLoad() {
        // A waiting ad, a load timestamp of now and a holder already in the pool make up a filled
        // cache.
        manager.waitingList.add(ad(3));
        manager.lastLoadTime = System.currentTimeMillis();
        POOL.getOrCreateList(manager.placementId).add(manager.createAdInfo(context, "k", manager.placementId, ad(3)));
        // Parsing "{}" leaves every field of the rule at its default, so it names no instance ids.
        AdPlacementData.AdPlacementRule rule = GsonHolder.get().fromJson("{}", AdPlacementData.AdPlacementRule.class);

        assertFalse(manager.shouldFullLoad(rule));
    }
}
