/*
 * Checks that EcpmCache stores instance prices by instance id and CloudSmith picks by placement,
 * ad type and slot. It also checks that a pick stored one way is not returned by a different key
 * or by the V2 lookup.
 */
package ads.cloudsmith.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.jalvator.ads.admanager.wf.CloudSmithBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.storage.MmkvStore;

/** The waterfall's stored prices and CloudSmith picks: one price per instance, one pick per placement, ad type and slot. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class EcpmCacheTest {
    @Test
    public void pricesAndPicksAreKeptApartByTheirKeys() {
        // Resetting the initialized flag and pointing the store at the test application lets
        // MmkvStore set itself up again for this run.
        MmkvStore.initialized.set(false);
        MmkvStore.appContext = RuntimeEnvironment.getApplication();

        EcpmCache.setInstanceEcpmPre(11, 2.5);
        EcpmCache.setInstanceEcpmPre(12, 0.7);
        assertEquals(2.5, EcpmCache.getInstanceEcpmPre(11), 0.0);
        assertEquals(0.7, EcpmCache.getInstanceEcpmPre(12), 0.0);
        // An instance with no stored price reads as 0.0, not null.
        assertEquals(0.0, EcpmCache.getInstanceEcpmPre(13), 0.0);

        CloudSmithBean high = new CloudSmithBean();
        high.setInfo("p", 4, 11);
        EcpmCache.putCloudSmithBean("p", 4, 1, high);
        assertEquals(11, EcpmCache.getCloudSmithBean("p", 4, 1).getInstanceId());
        // Same placement and ad type but slot 0 instead of 1 gives null, so the slot is part of
        // the key.
        assertNull(EcpmCache.getCloudSmithBean("p", 4, 0));
        // The V2 lookup with the same key finds nothing, so the two kinds of pick are stored
        // apart.
        assertNull(EcpmCache.getCloudSmithV2Bean("p", 4, 1));
    }
}
