/*
 * Tests two static rules of the load layer. FrequencyLimiter.removeExpired trims a list of show
 * times in place, given the current time and an interval. PlatformFlagComparator orders load
 * candidates, with a flag that keeps AdMob entries in their given order. The ads carry only a
 * platform id and an ecpm.
 */
package ad.load;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.google.gson.Gson;
import com.jalvator.ads.ad.data.OptAdInfoInner;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Rules of the load layer: show-time expiry of the frequency limiter and the load-list order. */
public class LoadRulesTest {
    private static OptAdInfoInner ad(int platformId, double ecpm) {
        return new Gson().fromJson("{\"platformId\":" + platformId + ",\"ecpm\":" + ecpm + "}", OptAdInfoInner.class);
    }

    @Test
    public void removeExpiredDropsOnlyShowsOlderThanTheInterval() {
        List<Long> shows = new ArrayList<>(Arrays.asList(100L, 200L, 700L, 900L));
        // The cutoff is 1000 - 300 = 700: shows at 100 and 200 are older and go, while 700 itself
        // stays, so only strictly older entries are dropped.
        FrequencyLimiter.removeExpired(shows, 1000L, 300L);
        assertEquals(Arrays.asList(700L, 900L), shows);
    }

    @Test
    public void loadListSortsByPriceButKeepsAdmobOrderWhenExempt() {
        OptAdInfoInner admobLow = ad(4, 1.0);
        OptAdInfoInner admobHigh = ad(4, 5.0);
        OptAdInfoInner other = ad(26, 3.0);

        List<OptAdInfoInner> byPrice = new ArrayList<>(Arrays.asList(admobLow, other, admobHigh));
        // With false, the order is descending price only: 5.0, 3.0, 1.0, whatever the platform.
        byPrice.sort(new PlatformFlagComparator(false));
        assertEquals(Arrays.asList(admobHigh, other, admobLow), byPrice);

        List<OptAdInfoInner> exempt = new ArrayList<>(Arrays.asList(admobLow, admobHigh));
        // With true, the two AdMob (platform 4) ads keep their input order, the cheaper one first.
        exempt.sort(new PlatformFlagComparator(true));
        assertSame(admobLow, exempt.get(0));
        assertSame(admobHigh, exempt.get(1));
    }
}
