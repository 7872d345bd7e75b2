/*
 * Exercises AdCacheLoader's needBidLoad and isCacheFull against one static AdPool that setUp
 * empties before each test. setUp also registers a single ready bid platform with id 26. Loader
 * returns that pool as its cache manager and Holder builds rewarded ads. cache() marks a holder's
 * ad loaded and adds it to the pool under the loader's placement, where the loader counts it. Each
 * test uses a fresh random placement id.
 */
package ad.cache2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optActualAd.ad.ActualAd;
import com.jalvator.ads.optActualAd.ad.ActualAdRewarded;
import com.jalvator.ads.optActualAd.ad.BaseActualAdAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.UUID;

import ads.adapter2.BidAdapter;
import ads.base.AdCache2;
import ads.cache.ActualAdHolder;
import ads.config.AdPlatformManager;
import ads.init.InitListener;
import ads.load.AdPool;
import app.context.AppContextProvider;
import json.GsonHolder;

/** The cache limits of the MIX_LITE manager: when a bid load is still worth it, and when the cache is full. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AdCacheLoaderRulesTest {
    /**
     * Shared by every test; setUp clears both cache and adIdGroups so no entries carry over.
     */
    private static final AdPool POOL = new AdPool();

    private static final class Loader extends AdCacheLoader {
        Loader(String placementId) {
            super(placementId);
        }

        @Override
        public ActualAdHolder createLoader(Context context, String adGroupKey, String placementId, OptAdInfoInner adInfo) {
            return new Holder(placementId, adInfo);
        }

        @Override
        public AdCache2 getCacheManager() {
            return POOL;
        }
    }

    private static final class Holder extends ActualAdHolder {
        Holder(String placement, OptAdInfoInner info) {
            super("batch", placement, info, UUID.randomUUID());
        }

        @Override
        public ActualAd createAd(OptAdInfoInner info) {
            return new ActualAdRewarded(info.getPlatformId(), info.getAdId(), null);
        }
    }

    private Loader loader;

    @Before
    public void setUp() {
        AppContextProvider.getInstance().setContext(RuntimeEnvironment.getApplication());
        // Resetting platformConfig drops platforms that other test classes registered in this JVM,
        // so platform 26 below is the only one known.
        AdPlatformManager.getInstance().platformConfig = null;
        AdPlatformManager.getInstance().addPlatform(new BidAdapter() {
            @Override public Class<? extends BaseActualAdAdapter> getAdapterClass() { return null; }
            @Override public int getPlatformId() { return 26; }
            @Override public void loadAd(InitListener listener) { }
            // Always ready, so cached platform-26 ads are not dropped as unready.
            @Override public boolean isReady() { return true; }
        });
        POOL.cache.clear();
        POOL.adIdGroups.clear();
        loader = new Loader("reward-" + UUID.randomUUID());
    }

    /**
     * Builds an ad on platform 26 whose adId is "unit-" plus the instance id, with the given
     * bidType and ecpm.
     */
    private static OptAdInfoInner ad(long instanceId, int bidType, double ecpm) {
        return GsonHolder.get().fromJson("{\"instanceId\":" + instanceId + ",\"platformId\":26,\"adId\":\"unit-" + instanceId
                + "\",\"bidType\":" + bidType + ",\"ecpm\":" + ecpm + "}", OptAdInfoInner.class);
    }

    private void cache(OptAdInfoInner info, boolean fromBid) {
        Holder holder = new Holder(loader.placementId, info);
        holder.fromBid = fromBid;
        // The ad is marked loaded before it enters the pool.
        holder.ad.onLoaded();
        POOL.addToCache(loader.placementId, holder);
    }

    @Test
    public void aBidIsLoadedUnlessTwoCachedBidsMatchItAndItDoesNotBeatTheTopAd() {
        cache(ad(1, 1, 4.0), true);
        // With a single cached bid, a 3.0 candidate is still worth loading.
        assertTrue(loader.needBidLoad(3.0, 5.0));

        cache(ad(2, 1, 3.0), true);
        // Both cached bids, 4.0 and 3.0, reach the 3.0 candidate, and 3.0 does not beat 5.0, so no
        // load.
        assertFalse(loader.needBidLoad(3.0, 5.0));
        // The same 3.0 candidate is loaded once it beats the second argument, here 2.5.
        assertTrue(loader.needBidLoad(3.0, 2.5));
        // At 4.5 neither cached bid reaches the candidate, so it is loaded although it stays below
        // 5.0.
        assertTrue(loader.needBidLoad(4.5, 5.0));
    }

    @Test
    public void aTopBidCandidateAboveTheCachedBidsKeepsTheCacheOpenAndMoreThan22AdsFillIt() {
        // A bid candidate at 4.0 in loadedAds outranks the only cached bid at 3.5, which keeps the
        // cache reported as not full.
        loader.loadedAds.add(ad(10, 1, 4.0));
        cache(ad(1, 1, 3.5), true);
        assertFalse(loader.isCacheFull());

        // Twenty-two non-bid ads bring the pool to 23 entries, one past 22, and the cache reports
        // full.
        for (int i = 0; i < 22; i++) {
            cache(ad(100 + i, 0, 1.0), false);
        }
        assertTrue(loader.isCacheFull());
    }
}
