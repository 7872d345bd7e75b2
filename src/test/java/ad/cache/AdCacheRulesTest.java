/*
 * Checks two rules of AdCacheUtils with ads built from JSON. insertSorted keeps a ranked list
 * ordered by effective price and does not add the same ad twice. The instance-value lookups pick
 * only ads in a ready state whose instanceValue lies in the high-or-mid levels. Ad is a minimal
 * MediationAdBase that starts at state 4, which the lookup accepts.
 */
package ad.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.google.gson.Gson;
import com.jalvator.ads.ad.data.OptAdInfoInner;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import ads.mediation.MediationAdBase;
import price.PriceLevels;

/** Rules of the mediation caches: the ranked list and the high-or-mid price pick. */
public class AdCacheRulesTest {
    /**
     * The ad never expires and load and release do nothing, so only price, platform, instance
     * value and state affect the cache rules.
     */
    private static final class Ad extends MediationAdBase {
        Ad(String json) {
            super(new Gson().fromJson(json, OptAdInfoInner.class), 0, null);
            state = 4;
        }

        @Override
        public void load(HashMap<String, Object> params) {
        }

        @Override
        public boolean isExpired() {
            return false;
        }

        @Override
        public void release() {
        }
    }

    @Test
    public void metaRanksByPriceTimesMetaFactor() {
        Ad topon = new Ad("{\"platformId\":26,\"ecpm\":3.0}");
        // Meta (platform 11) ranks by 4.0 x 0.5 = 2.0, which puts it below TopOn's 3.0, while
        // AdMob's plain 4.0 goes first.
        Ad meta = new Ad("{\"platformId\":11,\"ecpm\":4.0,\"metaFactor\":0.5}");
        Ad admob = new Ad("{\"platformId\":4,\"ecpm\":4.0}");
        List<MediationAdBase> list = new ArrayList<>();
        AdCacheUtils.insertSorted(list, topon);
        AdCacheUtils.insertSorted(list, meta);
        AdCacheUtils.insertSorted(list, admob);
        // Inserting the same object again leaves the list at three entries.
        AdCacheUtils.insertSorted(list, admob);
        assertEquals(Arrays.asList(admob, topon, meta), list);
    }

    @Test
    public void highOrMidPickSkipsLowPricedAndUnreadyAds() {
        // instanceValue 3 is outside the high-or-mid levels, so this ad is skipped despite the
        // highest ecpm; the value-2 ads qualify.
        Ad low = new Ad("{\"platformId\":4,\"ecpm\":9.0,\"instanceValue\":3}");
        Ad midUnready = new Ad("{\"platformId\":4,\"ecpm\":5.0,\"instanceValue\":2}");
        // State 1 takes this ad out of the pick, so of the two value-2 ads only mid is found and
        // the count is 1.
        midUnready.state = 1;
        Ad mid = new Ad("{\"platformId\":26,\"ecpm\":2.0,\"instanceValue\":2}");
        Object lock = new Object();
        HashMap<String, List<MediationAdBase>> cache = new HashMap<>();
        cache.put("p1", new ArrayList<>(Arrays.asList(low, midUnready, mid)));

        assertSame(mid, AdCacheUtils.findByInstance(lock, cache, "p1", PriceLevels.getHighOrMidPriceLevels()));
        assertEquals(1, AdCacheUtils.countInstanceMatches(lock, cache, "p1", PriceLevels.getHighOrMidPriceLevels()));
        // A placement key missing from the map gives null rather than an error.
        assertNull(AdCacheUtils.findByInstance(lock, cache, "other", PriceLevels.getHighOrMidPriceLevels()));
    }
}
