/*
 * Starts the SDK before each test against one static LocalServer that serves the config from
 * ad-bid.json and the bid routes, then loads placements through the public format classes. Each
 * test first primes its network's fills, such as UnitFills prices, ATFills or TPFills custom
 * units, or bid-route prices. It then loads, usually shows, and reads the notices that result.
 * forget clears the fill sets, destroys every placement the tests use and drops the loaders. Every
 * test sees the same server and BIDS recordings.
 */
package ads.bidding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.jalvator.ads.optAdApi.OptAdSdkStartTest.await;


import com.anythink.core.api.ATFills;
import com.jalvator.ads.optAdApi.OptApplicationProvider;
import com.jalvator.ads.optAdApi.ad.OptFormatsTest;
import com.jalvator.ads.optAdApi.ad.IOptAd;
import com.jalvator.ads.optAdApi.ad.OptAppOpen;
import com.jalvator.ads.optAdApi.ad.OptBanner;
import com.jalvator.ads.optAdApi.ad.OptInterstitial;
import com.jalvator.ads.optAdApi.bean.OptAdSceneType;
import com.jalvator.ads.optAdApi.bean.OptBannerType;
import com.jalvator.ads.optAdApi.bean.OptStatus;
import com.jalvator.ads.optAdApi.config.OptAdSdkConfig;
import com.rensalia.admediation.adapter.OptMidBannerAdapter;
import com.rensalia.admediation.adapter.OptMidInterstitialAdapter;
import com.rensalia.admediation.adapter.OptMidSplashAdapter;
import com.rensalia.admediation.adapter.OptTpInterstitialAdapter;
import com.tradplus.ads.mgr.TPFills;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Path;
import java.util.List;

import adfills.UnitFills;
import ads.fetch.ConfigManager;
import server.AdRoutes;
import server.BidRoutes;
import server.LocalServer;

/**
 * The bid strategy (a placement's "strategy": 1 runs MediationBidCache) from the SDK's start with a served config:
 * each of its flows loads the placement's units, and the S2S bids run on the local bid server.
 */
@RunWith(RobolectricTestRunner.class)
public class MediationBidCacheTest {
    /**
     * Created once in the static block and never stopped, so its routes stay registered for the
     * whole class.
     */
    static final LocalServer SERVER;
    static final BidRoutes BIDS;

    static {
        SERVER = new LocalServer();
        // The config path is relative to the working directory, so the tests must run from the
        // module root.
        AdRoutes.register(SERVER, Path.of("src/test/resources/server/ad-bid.json"));
        // The S2S networks' SDKs fill these macros in the notice URLs.
        BIDS = BidRoutes.register(SERVER).macros("{{AUCTION_PRICE}}", "{{AUCTION_LOSS_CODE}}");
    }

    @Before
    public void start() throws InterruptedException {
        // Builds and creates OptApplicationProvider before startSdk runs.
        Robolectric.buildContentProvider(OptApplicationProvider.class).create();
        // startSdk gets the local server, so the config fetch reaches its routes.
        OptFormatsTest.startSdk(RuntimeEnvironment.getApplication(),
                new OptAdSdkConfig.Builder().setAppId("7").setAppKey("test-key").setLanguage("en").build(), SERVER);
    }

    @After
    public void forget() {
        UnitFills.ADMOB.clear();
        UnitFills.MINTEGRAL.clear();
        UnitFills.META.clear();
        // Every placement id used in this class is destroyed, whether or not this test loaded it,
        // so no cached ad survives into the next test.
        for (String id : List.of("b_admob", "b_topon", "b_tp", "b_mb", "w_s2s")) new OptInterstitial(id).destroy();
        new OptBanner("b_topon_banner", OptBannerType.TYPE_BANNER_320_50).destroy();
        new OptAppOpen("b_topon_open").destroy();
        OptFormatsTest.forgetLoaders();
    }

    /** Loads the placement through its format class, as the app does, and waits for the end. */
    static OptFormatsTest.Events load(IOptAd ad) throws InterruptedException {
        OptFormatsTest.Events events = new OptFormatsTest.Events();
        ad.loadAd(false, events);
        events.awaitLoad();
        // The message is the error text, or "null" when there is no error, so a failed load
        // reports its reason.
        assertEquals(String.valueOf(events.error == null ? null : events.error.getErrorMsg()), OptStatus.STATUS_SUCCESS, events.status);
        return events;
    }

    static void show(OptInterstitial ad, OptFormatsTest.Events events) throws InterruptedException {
        ad.show(OptFormatsTest.activity(), "home", OptAdSceneType.INTER, events);
        // Showing counts as done only once the ad reports closed.
        await("the close", () -> events.seen.contains("closed"));
    }

    /** The first notice on the path for the instance, or null. */
    static String notice(String path, long instanceId) {
        // The trailing "&" keeps instance 4 from matching "instance=41&".
        for (String query : BIDS.notices(path)) if (query.startsWith("instance=" + instanceId + "&")) return query;
        return null;
    }

    @Test
    public void aStrategyOnePlacementRunsTheBidStrategyAndLoadsAdmobTwice() throws Exception {
        // Confirms the served config gives b_admob strategy 1 before the test relies on it.
        assertEquals(1, ConfigManager.getInstance().placementConfigs.get("b_admob").strategy);
        UnitFills.ADMOB.price("b-admob-inter", 1.5);
        OptInterstitial ad = new OptInterstitial("b_admob");
        load(ad);
        // The bid strategy loads AdMob a second time a second after the first fill.
        await("the second AdMob load", () -> ad.getAvailableCacheNum() == 2);
    }

    @Test
    public void aToponCustomUnitAnswersItsBidAndLoads() throws Exception {
        ATFills.custom("b-topon-inter", OptMidInterstitialAdapter.class.getName(), null);
        ATFills.network("b-topon-inter", 50, 1.2, true);
        OptInterstitial ad = new OptInterstitial("b_topon");
        long started = System.nanoTime();
        OptFormatsTest.Events events = load(ad);
        // Elapsed nanoseconds are compared with the timeout in ms times 1_000_000: the load must
        // end before the bid would have timed out, so the custom unit answered its bid rather than
        // being waited out.
        assertTrue("answered before the bid timeout", System.nanoTime() - started < ATFills.bidTimeoutMs * 1_000_000L);
        // The placement has an ad ready for the "home" scene.
        assertNotNull(ad.isReady("home"));
        show(ad, events);
    }

    @Test
    public void toponCustomBannerAndAppOpenUnitsAnswerTheirBidsAndShow() throws Exception {
        ATFills.custom("b-topon-banner", OptMidBannerAdapter.class.getName(), null);
        ATFills.network("b-topon-banner", 50, 1.1, true);
        ATFills.custom("b-topon-open", OptMidSplashAdapter.class.getName(), null);
        ATFills.network("b-topon-open", 50, 1.3, true);
        long started = System.nanoTime();
        OptBanner banner = new OptBanner("b_topon_banner", OptBannerType.TYPE_BANNER_320_50);
        OptFormatsTest.Events bannerEvents = load(banner);
        OptAppOpen open = new OptAppOpen("b_topon_open");
        OptFormatsTest.Events openEvents = load(open);
        // The two loads run one after another, so the bound is twice the single timeout.
        assertTrue("answered before the bid timeouts", System.nanoTime() - started < 2 * ATFills.bidTimeoutMs * 1_000_000L);
        // show must return non-null; the wait then confirms the banner reported shown.
        assertNotNull(banner.show(OptFormatsTest.container(), "home", OptAdSceneType.BANNER, bannerEvents));
        await("the banner shown", () -> bannerEvents.seen.contains("shown"));
        open.show(OptFormatsTest.activity(), "home", OptAdSceneType.OPEN, openEvents);
        await("the app-open close", () -> openEvents.seen.contains("closed"));
    }

    @Test
    public void aTradplusCustomUnitAnswersItsBidAndLoads() throws Exception {
        TPFills.custom("b-tp-inter", OptTpInterstitialAdapter.class.getName(), 0, true, null);
        TPFills.network("b-tp-inter", "1", 0.9, true);
        OptInterstitial ad = new OptInterstitial("b_tp");
        long started = System.nanoTime();
        OptFormatsTest.Events events = new OptFormatsTest.Events();
        // The load status is not asserted here; readiness is what the test waits for.
        ad.loadAd(false, events);
        // The round ends with the bids; the TradPlus ad loads after them and stays ready.
        await("the TradPlus ad", () -> ad.isReady("home") != null);
        assertTrue("answered before the bid timeout", System.nanoTime() - started < TPFills.bidTimeoutMs * 1_000_000L);
        show(ad, events);
    }

    @Test
    public void aMintegralS2sUnitBidsWinsAndShows() throws Exception {
        // Above any price other loads left in the ecpm list.
        BIDS.price(41, 50.0);
        // The unit's own price matches the bid route's 50.0 for instance 41.
        UnitFills.MINTEGRAL.price("b-mb-inter", 50.0);
        OptInterstitial ad = new OptInterstitial("b_mb");
        OptFormatsTest.Events events = load(ad);
        // The ready ad is the priced unit.
        assertEquals("b-mb-inter", ad.isReady("home").getAdId());
        show(ad, events);
        await("the win notice", () -> notice(BidRoutes.WIN_PATH, 41) != null);
        // Only the price's shape is checked, digits and dots, not its value.
        assertTrue(notice(BidRoutes.WIN_PATH, 41), notice(BidRoutes.WIN_PATH, 41).matches("instance=41&price=[0-9.]+"));
    }

    @Test
    public void aMintegralBidUnderTheEcpmListLosesWithItsNotice() throws Exception {
        UnitFills.ADMOB.price("b-admob-inter", 1.5);
        // b_admob loads first at 1.5, filling the ecpm list that the later 0.5 bid must beat.
        load(new OptInterstitial("b_admob"));
        BIDS.price(41, 0.5);
        UnitFills.MINTEGRAL.price("b-mb-inter", 0.5);
        OptFormatsTest.Events events = new OptFormatsTest.Events();
        new OptInterstitial("b_mb").loadAd(false, events);
        events.awaitLoad();
        // Losing the bid fails the load of b_mb.
        assertEquals(OptStatus.STATUS_FAILED, events.status);
        // Mintegral's SDK writes the price the bid lost to and its code for an outbid (4).
        await("the loss notice", () -> notice(BidRoutes.LOSS_PATH, 41) != null);
        assertTrue(notice(BidRoutes.LOSS_PATH, 41), notice(BidRoutes.LOSS_PATH, 41).matches("instance=41&price=[0-9.]+&reason=4"));
    }

    @Test
    public void metaAndMintegralBidInTheWaterfallAndTheWinnerShows() throws Exception {
        // Instance 51 bids 3.0 and instance 52 bids 1.0 in the waterfall placement w_s2s.
        BIDS.price(51, 3.0).price(52, 1.0);
        UnitFills.META.price("w-meta-inter", 3.0);
        UnitFills.MINTEGRAL.price("w-mb-inter", 1.0);
        OptInterstitial ad = new OptInterstitial("w_s2s");
        OptFormatsTest.Events events = load(ad);
        // The unit priced at 3.0 wins and is the one ready to show.
        assertEquals("w-meta-inter", ad.isReady("home").getAdId());
        show(ad, events);
        // The shown winner's notice carries the price it paid.
        await("the win notice", () -> notice(BidRoutes.WIN_PATH, 51) != null);
        assertTrue(notice(BidRoutes.WIN_PATH, 51), notice(BidRoutes.WIN_PATH, 51).matches("instance=51&price=[0-9.]+"));
    }
}
