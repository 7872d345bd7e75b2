/*
 * Starts the ad SDK under Robolectric against a LocalServer that serves ad-config.json and
 * collects the report events posted to it. The tests check initialize and loadConfig, the failure
 * and cache branches of the config, platform registration, bid notice requests, background and
 * foreground sessions, event posting and the consent result codes. Each test first creates
 * OptApplicationProvider, sets the config route back to status 200 and resets UmpSettings. Each
 * ends with forgetSdk, so the next initialize starts from nothing. Background work is waited on
 * with await, which keeps idling the main looper so that posted callbacks run meanwhile.
 */
package com.jalvator.ads.optAdApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Looper;

import com.google.android.ump.FormError;
import com.google.android.ump.UmpSettings;
import com.google.gson.JsonObject;
import com.jalvator.ads.optAdApi.bean.OptUmpCode;
import com.jalvator.ads.optActualAd.ad.BaseActualAdAdapter;
import com.jalvator.ads.optAdApi.config.OptAdPlatformConfig;
import com.jalvator.ads.optAdApi.config.OptAdSdkConfig;
import com.jalvator.ads.optAdApi.listener.OptUmpCheckListener;
import com.jalvator.ads.optAdApi.listener.OptUmpLoadListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import ad.report.AdEventUtil;
import adconfig.AdConfigManager;
import ads.adapter2.BidAdapter;
import adconfig.SdkInitializer;
import ads.config.AdPlatformManager;
import ads.config.AdSdk;
import ads.fetch.ConfigManager;
import ads.foreground.ActivityTracker;
import ads.init.InitListener;
import ads.util.AdResult;
import app.consent.ConsentManager;
import app.report.HttpSender;
import app.storage.MmkvStore;
import server.AdRoutes;
import server.LocalServer;

/**
 * The ad SDK's start as the app runs it: the manifest's provider and Application, then the calls
 * the Flutter side makes through OptAdSdk, against the local config and report servers.
 */
@RunWith(RobolectricTestRunner.class)
public class OptAdSdkStartTest {
    /**
     * One server serves the whole class, so the requests it records build up across tests. That is
     * why the first test compares against a count taken before it starts.
     */
    static final LocalServer SERVER;
    static final AdRoutes ROUTES;

    static {
        SERVER = new LocalServer();
        // ROUTES is the handle for the routes: configStatus sets the status the config route
        // answers with, and events returns the report events posted so far, by name.
        ROUTES = AdRoutes.register(SERVER, Path.of("src/test/resources/server/ad-config.json"));
    }

    Application app;
    OptAdSdkConfig config;

    @Before
    public void start() {
        // The host's part: Android creates the manifest's providers as the app starts.
        Robolectric.buildContentProvider(OptApplicationProvider.class).create();
        app = RuntimeEnvironment.getApplication();
        ROUTES.configStatus(200);
        UmpSettings.reset();
        config = new OptAdSdkConfig.Builder().setAppId("7").setAppKey("test-key").setLanguage("en").build();
    }

    @After
    public void forget() {
        forgetSdk();
    }

    /** The SDK's singletons outlive a test's Application; the next test starts them again. */
    public static void forgetSdk() {
        ActivityTracker tracker = ActivityTracker.getInstance();
        // The tracker instance is kept, so its counter and stacks are emptied by hand. The other
        // singletons are dropped by nulling their instance fields.
        tracker.activityCount = 0;
        tracker.activityStack.clear();
        tracker.startedStack.clear();
        tracker.adActivityStack.clear();
        tracker.pauseAdMap.clear();
        // The one-time flags go back to false so that the guarded setup runs again in the next
        // test.
        MmkvStore.initialized.set(false);
        ActivityTracker.initialized = false;
        ConfigManager.instance = null;
        AdSdk.sInstance = null;
        AdConfigManager.instance = null;
        AdPlatformManager.instance = null;
        SdkInitializer.instance = null;
        io.SdkInitializer.initialized.set(false);
        ConsentManager.instance = null;
    }

    public static void await(String what, BooleanSupplier done) throws InterruptedException {
        // Polls until done holds, idling the main looper and sleeping 20 ms between checks. After
        // 20 seconds it fails with the given label.
        long end = System.nanoTime() + Duration.ofSeconds(20).toNanos();
        while (!done.getAsBoolean()) {
            if (System.nanoTime() > end) throw new AssertionError("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** initialize, then loadConfig with the server URLs, as SdkInitializer.kt does. */
    AtomicInteger startSdk() throws InterruptedException {
        // Counts the calls of the Runnable given to loadConfig. The tests rely on it running once
        // per loadConfig, whether the config succeeds or fails.
        AtomicInteger loaded = new AtomicInteger();
        OptAdSdk.initialize(app, config);
        OptAdSdk.loadConfig("7", "test-key", SERVER.url() + AdRoutes.CONFIG_PATH,
                SERVER.url() + AdRoutes.REPORT_PATH, "en", false, config, loaded::incrementAndGet);
        await("the config", () -> loaded.get() > 0);
        return loaded;
    }

    @Test
    public void initializeLoadsTheConfigAndReportsTheStart() throws Exception {
        // The count is taken before the start, because requests from earlier tests stay on the
        // server.
        int requests = SERVER.requests(AdRoutes.CONFIG_PATH).size();
        AtomicInteger loaded = startSdk();

        assertTrue(OptAdSdk.isInitialize());
        assertTrue(OptAdSdk.checkInitialize());
        assertFalse(OptAdSdk.isDebug());
        assertEquals(1, loaded.get());
        assertTrue(SERVER.requests(AdRoutes.CONFIG_PATH).size() > requests);
        assertTrue(ConfigManager.getInstance().placementConfigs.containsKey("inter_main"));
        assertEquals(1, ConfigManager.getInstance().getPlacementEnabledCounts().get("inter_main").intValue());

        // The initialize and register events are posted some time after the config arrives, so
        // they are awaited.
        await("initialize and register", () -> !ROUTES.events("initialize").isEmpty() && !ROUTES.events("register").isEmpty());
        JsonObject init = ROUTES.events("initialize").get(0);
        assertEquals(1, init.get("success").getAsInt());
        assertEquals("7", init.get("ad_app_id").getAsString());

        // A new campaign and media source are stored and reported once; a new channel goes into the config.
        OptAdSdk.setCampaign("spring");
        OptAdSdk.setMediaSource("ads_network");
        OptAdSdk.setChannel("store_b");
        // setChannel writes into the same config object the SDK was initialized with.
        assertEquals("store_b", config.getChannel());
        await("the attribution", () -> !ROUTES.events("attribution").isEmpty());
    }

    @Test
    public void aCallRefusedWhileTheInitRunsLeavesTheFlagToIt() {
        // Pretends an init is already running. initSdk must return without clearing the flag,
        // which still belongs to that running init. The finally block resets the flag so later
        // tests are not refused.
        io.SdkInitializer.initializing.set(true);
        try {
            io.SdkInitializer.initSdk(app, 5, null);
            assertTrue(io.SdkInitializer.initializing.get());
        } finally {
            io.SdkInitializer.initializing.set(false);
        }
    }

    @Test
    public void initializeWithTheAppsPlatformsUsesThem() throws Exception {
        OptAdPlatformConfig platforms = new OptAdPlatformConfig();
        platforms.addAdPlatformId(26);
        // The explicit platform list puts 26 first among the config's platform ids.
        OptAdSdk.initialize(app, config, platforms);
        assertTrue(OptAdSdk.isInitialize());
        assertEquals(26, ConfigManager.getInstance().platformIds.keyAt(0));

        // A platform added later counts as enabled once it is registered and reports ready.
        OptAdSdk.addAdPlatform(new BidAdapter() {
            @Override public Class<? extends BaseActualAdAdapter> getAdapterClass() { return null; }
            @Override public int getPlatformId() { return 99; }
            @Override public void loadAd(InitListener listener) { listener.onInitSuccess(99); }
            @Override public boolean isReady() { return true; }
        });
        // 99 counts as enabled once its loadAd reports success and isReady holds. Platform 4 was
        // never registered here, so it is not enabled.
        assertTrue(AdSdk.getInstance().isPlatformEnabled(99));
        assertFalse(AdSdk.getInstance().isPlatformEnabled(4));
    }

    @Test
    public void bidNoticesAreFiredAtTheirUrl() throws Exception {
        // The notice may reach the server after get returns, so the test polls for it and then
        // checks that the query string arrived intact.
        HttpSender.get(SERVER.url() + "/bid/win?price=1.5");
        HttpSender.get("");
        await("the win notice", () -> !SERVER.requests("/bid/win").isEmpty());
        assertEquals("price=1.5", SERVER.requests("/bid/win").get(0).query);
    }

    @Test
    public void configBranchesAnswerLoadConfigEachTime() throws Exception {
        // The server fails: nothing is held, yet the Runnable runs (the queued listener hears the failure).
        ROUTES.configStatus(500);
        // startSdk still returns, because the Runnable runs even when the config request fails.
        AtomicInteger loaded = startSdk();
        assertTrue(ConfigManager.getInstance().placementConfigs.isEmpty());

        // The server answers: the placements load and are cached.
        ROUTES.configStatus(200);
        AtomicInteger second = new AtomicInteger();
        OptAdSdk.loadConfig("7", "test-key", SERVER.url() + AdRoutes.CONFIG_PATH,
                SERVER.url() + AdRoutes.REPORT_PATH, "en", false, config, second::incrementAndGet);
        await("the config", () -> second.get() > 0);
        assertTrue(ConfigManager.getInstance().placementConfigs.containsKey("inter_main"));
        // loaded is still 1: the second loadConfig calls only its own Runnable, not the one queued
        // by the first.
        assertEquals(1, loaded.get());
        // From 100000 up the price carries a flag digit; the SDK key comes AES-encrypted and TopOn takes two parts.
        ads.config.AdUnitItem topon = ConfigManager.getInstance().placementConfigs.get("inter_main").units.get(1);
        assertEquals(456.78, topon.price, 1e-9);
        assertTrue(topon.priceFlag);
        assertEquals("topon-app-id#topon-app-key", ConfigManager.getInstance().getPlatformConfig(26).sdkKey);

        // A config held in memory answers at once, before any request.
        AtomicInteger cached = new AtomicInteger();
        OptAdSdk.loadConfig("7", "test-key", SERVER.url() + AdRoutes.CONFIG_PATH,
                SERVER.url() + AdRoutes.REPORT_PATH, "en", false, config, cached::incrementAndGet);
        // There is no await here, so the cached branch must call the Runnable before loadConfig
        // returns.
        assertEquals(1, cached.get());
    }

    @Test
    public void backgroundAndBackEndAndStartSessions() throws Exception {
        startSdk();
        // setup takes the activity through create, start and resume. The tracker treats that as
        // foreground, and a type 1 session event follows.
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        await("the session start", () -> sessions(1) >= 1);
        assertFalse(ActivityTracker.getInstance().isInBackground());

        // Stopping the only activity puts the app in the background at once; the type 2 event
        // arrives later.
        screen.pause().stop();
        assertTrue(ActivityTracker.getInstance().isInBackground());
        await("the session end", () -> sessions(2) >= 1);

        screen.start().resume();
        assertFalse(ActivityTracker.getInstance().isInBackground());
        // Coming back to the foreground starts a second type 1 session.
        await("the next session", () -> sessions(1) >= 2);
        List<JsonObject> ends = ROUTES.events("session");
        // Keeps only the type 2 events; the first of them must carry a session id that is not
        // empty.
        ends.removeIf(e -> e.get("type").getAsInt() != 2);
        assertFalse(ends.get(0).get("session_id").getAsString().isEmpty());
        screen.pause().stop().destroy();
    }

    @Test
    public void eventsReportedAtOnceArePostedOnceEach() throws Exception {
        startSdk();
        // Six type 3 events are reported back to back. Once all six have arrived, the extra 500 ms
        // gives any duplicate post time to land before the exact count is checked.
        for (int i = 0; i < 6; i++) AdEventUtil.reportSession(3, "burst-" + i, i);
        await("the burst", () -> sessions(3) >= 6);
        Thread.sleep(500);
        assertEquals(6, sessions(3));
    }

    /**
     * Counts the collected session events whose type field equals the given type.
     */
    static int sessions(int type) {
        List<JsonObject> events = ROUTES.events("session");
        events.removeIf(e -> e.get("type").getAsInt() != type);
        return events.size();
    }

    /**
     * Loads consent, with a debug test device when one is given, and waits for the end code. Since
     * the code starts at 0, the wait only works if every end code is nonzero.
     */
    static int load(Activity activity, String testDevice) throws InterruptedException {
        AtomicInteger code = new AtomicInteger();
        OptUmpLoadListener listener = new OptUmpLoadListener() {
            @Override public void onConsentInfoUpdate() { }
            @Override public void onAdLoadEnd(int c) { code.set(c); }
        };
        if (testDevice == null) OptAdSdk.loadUmp(activity, listener); else OptAdSdk.loadUmpDebug(activity, testDevice, listener);
        await("the consent load", () -> code.get() != 0);
        return code.get();
    }

    /**
     * Runs either the privacy options or a normal check, and waits for the finish code in the same
     * way as load.
     */
    static int check(Activity activity, boolean privacyOptions) throws InterruptedException {
        AtomicInteger code = new AtomicInteger();
        OptUmpCheckListener listener = new OptUmpCheckListener() {
            @Override public void onShowDialog() { }
            @Override public void onFinishCheck(int c) { code.set(c); }
            @Override public void onFirebaseReport(boolean allow) { }
        };
        if (privacyOptions) OptAdSdk.showUmpPrivacyOptions(activity, listener); else OptAdSdk.checkUmp(activity, 0, listener);
        await("the consent check", () -> code.get() != 0);
        return code.get();
    }

    @Test
    public void consentInTheRegionLoadsTheFormAndTheUserConsents() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The consent settings are set to in-region before the load, so a form is needed.
        UmpSettings.consentRegion = true;
        assertEquals(OptUmpCode.LOAD_SUCCESS, load(activity, "test-device"));
        assertEquals(OptUmpCode.CHECK_FORM_COMPLETE, check(activity, false));
        // Consent given: a later check answers at once, and the privacy options can be shown.
        assertEquals(OptUmpCode.CHECK_FORM_ALREADY_COMPLETE, check(activity, false));
        assertTrue(OptAdSdk.isUmpPrivacyOptionsRequired(activity));
        assertTrue(OptAdSdk.isCmpCountry(activity));
        assertEquals(OptUmpCode.SHOW_PRIVACY_COMPLETE, check(activity, true));
    }

    @Test
    public void consentOutsideTheRegionNeedsNoForm() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(OptUmpCode.LOAD_FORM_ALREADY_COMPLETE, load(activity, null));
        assertFalse(OptAdSdk.isUmpPrivacyOptionsRequired(activity));
        assertEquals(OptUmpCode.SHOW_PRIVACY_NOT_REQUIRED, check(activity, true));
    }

    @Test
    public void consentErrorsAreToldApart() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With this update error set, the load ends with LOAD_CONSENT_INFO_INTERNET_ERROR.
        UmpSettings.updateError = new FormError(2, "offline");
        assertEquals(OptUmpCode.LOAD_CONSENT_INFO_INTERNET_ERROR, load(activity, null));
        // Without an info update there is nothing to check.
        assertEquals(OptUmpCode.CHECK_CONSENT_INFO_NOT_UPDATED, check(activity, false));

        // resetUmp and nulling the ConsentManager instance drop the failed state. Then only the
        // form load error remains, and it is expected as LOAD_FORM_TIME_OUT.
        OptAdSdk.resetUmp(activity);
        UmpSettings.updateError = null;
        UmpSettings.consentRegion = true;
        UmpSettings.formLoadError = new FormError(4, "slow");
        ConsentManager.instance = null;
        assertEquals(OptUmpCode.LOAD_FORM_TIME_OUT, load(activity, null));
    }

    @Test
    public void aDataPickReportsTheAppIdOfTheFirstLink() throws Exception {
        startSdk();
        AdResult result = new AdResult();
        result.packageName = "com.example.game";
        result.fallbackUrl = "null";
        // The app link is a click URL whose adurl parameter encodes a store link. The reported mid
        // is that inner link's id, not packageName and not the storeUrl id.
        result.appUrl = "https://ad.example/click?adurl=" + Uri.encode("https://play.google.com/store/apps/details?id=com.example.app");
        result.storeUrl = "market://details?id=com.example.store";
        AdEventUtil.reportAdDataPick(result, "req-1", 2, 11, 3, 1.5, true);

        await("the analysis event", () -> !ROUTES.events("ad_analysis").isEmpty());
        assertEquals("com.example.app", ROUTES.events("ad_analysis").get(0).get("mid").getAsString());
    }
}
