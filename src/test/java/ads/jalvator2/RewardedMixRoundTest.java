/*
 * Runs one load round of the rewarded MIX manager, JalvatorLoaderB. setUp starts TopOn through the
 * platform manager. The test registers fills for two of three units and then makes two
 * loadInstances calls on the manager. The main looper is then idled so every load finishes.
 * Finally the test reads the placement's list from the shared RewardedAdCache singleton and checks
 * how many holders are kept, in what order and at what price.
 */
package ads.jalvator2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.anythink.core.api.ATFills;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.adapter.topon.ToponPlatform;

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

import ad.placement.RewardedAdCache;
import ads.cache.ActualAdHolder;
import ads.config.AdPlatformManager;
import ads.config.AdSdk;
import ads.init.InitError;
import ads.init.InitListener;
import app.context.AppContextProvider;
import json.GsonHolder;

/**
 * A load round of the rewarded MIX manager: its holders load rewarded ads on the TopOn stand-in, a
 * unit with no fill passes the chain to the next one, and the cache keeps the fills by the price
 * the network gave.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class RewardedMixRoundTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AppContextProvider.getInstance().setContext(context);
        AdSdk.getInstance();
        // TopOn as the SDK starts it: the platform registers, and its start inits the TopOn SDK.
        AdPlatformManager.getInstance().platformConfig = null;
        ToponPlatform topon = new ToponPlatform("at-app", "at-key");
        AdPlatformManager.getInstance().addPlatform(topon);
        topon.loadAd(new InitListener() {
            @Override public void onInitSuccess(int platformId) { }
            @Override public void onInitFailure(int platformId, InitError error) { }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Every unit states an ecpm of 0.5, so the prices asserted later can only come from the fills.
     */
    private static OptAdInfoInner unit(long instanceId, String unitId) {
        return GsonHolder.get().fromJson("{\"instanceId\":" + instanceId + ",\"platformId\":26,\"adType\":4,\"bidType\":1,\"adId\":\""
                + unitId + "\",\"ecpm\":0.5}", OptAdInfoInner.class);
    }

    @Test
    public void aRoundCachesTheFillsByTheirNetworkPriceAndAnEmptyUnitPassesToTheNext() {
        // A random placement gives this run its own list in the singleton cache, which survives
        // between tests.
        String placement = "rw-" + UUID.randomUUID();
        ATFills.network(placement + "-low", 6, 1.2, true);
        // No fill is registered for the -empty unit, so its load finds nothing.
        ATFills.network(placement + "-high", 6, 3.4, true);
        JalvatorLoaderB manager = new JalvatorLoaderB(placement);
        manager.working = true;
        // A latch of 2 matches the two loadInstances calls below; the count reaching 0 shows both
        // batches finished.
        manager.loadLatch = new CountDownLatch(2);

        manager.loadInstances(context, new ArrayList<>(List.of(unit(1, placement + "-low"))), -1.0, false, false);
        // The empty unit comes first in this batch, so the high unit loads only if the empty one
        // passes the chain on.
        manager.loadInstances(context, new ArrayList<>(List.of(unit(2, placement + "-empty"), unit(3, placement + "-high"))), -1.0, false, false);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, manager.loadLatch.getCount());
        List<ActualAdHolder> cached = RewardedAdCache.getInstance().getOrCreateList(placement);
        // Only the two filled units are cached; the empty one adds no holder.
        assertEquals(2, cached.size());
        // Highest price first: 3.4 ranks ahead of 1.2, whatever order the units loaded in.
        assertEquals(placement + "-high", cached.get(0).info.getAdId());
        assertEquals(3.4, cached.get(0).getEcpm(), 0.001);
        assertEquals(1.2, cached.get(1).getEcpm(), 0.001);
        // getFirstValid returns the head of that price order.
        assertEquals(placement + "-high", RewardedAdCache.getInstance().getFirstValid(placement).info.getAdId());
    }
}
