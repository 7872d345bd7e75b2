/*
 * Robolectric test of AdPlacement's two lookups over ads put straight into the shared BidCache.
 * fetchCachedAd and fetchAd pick different ads from the same three entries, and a placement with
 * no entries yields null.
 */
package ads.placement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.jalvator.ads.ad.data.OptAdInfoInner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;

import ad.cache.AdCacheUtils;
import ad.cache.BidCache;
import ads.mediation.AdEventListener;
import ads.mediation.InterstitialAd2;

/** The app-open ready checks: high-or-mid price only, or the best ready ad with platform 20 first. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AppOpenPlacementTest {
    /**
     * Builds an ad from JSON with a listener proxy whose every method returns null, sets its state
     * to 4 and files it in BidCache under placementId, using the cache's own lock, entries and
     * config.
     */
    private static InterstitialAd2 cached(String placementId, String json) {
        AdEventListener events = (AdEventListener) Proxy.newProxyInstance(AdEventListener.class.getClassLoader(),
                new Class<?>[]{AdEventListener.class}, (proxy, method, args) -> null);
        InterstitialAd2 ad = new InterstitialAd2(new Gson().fromJson(json, OptAdInfoInner.class), 0, events);
        ad.state = 4;
        BidCache cache = BidCache.getInstance();
        AdCacheUtils.putAd(cache.lock, cache.entries, cache.config, placementId, ad);
        return ad;
    }

    @Test
    public void highOrMidCheckSkipsTheLowPricedTopAdAndTheGameCheckPrefersPlatform20() {
        cached("open-1", "{\"adId\":\"low\",\"platformId\":4,\"adType\":5,\"ecpm\":9.0,\"instanceValue\":3}");
        cached("open-1", "{\"adId\":\"mid\",\"platformId\":26,\"adType\":5,\"ecpm\":2.0,\"instanceValue\":2}");
        cached("open-1", "{\"adId\":\"max\",\"platformId\":20,\"adType\":5,\"ecpm\":1.0,\"instanceValue\":3}");
        AdPlacement placement = new AdPlacement("open-1");

        // The three entries have ecpm 9.0, 2.0 and 1.0 and instanceValue 3, 2 and 3. fetchCachedAd
        // returns "mid" rather than the highest-ecpm "low", while fetchAd returns "max", the
        // platform 20 ad, despite its lowest ecpm.
        assertEquals("mid", placement.fetchCachedAd("launch").getAdId());
        assertEquals("max", placement.fetchAd("launch").getAdId());
        // Nothing was cached under open-2, so the lookup returns null rather than throwing.
        assertNull(new AdPlacement("open-2").fetchCachedAd("launch"));
    }
}
