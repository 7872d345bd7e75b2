/*
 * Runs each format manager of ads/appopen end to end under Robolectric. placement() registers a
 * placement of one AdMob unit in ConfigManager, and UnitFills.ADMOB sets the price that unit fills
 * with. Every load must end once on an Ends listener, and awaitEnd idles the main looper between
 * short waits because unit results arrive there. Further tests cover auto-load rescheduling, no
 * fill, a missing config, a retry started from the failure callback and a refresh that drops a
 * running round. tearDown clears fills and placement configs so units don't leak between tests.
 */
package ads.appopen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.bean.OptStatus;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

import org.junit.After;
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
import java.util.concurrent.TimeUnit;

import ad.cache2.AdCacheManager;
import adfills.UnitFills;
import ads.config.AdSdk;
import ads.config.AdUnitItem;
import ads.config.Placement;
import ads.fetch.ConfigManager;
import app.context.AppContextProvider;

/**
 * The per-format managers of ads/appopen: a load reads the placement from ConfigManager, runs the
 * strategy over the placement's units through the format's worker on the stand-in networks and
 * ends once on the caller's listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class FormatManagersTest {
    /**
     * Records the last end and opens its latch; the class is not final, so tests can subclass it,
     * run their own steps and then call super.
     */
    private static class Ends implements OptAdLoadListener {
        final CountDownLatch done = new CountDownLatch(1);
        final List<String> firsts = new ArrayList<>();
        OptStatus status;
        OptAdInfo info;
        OptAdError error;

        @Override public void onAdLoadFirst(OptAdInfo info) { firsts.add(info.getAdId()); }
        @Override public void onAdLoadEnd(OptStatus status, OptAdInfo info, OptAdError error) {
            this.status = status;
            this.info = info;
            this.error = error;
            done.countDown();
        }
        @Override public void cannotConcurrencyLoadByPlacementIsLoading() { }
    }

    @Before
    public void setUp() {
        // Creates the SDK singleton before any manager is built.
        AdSdk.getInstance();
        AppContextProvider.getInstance().setApplication(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        UnitFills.ADMOB.clear();
        ConfigManager.getInstance().placementConfigs.clear();
    }

    /** A placement of one AdMob unit, as ConfigManager keeps it. */
    private static String placement(int adType, String unitId) {
        AdUnitItem unit = new AdUnitItem();
        unit.unitId = unitId;
        unit.platform = 4;
        unit.adType = adType;
        // The configured price of 0.5 is separate from the 1.5 fill price the tests set through
        // UnitFills.
        unit.price = 0.5;
        Placement p = new Placement();
        p.placementId = "p-" + UUID.randomUUID();
        p.adType = adType;
        p.cacheNum = 1;
        p.units = new ArrayList<>(List.of(unit));
        ConfigManager.getInstance().placementConfigs.put(p.placementId, p);
        return p.placementId;
    }

    private static Ends loadAndWait(AdCacheManager manager) throws InterruptedException {
        Ends ends = new Ends();
        manager.load(false, ends);
        return awaitEnd(ends);
    }

    private static Ends awaitEnd(Ends ends) throws InterruptedException {
        // Up to 800 rounds of looper idling plus a 50 ms wait, about 40 seconds in all, before the
        // end is asserted.
        for (int i = 0; i < 800 && ends.done.getCount() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            ends.done.await(50, TimeUnit.MILLISECONDS);
        }
        assertEquals(0, ends.done.getCount());
        return ends;
    }

    private static void loadsTheUnit(int adType, java.util.function.Function<String, AdCacheManager> create) throws InterruptedException {
        String unitId = "ca-" + adType + "-" + UUID.randomUUID();
        // Setting a price for the unit makes it fill, so the load ends in success with this unit's
        // id.
        UnitFills.ADMOB.price(unitId, 1.5);
        AdCacheManager manager = create.apply(placement(adType, unitId));
        Ends ends = loadAndWait(manager);
        assertEquals(OptStatus.STATUS_SUCCESS, ends.status);
        assertEquals(unitId, ends.info.getAdId());
        assertTrue(manager.isLoadComplete());
        assertFalse(manager.isLoading());
    }

    @Test
    public void appOpenLoadsItsUnit() throws InterruptedException {
        // Each test pairs an ad type with its manager's constructor: 5 here, then 1, 2, 3 and 4
        // below.
        loadsTheUnit(5, AppOpenAdLoader::new);
    }

    @Test
    public void bannerLoadsItsUnit() throws InterruptedException {
        loadsTheUnit(1, BannerAdWorker::new);
    }

    @Test
    public void interstitialLoadsItsUnit() throws InterruptedException {
        loadsTheUnit(2, InterstitialAdWorker::new);
    }

    @Test
    public void nativeLoadsItsUnit() throws InterruptedException {
        loadsTheUnit(3, NativeAdWorker::new);
    }

    @Test
    public void rewardLoadsItsUnit() throws InterruptedException {
        loadsTheUnit(4, RewardAdWorker::new);
    }

    @Test
    public void anAutoLoadLoadsTheUnitAndSchedulesTheNextRound() throws InterruptedException {
        String unitId = "ca-auto-" + UUID.randomUUID();
        UnitFills.ADMOB.price(unitId, 1.5);
        InterstitialAdWorker manager = new InterstitialAdWorker(placement(2, unitId));
        Ends ends = new Ends();
        // true asks for auto-load, so after this round ends another round gets scheduled.
        manager.load(true, ends);
        awaitEnd(ends);
        assertEquals(OptStatus.STATUS_SUCCESS, ends.status);
        assertEquals(unitId, ends.info.getAdId());
        // The listener hears the end first; the next round is scheduled right after.
        for (int i = 0; i < 100 && manager.reloadFuture == null; i++) Thread.sleep(10);
        // A scheduled next round shows up as a non-null reloadFuture; stopAutoLoad cancels it and
        // clears the field.
        assertNotNull(manager.reloadFuture);
        manager.stopAutoLoad();
        assertNull(manager.reloadFuture);
    }

    @Test
    public void aUnitWithoutFillEndsFailedWithItsError() throws InterruptedException {
        // Nothing set for the unit: the AdMob stand-in answers no fill.
        AdCacheManager manager = new InterstitialAdWorker(placement(2, "ca-empty-" + UUID.randomUUID()));
        Ends ends = loadAndWait(manager);
        assertEquals(OptStatus.STATUS_FAILED, ends.status);
        // The network's own message reaches the listener.
        assertEquals("No fill.", ends.error.getErrorMsg());
        assertTrue(manager.isLoadComplete());
    }

    @Test
    public void aPlacementWithoutConfigEndsFailedWithNoConfig() throws InterruptedException {
        // No placement was registered under this id, so the load fails with ERROR_LOAD_NO_CONFIG.
        Ends ends = loadAndWait(new RewardAdWorker("absent-" + UUID.randomUUID()));
        assertEquals(OptStatus.STATUS_FAILED, ends.status);
        assertEquals(OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getCode(), ends.error.getErrorCode());
    }

    @Test
    public void aLoadStartedFromTheFailureKeepsItsBusyFlag() throws InterruptedException {
        String placementId = "later-" + UUID.randomUUID();
        InterstitialAdWorker manager = new InterstitialAdWorker(placementId);
        String unitId = "ca-slow-" + UUID.randomUUID();
        UnitFills.ADMOB.price(unitId, 1.5);
        Ends again = new Ends();
        Ends first = new Ends() {
            @Override public void onAdLoadEnd(OptStatus status, OptAdInfo info, OptAdError error) {
                // The placement's config arrives before the retry, whose unit answers on the main looper.
                ConfigManager.getInstance().placementConfigs.put(placementId, ConfigManager.getInstance().placementConfigs.get(placement(2, unitId)));
                // The retry starts inside the failed load's callback, before that load finishes.
                manager.load(false, again);
                super.onAdLoadEnd(status, info, error);
            }
        };
        manager.load(false, first);
        // The looper stays still until the check, so the retry cannot end before it.
        assertTrue(first.done.await(5, TimeUnit.SECONDS));
        assertEquals(OptStatus.STATUS_FAILED, first.status);
        // The wait lets any work left from the first load finish; isLoading still being true shows
        // that work did not clear the busy flag the retry set.
        Thread.sleep(200);
        assertTrue(manager.isLoading());
        assertEquals(OptStatus.STATUS_SUCCESS, awaitEnd(again).status);
    }

    @Test
    public void aRoundDroppedByRefreshLeavesTheNextRoundRunning() throws InterruptedException {
        String unitId = "ca-next-" + UUID.randomUUID();
        UnitFills.ADMOB.price(unitId, 1.5);
        RewardAdWorker manager = new RewardAdWorker(placement(4, unitId));
        Ends next = new Ends();
        boolean[] nextRunning = new boolean[1];
        Ends dropped = new Ends() {
            @Override public void onAdLoadEnd(OptStatus status, OptAdInfo info, OptAdError error) {
                // Read inside the dropped round's callback: the next round must already be loading
                // with its loader set.
                nextRunning[0] = manager.isLoading() && manager.loader != null;
                super.onAdLoadEnd(status, info, error);
            }
        };
        manager.load(false, dropped);
        // Waits until the first round has a loader, so refresh hits a round that is still running.
        for (int i = 0; i < 100 && manager.loader == null; i++) Thread.sleep(10);
        manager.refresh();
        manager.load(false, next);
        // The new round's loader appears only after the refresh.
        for (int i = 0; i < 100 && manager.loader == null; i++) Thread.sleep(10);
        // Both units answer on the main looper, the dropped round's first.
        awaitEnd(dropped);
        assertTrue(nextRunning[0]);
        assertEquals(OptStatus.STATUS_SUCCESS, awaitEnd(next).status);
    }
}
