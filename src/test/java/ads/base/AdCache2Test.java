/*
 * Tests AdPool's ordering and read rules with holders whose ads are marked loaded and then added
 * through addToCache. Entries stay sorted by price, with Meta's ecpm scaled by metaFactor, and
 * reads remove holders whose platform is not ready or whose ad is older than an hour.
 * Instance-value lookups pass over other holders without removing them. A holder added under one
 * key also lands under every key that adIdGroups lists for its adId. setUp registers platform 26,
 * which reads toponReady, and platform 11, which is always ready; the paused looper keeps clock
 * changes from running queued tasks.
 */
package ads.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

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
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import ads.adapter2.BidAdapter;
import ads.cache.ActualAdHolder;
import ads.config.AdPlatformManager;
import ads.init.InitListener;
import ads.load.AdPool;
import app.context.AppContextProvider;
import json.GsonHolder;

/** The ad pool's rules: price order (Meta weighed by its factor), ready platforms, instance values, expiry. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, instrumentedPackages = "com.jalvator.ads.optActualAd")
@LooperMode(LooperMode.Mode.PAUSED)
public class AdCache2Test {
    /**
     * JUnit builds a new test object for each test, so each test starts with an empty pool.
     */
    private final AdPool pool = new AdPool();
    // The flag the registered TopOn platform reads; reset before each test.
    private static final boolean[] toponReady = {true};

    private static final class Holder extends ActualAdHolder {
        Holder(String placement, OptAdInfoInner info) {
            super("batch", placement, info, UUID.randomUUID());
        }

        @Override
        public ActualAd createAd(OptAdInfoInner info) {
            return new ActualAdRewarded(info.getPlatformId(), info.getAdId(), null);
        }
    }

    /**
     * isReady reads ready[0] on every call, so changing the array changes readiness in the middle
     * of a test.
     */
    private BidAdapter platform(int id, boolean[] ready) {
        return new BidAdapter() {
            @Override public Class<? extends BaseActualAdAdapter> getAdapterClass() { return null; }
            @Override public int getPlatformId() { return id; }
            @Override public void loadAd(InitListener listener) { }
            @Override public boolean isReady() { return ready[0]; }
        };
    }

    @Before
    public void setUp() {
        AppContextProvider.getInstance().setContext(RuntimeEnvironment.getApplication());
        toponReady[0] = true;
        // Platforms registered by an earlier test class in this JVM would shadow these.
        AdPlatformManager.getInstance().platformConfig = null;
        AdPlatformManager.getInstance().addPlatform(platform(26, toponReady));
        AdPlatformManager.getInstance().addPlatform(platform(11, new boolean[]{true}));
    }

    private Holder loaded(String placement, long instanceId, int platformId, double ecpm, int instanceValue) {
        // Every ad carries metaFactor 0.8, but only platform 11's ranking uses it.
        OptAdInfoInner info = GsonHolder.get().fromJson("{\"instanceId\":" + instanceId + ",\"platformId\":" + platformId
                + ",\"adId\":\"unit-" + instanceId + "\",\"ecpm\":" + ecpm + ",\"metaFactor\":0.8,\"instanceValue\":"
                + instanceValue + "}", OptAdInfoInner.class);
        Holder holder = new Holder(placement, info);
        holder.ad.onLoaded();
        pool.addToCache(placement, holder);
        return holder;
    }

    private List<Long> order(String placement) {
        List<Long> ids = new ArrayList<>();
        // The list holds plain objects, so each entry is cast to reach its instance id.
        for (Object h : pool.getOrCreateList(placement)) ids.add(((ActualAdHolder) h).info.getInstanceId());
        return ids;
    }

    @Test
    public void holdersStayInPriceOrderWithMetaWeighedByItsFactor() {
        loaded("p", 1, 26, 1.0, 1);
        loaded("p", 2, 26, 3.0, 1);
        loaded("p", 3, 11, 10.0, 1); // Meta: 10 x 0.8 = 8
        loaded("p", 4, 26, 9.0, 1);
        loaded("p", 5, 26, 3.0, 1); // a tie goes after the older entry

        // Prices run 9, 8, 3, 3, 1; ids 2 and 5 tie at 3.0, and 2 was added first.
        assertEquals(List.of(4L, 3L, 2L, 5L, 1L), order("p"));
        // The first valid holder is the head of the sorted list.
        assertEquals(4L, pool.getFirstValid("p").info.getInstanceId());
    }

    @Test
    public void notReadyPlatformsAndExpiredAdsAreDroppedOnRead() {
        Holder meta = loaded("p", 1, 11, 2.0, 1);
        loaded("p", 2, 26, 5.0, 1);

        toponReady[0] = false;
        // With platform 26 not ready, the 5.0 TopOn holder is skipped and Meta is returned.
        assertSame(meta, pool.getFirstValid("p"));
        // The skipped holder was removed from the list, not just passed over.
        assertEquals(List.of(1L), order("p"));

        // An ad may be shown for an hour after it loaded. Only the clock moves: no queued app task runs.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(61));
        // Sixty-one minutes after its load the Meta ad is expired too, so nothing valid is left.
        assertNull(pool.getFirstValid("p"));
        assertEquals(0, pool.countValid("p"));
    }

    @Test
    public void instanceValueLookupKeepsReadyHoldersOfOtherValues() {
        loaded("p", 1, 26, 5.0, 1);
        loaded("p", 2, 26, 2.0, 3);
        // The only accepted instance value is 3.
        ArrayList<Integer> low = new ArrayList<>(List.of(3));

        // Holder 2, priced 2.0, is returned over holder 1 at 5.0 because only value 3 is accepted.
        assertEquals(2L, pool.getByInstanceValue("p", low).info.getInstanceId());
        // The high-value holder was passed over, not dropped.
        assertEquals(List.of(1L, 2L), order("p"));
        // Only holders whose value is in the list are counted, so the count is 1.
        assertEquals(1, pool.countAvailable("p", low));
    }

    @Test
    public void oneAdIsSharedByEveryKeyOfItsUnit() {
        Holder first = loaded("a", 1, 26, 1.0, 1);
        // Maps unit-2's ad to placement "a", so the holder added under "b" next is also inserted
        // into "a".
        pool.adIdGroups.put("unit-2", new ArrayList<>(List.of("a")));
        Holder shared = loaded("b", 2, 26, 4.0, 1);

        // In "a" the shared 4.0 holder ranks ahead of the 1.0 one.
        assertEquals(List.of(2L, 1L), order("a"));
        assertSame(shared, pool.getFirstValid("b"));
        // Both keys hold the same objects, and the first holder stays in "a" at index 1.
        assertSame(first, pool.getOrCreateList("a").get(1));
    }
}
