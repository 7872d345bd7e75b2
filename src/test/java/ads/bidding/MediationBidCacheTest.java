package ads.bidding;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.jalvator.ads.ad.data.OptAdInfoInner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import adfills.UnitFills;
import ads.config.AdSdk;
import ads.config.Placement;
import ads.foreground.ActivityTracker;
import ads.waterfall.AdCacheInfo;
import ads.waterfall.AdWorker;
import ads.waterfall.InterstitialPlacement;
import app.context.AppContextProvider;

/** The bidType-1 strategy as an interstitial worker runs it: bind, update with the candidates, handle one round. */
@RunWith(RobolectricTestRunner.class)
public class MediationBidCacheTest {
    @After
    public void clear() {
        UnitFills.ADMOB.clear();
        ActivityTracker.getInstance().inBackground = false;
    }

    private static InterstitialPlacement worker(String placementId, int priority) {
        AdSdk.getInstance();
        AppContextProvider.getInstance().setContext(RuntimeEnvironment.getApplication());
        Placement config = new Placement();
        config.placementId = placementId;
        config.adType = 2;
        config.priority = priority;
        config.bidType = 1;
        InterstitialPlacement worker = new InterstitialPlacement(placementId, config, null);
        worker.context = RuntimeEnvironment.getApplication();
        return worker;
    }

    private static MediationBidCache bind(InterstitialPlacement worker, String adId) {
        MediationBidCache strategy = new MediationBidCache();
        worker.adConfig = strategy;
        strategy.bind(worker);
        strategy.update(candidates(adId));
        return strategy;
    }

    private static ArrayList<AdCandidate> candidates(String adId) {
        OptAdInfoInner info = new Gson().fromJson("{\"adId\":\"" + adId + "\",\"adType\":2,\"platformId\":4}", OptAdInfoInner.class);
        return new ArrayList<>(List.of(new AdCandidate(info)));
    }

    /** handle blocks its thread until the round ends, as on the worker's thread; the loads answer on the main looper. */
    private static void handle(MediationBidCache strategy) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        new Thread(() -> strategy.handle(done::countDown)).start();
        for (int i = 0; i < 400 && !done.await(25, TimeUnit.MILLISECONDS); i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, done.getCount());
    }

    private static List<AdCacheInfo> cached(AdWorker worker) {
        return worker.getCachedAds();
    }

    private static long admobCount(AdWorker worker) {
        return cached(worker).stream().filter(ad -> ad.platformId == 4).count();
    }

    @Test
    public void aRoundLoadsAdmobTwiceIntoTheWorkersCache() throws Exception {
        UnitFills.ADMOB.price("ca-bid-inter", 1.5);
        InterstitialPlacement worker = worker("bid-inter", 1);
        MediationBidCache strategy = bind(worker, "ca-bid-inter");

        handle(strategy);

        assertEquals(2, admobCount(worker));
        // Each loaded ad's price goes into the ecpm list the bids are compared against, keyed per AdMob ad.
        assertEquals(2, BidPool.INSTANCE.getBids().stream().filter(b -> b.getAdId().equals("ca-bid-inter")).count());
    }

    @Test
    public void aRoundWithTheCacheAtItsLimitLoadsNothing() throws Exception {
        // In the background the limit is min(priority, maxCacheSize) = min(1, 3) = 1.
        ActivityTracker.getInstance().inBackground = true;
        UnitFills.ADMOB.price("ca-bid-bg", 2.0);
        InterstitialPlacement worker = worker("bid-bg", 1);
        MediationBidCache strategy = bind(worker, "ca-bid-bg");
        handle(strategy);
        assertEquals(2, admobCount(worker));

        // The next round finds 2 cached ads, at or above the limit: it completes without a load (a load
        // would add a third AdMob ad, under the background AdMob cap of 3).
        strategy.update(candidates("ca-bid-bg"));
        handle(strategy);
        assertEquals(2, admobCount(worker));
    }
}
