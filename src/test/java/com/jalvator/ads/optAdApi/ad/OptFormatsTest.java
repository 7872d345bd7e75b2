/*
 * Drives the interstitial, reward, app open, banner and native format classes through load, the
 * ready checks and show. It does this after initializing against a LocalServer that serves
 * ad-formats.json. UnitFills.ADMOB decides which AdMob units fill and at what price; the tests
 * price a unit before loading it and clear the prices afterwards. After each test every format is
 * destroyed and forgetLoaders stops and empties the loader registries, then resets the SDK
 * singletons. Waiting goes through OptAdSdkStartTest.await, which idles the main looper while
 * polling.
 */
package com.jalvator.ads.optAdApi.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.jalvator.ads.optAdApi.OptAdSdkStartTest.await;

import android.app.Activity;
import android.app.Application;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valneren.verse.R;

import com.jalvator.ads.optAdApi.OptAdSdk;
import com.jalvator.ads.optAdApi.OptAdSdkStartTest;
import com.jalvator.ads.optAdApi.OptApplicationProvider;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.bean.OptAdSceneType;
import com.jalvator.ads.optAdApi.bean.OptBannerType;
import com.jalvator.ads.optAdApi.bean.OptStatus;
import com.jalvator.ads.optAdApi.config.OptAdSdkConfig;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optAdApi.listener.OptAdRenderShowListener;
import com.jalvator.ads.optAdApi.renderview.IRenderView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import ad.cache2.AdCacheManager;
import adfills.UnitFills;
import ads.appopen.InterstitialAdWorker;
import ads.loader.AdLoaderManager;
import ads.placement.PlacementAdRegistry;
import ads.placement3.PlacementRegistry;
import server.AdRoutes;
import server.LocalServer;

/**
 * The public format classes as an app calls them after OptAdSdk.initialize and loadConfig: a load
 * through the engine on the AdMob stand-in, the ready checks, a show with its listener events.
 */
@RunWith(RobolectricTestRunner.class)
public class OptFormatsTest {
    /**
     * Started once for the class. No routes handle is kept, because these tests read no report
     * events.
     */
    static final LocalServer SERVER;

    static {
        SERVER = new LocalServer();
        AdRoutes.register(SERVER, Path.of("src/test/resources/server/ad-formats.json"));
    }

    Application app;
    OptAdSdkConfig config;

    /** The load's end and the show listener's events in order. */
    public static final class Events implements OptAdLoadListener, OptAdRenderShowListener {
        public final List<String> seen = new CopyOnWriteArrayList<>();
        public volatile OptStatus status;
        public volatile OptAdError error;

        @Override public void onAdLoadFirst(OptAdInfo info) { }
        @Override public void onAdLoadEnd(OptStatus status, OptAdInfo info, OptAdError error) {
            // error is written before status. A poller that sees a non-null status therefore also
            // sees the matching error.
            this.error = error;
            this.status = status;
        }
        @Override public void cannotConcurrencyLoadByPlacementIsLoading() { seen.add("busy"); }
        @Override public void onAdShowSuccess(OptAdInfo info) { seen.add("shown"); }
        @Override public void onAdShowFailed(OptAdInfo info, OptAdError error) { seen.add("failed:" + error.getErrorCode()); }
        @Override public void onAdClicked(OptAdInfo info) { seen.add("clicked"); }
        @Override public void onAdClose(OptAdInfo info) { seen.add("closed"); }
        @Override public void onAdReward(OptAdInfo info, int amount) { seen.add("reward"); }
        @Override public void onAdmobPingBack(OptAdInfo info) { }
        @Override public void onAdRefresh(OptAdInfo info) { }
        @Override public void onAdDelayReady() { }

        /**
         * The load has ended once status is non-null, whether it succeeded or failed.
         */
        public void awaitLoad() throws InterruptedException { await("the load", () -> status != null); }
    }

    @Before
    public void start() throws InterruptedException {
        Robolectric.buildContentProvider(OptApplicationProvider.class).create();
        app = RuntimeEnvironment.getApplication();
        config = new OptAdSdkConfig.Builder().setAppId("7").setAppKey("test-key").setLanguage("en").build();
    }

    @After
    public void forget() {
        UnitFills.ADMOB.clear();
        // Ads and loaders of one test would stay on into the next: destroy them.
        for (IOptAd ad : formats()) ad.destroy();
        forgetLoaders();
    }

    public static void forgetLoaders() {
        // Every registry here maps placements to objects that are cast to AdCacheManager.
        // Auto-load is stopped before a map is cleared, so no scheduled reload runs on into the
        // next test.
        for (Map<?, ?> loaders : List.<Map<?, ?>>of(AdLoaderManager.getInstance().loaders,
                ad.placement.PlacementManager.getInstance().placementCache, PlacementAdRegistry.getInstance().loaders,
                ads.placement2.PlacementManager.getInstance().placements, PlacementRegistry.getInstance().controllers)) {
            for (Object loader : loaders.values()) ((AdCacheManager) loader).stopAutoLoad();
            loaders.clear();
        }
        OptAdSdkStartTest.forgetSdk();
    }

    void startSdk() throws InterruptedException {
        startSdk(app, config, SERVER);
    }

    /** initialize, then loadConfig against the server's config and report routes, and waits for the config. */
    public static void startSdk(Application app, OptAdSdkConfig config, LocalServer server) throws InterruptedException {
        AtomicInteger loaded = new AtomicInteger();
        OptAdSdk.initialize(app, config);
        OptAdSdk.loadConfig("7", "test-key", server.url() + AdRoutes.CONFIG_PATH,
                server.url() + AdRoutes.REPORT_PATH, "en", false, config, loaded::incrementAndGet);
        await("the config", () -> loaded.get() > 0);
    }

    /** A container on a shown screen, as the app's views are (impressions count once attached). */
    public static FrameLayout container() {
        Activity activity = activity();
        FrameLayout container = new FrameLayout(activity);
        // setContentView attaches the container to the activity's window.
        activity.setContentView(container);
        return container;
    }

    public static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void interstitialLoadsReportsReadyShowsAndCloses() throws Exception {
        startSdk();
        OptInterstitial ad = new OptInterstitial("f_inter");
        Events events = load(ad, "f-admob-inter");
        // One loaded ad gives a cache count of 1.
        assertEquals(1, ad.getAvailableCacheNum());
        ad.show(activity(), "home", OptAdSceneType.INTER, events);
        await("the close", () -> events.seen.contains("closed"));
        assertEquals(List.of("shown", "clicked", "closed"), events.seen);
        // The show used the cached ad, so the placement is no longer ready.
        assertNull(ad.isReady("home"));
    }

    /** Loads the placement's AdMob unit through the format class and waits for the end. */
    static Events load(IOptAd ad, String unitId) throws InterruptedException {
        // Prices the unit at 2.0 before loading. That price passes the high-or-mid check, while
        // the 0.5 used in the low-priced test does not.
        UnitFills.ADMOB.price(unitId, 2.0);
        Events events = new Events();
        ad.loadAd(false, events);
        events.awaitLoad();
        // If the load fails, the assertion message is the error's text, or "null" when there is no
        // error.
        assertEquals(String.valueOf(events.error == null ? null : events.error.getErrorMsg()), OptStatus.STATUS_SUCCESS, events.status);
        assertTrue(ad.isLoadComplete());
        // All three ready checks must return the same AdMob unit.
        assertEquals(unitId, ad.isReady("home").getAdId());
        assertEquals(unitId, ad.isReadyForGame("home").getAdId());
        assertEquals(unitId, ad.isHighOrMidPriceReady("home").getAdId());
        return events;
    }

    @Test
    public void rewardedLoadsShowsRewardsAndCloses() throws Exception {
        startSdk();
        OptReward ad = new OptReward("f_reward");
        Events events = load(ad, "f-admob-reward");
        assertEquals(1, ad.getAvailableCacheNum());
        ad.show(activity(), "home", OptAdSceneType.REWARD, events);
        await("the close", () -> events.seen.contains("closed"));
        // A rewarded show adds the reward event between the click and the close.
        assertEquals(List.of("shown", "clicked", "reward", "closed"), events.seen);
        assertNull(ad.isReady("home"));
    }

    @Test
    public void appOpenLoadsShowsAndCloses() throws Exception {
        startSdk();
        OptAppOpen ad = new OptAppOpen("f_open");
        Events events = load(ad, "f-admob-open");
        ad.show(activity(), "home", OptAdSceneType.OPEN, events);
        await("the close", () -> events.seen.contains("closed"));
        assertEquals(List.of("shown", "clicked", "closed"), events.seen);
        assertNull(ad.isReady("home"));
    }

    @Test
    public void bannerLoadsAndRendersInItsContainer() throws Exception {
        startSdk();
        OptBanner ad = new OptBanner("f_banner", OptBannerType.TYPE_BANNER_320_50);
        Events events = load(ad, "f-admob-banner");
        assertEquals(1, ad.getAvailableCacheNum());
        FrameLayout container = container();
        // The banner's view is returned at once, but the shown event arrives later.
        assertNotNull(ad.show(container, "home", OptAdSceneType.BANNER, events));
        await("the show", () -> events.seen.contains("shown"));
        assertTrue(container.getChildCount() > 0);
    }

    @Test
    public void nativeLoadsAndRendersInItsContainer() throws Exception {
        startSdk();
        OptNative ad = new OptNative("f_native");
        Events events = load(ad, "f-admob-native");
        assertEquals(1, ad.getAvailableCacheNum());
        FrameLayout container = container();
        // The seen list is used as the message, so a null view reports any failure already heard.
        IRenderView view = ad.show(container, "home", OptAdSceneType.NATIVE, R.layout.om_native_ad_list1, events);
        assertNotNull(events.seen.toString(), view);
        await("the show", () -> events.seen.contains("shown"));
        // The network fills the layout's slots and takes the call-to-action's taps.
        assertEquals("Ad f-admob-native", ((TextView) container.findViewById(R.id.ad_title)).getText().toString());
        // A tap on the call-to-action comes back to the listener as a click.
        container.findViewById(R.id.ad_btn).performClick();
        await("the click", () -> events.seen.contains("clicked"));
    }

    @Test
    public void aLowPricedAdIsReadyButNotHighOrMidAndShowsOnlyOnItsPlatform() throws Exception {
        startSdk();
        // Only the low unit is priced, at 0.5: it loads and is ready, but it fails the high-or-mid
        // check.
        UnitFills.ADMOB.price("f-admob-inter-low", 0.5);
        OptInterstitial ad = new OptInterstitial("f_inter_low");
        Events events = new Events();
        ad.loadAd(false, events);
        events.awaitLoad();
        assertNotNull(ad.isReady());
        assertNull(ad.isHighOrMidPriceReady());
        assertEquals(0, ad.availableHighOrMidPriceCacheNum());
        assertNull(ad.isReadyPlatform(26));

        Activity activity = activity();
        // Platform 26 holds no ad, so the show returns null and fails with 301. Platform 4 holds
        // the ad, and showing it empties the cache.
        assertNull(ad.showPlatform(activity, "home", OptAdSceneType.INTER, 26, events));
        assertEquals(List.of("failed:301"), events.seen);
        ad.showPlatform(activity, "home", OptAdSceneType.INTER, 4, events);
        await("the close", () -> events.seen.contains("closed"));
        assertEquals(0, ad.getAvailableCacheNum());
    }

    static List<IOptAd> formats() {
        // Each call makes new instances for the same placement ids the tests load, so forget's
        // destroy covers them.
        return List.of(new OptInterstitial("f_inter"), new OptInterstitial("f_inter_low"), new OptInterstitial("f_inter_bg"), new OptReward("f_reward"), new OptAppOpen("f_open"),
                new OptBanner("f_banner", OptBannerType.TYPE_BANNER_320_50), new OptNative("f_native"));
    }

    @Test
    public void aLoadBeforeInitialiseFailsAtOnce() {
        // startSdk is not called, so each load fails synchronously: status and error are set
        // before loadAd returns.
        for (IOptAd ad : formats()) {
            Events events = new Events();
            ad.loadAd(false, events);
            assertEquals(OptStatus.STATUS_FAILED, events.status);
            assertEquals(OptAdErrorEnum.ERROR_LOAD_NO_SDK_INIT.getCode(), events.error.getErrorCode());
            assertFalse(ad.isLoadComplete());
        }
    }

    /** Shows each format in the scene, with nothing loaded; returns each show's events. */
    static List<List<String>> showAll(String scene) {
        List<List<String>> seen = new ArrayList<>();
        Activity activity = activity();
        for (IOptAd ad : formats()) {
            Events events = new Events();
            IRenderView view;
            if (ad instanceof OptInterstitial) view = ((OptInterstitial) ad).show(activity, scene, OptAdSceneType.INTER, events);
            else if (ad instanceof OptReward) view = ((OptReward) ad).show(activity, scene, OptAdSceneType.REWARD, events);
            else if (ad instanceof OptAppOpen) view = ((OptAppOpen) ad).show(activity, scene, OptAdSceneType.OPEN, events);
            else if (ad instanceof OptBanner) view = ((OptBanner) ad).show(container(), scene, OptAdSceneType.BANNER, events);
            else view = ((OptNative) ad).show(container(), scene, OptAdSceneType.NATIVE, R.layout.om_native_ad_list1, events);
            assertNull(view);
            seen.add(events.seen);
        }
        return seen;
    }

    @Test
    public void aShowWithNothingCachedFailsWithNoAd() throws Exception {
        startSdk();
        // With nothing loaded, every format fails with 301 and returns no view.
        for (List<String> seen : showAll("home")) assertEquals(List.of("failed:301"), seen);
    }

    @Test
    public void aSceneTheConfigBlocksIsRefusedEvenWithAnAdReady() throws Exception {
        startSdk();
        OptInterstitial ad = new OptInterstitial("f_inter");
        load(ad, "f-admob-inter");
        // The blocked scene fails every format with 302. The interstitial stays ready, because the
        // refused show did not use it.
        for (List<String> seen : showAll("blocked_scene")) assertEquals(List.of("failed:302"), seen);
        assertNotNull(ad.isReady("home"));
    }

    @Test
    public void backgroundStopsTheAutoLoadersAndForegroundRestartsThem() throws Exception {
        startSdk();
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        UnitFills.ADMOB.price("f-admob-inter-bg", 2.0);
        OptInterstitial ad = new OptInterstitial("f_inter_bg");
        Events events = new Events();
        // This is the only load with the first argument true. Its loader is the
        // InterstitialAdWorker read below.
        ad.loadAd(true, events);
        events.awaitLoad();
        // The ad is used while the unit has no fill: the reload it starts fails and the next try waits 20 s.
        UnitFills.ADMOB.clear();
        // status is reset so that the await below sees the end of the reload, not of the first
        // load.
        events.status = null;
        ad.show(screen.get(), "home", OptAdSceneType.INTER, events);
        InterstitialAdWorker worker = (InterstitialAdWorker) AdLoaderManager.getInstance().loaders.get("f_inter_bg");
        // A non-null reloadFuture means the next try after the failed reload is scheduled.
        await("the failed reload", () -> events.status == OptStatus.STATUS_FAILED && worker.reloadFuture != null);
        assertNull(ad.isReady());

        screen.pause().stop();
        // Going to the background drops the scheduled try at once. The price is set again before
        // coming back, so the restarted loader can fill.
        assertNull(worker.reloadFuture);
        UnitFills.ADMOB.price("f-admob-inter-bg", 2.0);
        screen.start().resume();
        await("the reload", () -> ad.isReady() != null);
        screen.pause().stop().destroy();
    }
}
