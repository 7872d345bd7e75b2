/*
 * Drives the ad plug-in hosted by KinjMainActivity's Flutter engine over Pigeon channels, playing
 * the Dart side. setUp builds the activity and puts a recording handler on every Flutter-side
 * channel in FLUTTER_APIS, so each callback the plug-in sends lands in received and lastArgs. call
 * sends host-API messages and unwraps the one-element reply, and await polls while idling the
 * Robolectric main looper so queued fills and callbacks run. Most tests call startSdk, then load a
 * placement, then query, show or destroy it. tearDown destroys the activity and clears the unit
 * fills and SDK state so tests do not leak into one another.
 */
package ixranix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalvator.ads.optAdApi.OptAdSdkStartTest;
import com.jalvator.ads.optAdApi.OptApplicationProvider;
import com.valneren.verse.KinjMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import adfills.UnitFills;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import server.AdRoutes;
import server.LocalServer;

/**
 * The ad plug-in as KinjMainActivity's engine carries it, driven from the Dart side: host-API calls on
 * dev.flutter.pigeon.<Api>.<method>, the Flutter-side APIs answered and recorded; ads fill on the AdMob stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AdPluginTest {
    /**
     * Shared by every test of the class; startSdk builds the config and report URLs from its base
     * url.
     */
    static final LocalServer SERVER;

    static {
        SERVER = new LocalServer();
        // Routes are read from the JSON resource once, before any test runs, and stay registered
        // for the whole class.
        AdRoutes.register(SERVER, Path.of("src/test/resources/server/ad-plugin.json"));
    }

    /**
     * Channel suffixes that setUp listens on. A callback on a channel missing here has no handler,
     * so it is never recorded and awaitCall for it times out.
     */
    private static final String[] FLUTTER_APIS = {
            "SdkCallback.request", "SdkCallback.onLoadConfigFinished", "IdInfoFetcher.fetchIdInfo",
            "AdLoadCallbackApi.loadFirst", "AdLoadCallbackApi.loadEnd", "AdLoadCallbackApi.loadingConflict",
            "AdShowCallbackApi.adShowSuccess", "AdShowCallbackApi.adShowFailed", "AdShowCallbackApi.adReward",
            "AdShowCallbackApi.adClicked", "AdShowCallbackApi.adClose", "AdShowCallbackApi.admobPingBack",
            "ListenerWrapper.adShowSuccess", "ListenerWrapper.adShowFailed", "ListenerWrapper.adClicked"};

    /** Each Flutter-side call as "Api.method" with its argument list. */
    private final List<String> received = new CopyOnWriteArrayList<>();
    /**
     * Keeps only the latest arguments per API, so a repeated callback overwrites the earlier one.
     * It is a plain HashMap, so every access is guarded by synchronizing on the map itself.
     */
    private final Map<String, List<Object>> lastArgs = new HashMap<>();
    private ActivityController<KinjMainActivity> controller;
    /**
     * The engine's DartExecutor, used both to register the Flutter-side handlers and to send
     * host-API calls.
     */
    private BinaryMessenger messenger;

    @Before
    public void setUp() {
        // Creates the provider before the activity is built.
        Robolectric.buildContentProvider(OptApplicationProvider.class).create();
        // setup() takes the activity through create, start and resume, which brings up its Flutter
        // engine and the plug-in with it.
        controller = Robolectric.buildActivity(KinjMainActivity.class).setup();
        messenger = controller.get().getFlutterEngine().getDartExecutor();
        for (String api : FLUTTER_APIS) {
            // Each handler captures its own api string, so it can record which channel it
            // answered.
            messenger.setMessageHandler("dev.flutter.pigeon." + api, (message, reply) -> {
                Object args = StandardMessageCodec.INSTANCE.decodeMessage(message);
                synchronized (lastArgs) {
                    // Pigeon sends a call's arguments as a list, so the decoded message is cast to
                    // one.
                    lastArgs.put(api, (List<Object>) args);
                }
                // The name is added only after lastArgs is updated, so once awaitCall sees it,
                // args(api) already returns that call's arguments.
                received.add(api);
                // fetchIdInfo is answered with a one-element envelope holding a two-string list.
                // Every other call gets an empty list.
                Object answer = api.equals("IdInfoFetcher.fetchIdInfo")
                        ? List.of(List.of("user-1", "key-1")) : new ArrayList<>();
                reply.reply(StandardMessageCodec.INSTANCE.encodeMessage(answer));
            });
        }
    }

    @After
    public void tearDown() {
        // Runs the remaining lifecycle in order, pause then stop then destroy, before the shared
        // state below is reset.
        controller.pause().stop().destroy();
        // Drops all prices and notices so a unit priced in one test cannot fill in the next.
        UnitFills.ADMOB.clear();
        OptAdSdkStartTest.forgetSdk();
    }

    /** Plays Dart calling a host method; returns the result of Pigeon's [result] envelope. */
    private Object call(String apiMethod, Object... args) {
        // Stays as the placeholder string unless the host replies before send returns, so call
        // relies on the plug-in answering synchronously.
        Object[] reply = {"no reply"};
        // The varargs become a mutable list, so a call with no arguments sends an empty list.
        messenger.send("dev.flutter.pigeon." + apiMethod,
                StandardMessageCodec.INSTANCE.encodeMessage(new ArrayList<>(Arrays.asList(args))),
                r -> reply[0] = StandardMessageCodec.INSTANCE.decodeMessage(r));
        // A Pigeon success reply is a one-element list [result], while an error reply carries more
        // elements, so the size check fails there. The failure message shows the whole reply.
        assertEquals(apiMethod + " answered " + reply[0], 1, ((List<?>) reply[0]).size());
        // For example, a reply of [false] from isSdkInitialized returns false.
        return ((List<?>) reply[0]).get(0);
    }

    private List<Object> args(String api) {
        synchronized (lastArgs) {
            // Returns null if the API has not been called since setUp.
            return lastArgs.get(api);
        }
    }

    private void await(String what, BooleanSupplier done) throws InterruptedException {
        // The 20-second deadline is measured with nanoTime, which only counts elapsed time.
        long end = System.nanoTime() + Duration.ofSeconds(20).toNanos();
        while (!done.getAsBoolean()) {
            // Lists every callback received so far, which shows what did arrive when the awaited
            // one did not.
            if (System.nanoTime() > end) throw new AssertionError("timed out waiting for " + what + "; received " + received);
            // Runs what is queued on the main looper, where UnitFills posts its answers. The short
            // sleep then gives work on other threads, such as local server round trips, time to
            // progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private void awaitCall(String api) throws InterruptedException {
        // Only checks that the name is present, so a record left from an earlier call satisfies it
        // at once. loadEnd removes its record first for that reason.
        await(api, () -> received.contains(api));
    }

    private static List<Object> sdkConfig() {
        // Seventeen slots, all null except slots 0, 1 and 8, which carry the same app id, key and
        // language strings that initWithParams passes.
        List<Object> c = new ArrayList<>(Arrays.asList(new Object[17]));
        c.set(0, "7");
        c.set(1, "test-key");
        c.set(8, "en");
        return c;
    }

    /** initialize, then initWithParams with the local servers, as the Dart side starts the SDK. */
    private void startSdk() throws InterruptedException {
        // initialize must come before initWithParams.
        call("AdSDKHostApi.initialize", sdkConfig());
        call("AdSDKHostApi.initWithParams", "7", "test-key", SERVER.url() + AdRoutes.CONFIG_PATH,
                SERVER.url() + AdRoutes.REPORT_PATH, "en", false, sdkConfig());
        // Waits until the served config is loaded, so later loads see its placements.
        awaitCall("SdkCallback.onLoadConfigFinished");
    }

    /** Loads a placement through a host API's loadAd; returns loadEnd's arguments as they reach the Dart side. */
    private List<Object> loadEnd(String api, String loadAd, Object param, String unitId) throws InterruptedException {
        // Priced at 2.0 before the load so this unit fills. Only this unit id is priced.
        UnitFills.ADMOB.price(unitId, 2.0);
        // remove(Object) drops just the first matching entry; clearing the old record makes the
        // next awaitCall wait for this load's event.
        received.remove("AdLoadCallbackApi.loadEnd");
        call(api + "." + loadAd, param, false, "home");
        awaitCall("AdLoadCallbackApi.loadEnd");
        assertEquals("home", args("AdLoadCallbackApi.loadEnd").get(3));
        return args("AdLoadCallbackApi.loadEnd");
    }

    private void load(String api, String loadAd, Object param, String unitId) throws InterruptedException {
        List<Object> end = loadEnd(api, loadAd, param, unitId);
        // Index 0 of loadEnd's arguments carries the status string.
        assertEquals(end.toString(), "STATUS_SUCCESS", end.get(0));
    }

    /** The ad id of an AdInfoMessage answer. */
    private static Object adId(Object info) {
        // Index 2 of the info list holds the ad id, which the tests expect to equal the filled
        // unit id.
        return ((List<?>) info).get(2);
    }

    @Test
    public void sdkHostApiStartsTheSdkAndAnswersItsFlags() throws Exception {
        // Answers false before startSdk, which needs tearDown to have reset the SDK after the
        // previous test.
        assertEquals(false, call("AdSDKHostApi.isSdkInitialized"));
        startSdk();
        assertEquals(true, call("AdSDKHostApi.isSdkInitialized"));
        assertEquals(true, call("AdSDKHostApi.isCheckInitialized"));
        assertEquals(false, call("AdSDKHostApi.isDebugEnabled"));
        assertEquals(true, call("AdSDKHostApi.isMuted"));
        // A method with no result replies [null], so call returns null.
        assertNull(call("AdSDKHostApi.initMax"));
    }

    @Test
    public void nameLookUpsAnswerTheSdkNames() {
        // Codes are sent as long values; code 99 matches no type and comes back as "UNKNOWN".
        assertEquals("AdMob", call("AdPlatformHostApi.toPlatformName", 4L));
        assertEquals("REWARDED_INTERSTITIAL", call("AdTypeHostApi.toAdTypeName", 6L));
        assertEquals("UNKNOWN", call("AdTypeHostApi.toAdTypeName", 99L));
    }

    @Test
    public void appOpenLoadsShowsAndIsDestroyed() throws Exception {
        startSdk();
        List<String> p = List.of("a_open");
        load("AppOpenHostApi", "loadAd", p, "a-admob-open");
        assertEquals(true, call("AppOpenHostApi.isLoadComplete", p));
        assertEquals("a-admob-open", adId(call("AppOpenHostApi.isReady", p, "home")));
        assertEquals("a-admob-open", adId(call("AppOpenHostApi.isHighOrMidPriceReady", p, null)));
        call("AppOpenHostApi.shouldShow", p, "home");
        // Clears fills after the ad has loaded, so the show uses the loaded ad and nothing can
        // fill again afterwards.
        UnitFills.ADMOB.clear();
        call("AppOpenHostApi.show", p, "home");
        awaitCall("AdShowCallbackApi.adClose");
        assertTrue(received.contains("AdShowCallbackApi.adShowSuccess"));
        // With the ad shown and fills cleared, nothing is ready any more, so isReady answers null.
        assertNull(call("AppOpenHostApi.isReady", p, null));
        call("AppOpenHostApi.stopAutoLoad", p);
        call("AppOpenHostApi.destroy", p);
        // After destroy the placement no longer reports a completed load.
        assertEquals(false, call("AppOpenHostApi.isLoadComplete", p));
    }

    @Test
    public void interstitialLoadsShowsWithASceneAndIsDestroyed() throws Exception {
        startSdk();
        List<String> p = List.of("a_inter");
        load("InterstitialHostApi2", "loadAd", p, "a-admob-inter");
        assertEquals(true, call("InterstitialHostApi2.isLoadComplete", p));
        assertEquals("a-admob-inter", adId(call("InterstitialHostApi2.isReady", p, "home")));
        assertEquals("a-admob-inter", adId(call("InterstitialHostApi2.isHighOrMidPriceReady", p, "home")));
        call("InterstitialHostApi2.shouldShow", p, "home");
        // The result is a view id made of a class prefix and a suffix.
        String viewId = (String) call("InterstitialHostApi2.showInterstitialWithScene", p, "home", 2L);
        assertTrue(viewId, viewId.startsWith("OptInterstitialImpl_"));
        awaitCall("AdShowCallbackApi.adClose");
        assertTrue(received.contains("AdShowCallbackApi.adShowSuccess"));
        // The view registered for the show is gone once the ad has closed.
        assertNull(ViewRegistry.INSTANCE.findView(viewId));
        call("InterstitialHostApi2.stopAutoLoad", p);
        call("InterstitialHostApi2.destroy", p);
        assertEquals(false, call("InterstitialHostApi2.isLoadComplete", p));
    }

    @Test
    public void rewardLoadsShowsRewardsAndIsDestroyed() throws Exception {
        startSdk();
        List<String> p = List.of("a_reward");
        // Reward channels use suffixed method names (loadAd4, isLoadComplete7, show2), so each
        // name must match its channel exactly.
        load("RewardHostApi", "loadAd4", p, "a-admob-reward");
        assertEquals(true, call("RewardHostApi.isLoadComplete7", p));
        assertEquals("a-admob-reward", adId(call("RewardHostApi.isReady4", p, "home")));
        assertEquals("a-admob-reward", adId(call("RewardHostApi.isHighOrMidPriceReady4", p, null)));
        call("RewardHostApi.shouldShow4", p, "home");
        call("RewardHostApi.show2", p, "home");
        awaitCall("AdShowCallbackApi.adClose");
        // The reward callback must have arrived by the time adClose has.
        assertTrue(received.contains("AdShowCallbackApi.adReward"));
        call("RewardHostApi.stopAutoLoad4", p);
        call("RewardHostApi.destroy4", p);
        assertEquals(false, call("RewardHostApi.isLoadComplete7", p));
    }

    @Test
    public void rewardInterstitialAnswersItsLoadAndShowCalls() throws Exception {
        startSdk();
        List<String> p = List.of("a_rinter");
        // OptRewardInterstitial loads through the legacy AdConfigManager, which holds no placement of the
        // served config: the load ends "no config" (202), and the event still reaches Dart.
        List<Object> end = loadEnd("RewardInterstitialApi", "loadAd5", p, "a-admob-rinter");
        assertEquals("STATUS_FAILED", end.get(0));
        // The failure code is the first element of the list at index 2 of loadEnd's arguments.
        assertEquals(202L, ((List<?>) end.get(2)).get(0));
        assertEquals(false, call("RewardInterstitialApi.isLoadComplete8", p));
        assertNull(call("RewardInterstitialApi.isReady5", p, "home"));
        assertNull(call("RewardInterstitialApi.isHighOrMidPriceReady5", p, null));
        call("RewardInterstitialApi.shouldShow5", p, "home");
        call("RewardInterstitialApi.show3", p, "home");
        // Showing with nothing loaded ends in adShowFailed rather than a close.
        awaitCall("AdShowCallbackApi.adShowFailed");
        call("RewardInterstitialApi.stopAutoLoad5", p);
        call("RewardInterstitialApi.destroy5", p);
    }

    @Test
    public void bannerLoadsAndIsDestroyed() throws Exception {
        startSdk();
        // The banner parameter is a two-element list of placement id and 0, and the same list is
        // reused for every call.
        List<Object> p = List.of("a_banner", 0);
        load("BannerHostApi", "loadAd", p, "a-admob-banner");
        assertEquals(true, call("BannerHostApi.isLoadComplete", p));
        assertEquals("a-admob-banner", adId(call("BannerHostApi.isReady", p, "home")));
        assertEquals("a-admob-banner", adId(call("BannerHostApi.isHighOrMidPriceReady", p, null)));
        call("BannerHostApi.shouldShow", p, "home");
        call("BannerHostApi.stopAutoLoad", p);
        call("BannerHostApi.destroy", p);
        assertEquals(false, call("BannerHostApi.isLoadComplete", p));
    }

    @Test
    public void nativeLoadsAndIsDestroyed() throws Exception {
        startSdk();
        List<String> p = List.of("a_native");
        load("NativeHostApi", "loadAd3", p, "a-admob-native");
        assertEquals(true, call("NativeHostApi.isLoadComplete6", p));
        assertEquals("a-admob-native", adId(call("NativeHostApi.isReady3", p, "home")));
        assertEquals("a-admob-native", adId(call("NativeHostApi.isHighOrMidPriceReady3", p, null)));
        call("NativeHostApi.shouldShow3", p, "home");
        call("NativeHostApi.stopAutoLoad3", p);
        call("NativeHostApi.destroy3", p);
        assertEquals(false, call("NativeHostApi.isLoadComplete6", p));
    }

    @Test
    public void mixBannerAnswersItsLoadCalls() throws Exception {
        startSdk();
        List<String> p = List.of("a_mix");
        // As for rewarded interstitials, OptMixBannerNative loads through the legacy AdConfigManager only.
        List<Object> end = loadEnd("MixBannerHostApi", "loadAd2", p, "a-admob-mix");
        assertEquals("STATUS_FAILED", end.get(0));
        assertEquals(202L, ((List<?>) end.get(2)).get(0));
        assertEquals(false, call("MixBannerHostApi.isLoadComplete5", p));
        assertNull(call("MixBannerHostApi.isReady2", p, "home"));
        assertNull(call("MixBannerHostApi.isHighOrMidPriceReady2", p, null));
        call("MixBannerHostApi.shouldShow2", p, "home");
        call("MixBannerHostApi.stopAutoLoad2", p);
        call("MixBannerHostApi.destroy2", p);
    }

    /** Creates a platform view as a Dart-side request does, from the view type and the encoded creation map. */
    private io.flutter.plugin.platform.PlatformView createView(int id, String type, Object... keyValues) {
        Map<String, Object> params = new HashMap<>();
        // Arguments alternate key and value, so an odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keyValues.length; i += 2) params.put((String) keyValues[i], keyValues[i + 1]);
        // The engine's PlatformViewsController builds the view from its type and the encoded
        // creation map, as a request from Dart does.
        io.flutter.plugin.platform.PlatformView view = controller.get().getFlutterEngine().getPlatformViewsController()
                .createView(controller.get(), id, type, StandardMessageCodec.INSTANCE.encodeMessage(params));
        // The engine then places the view on screen, where impressions count.
        controller.get().addContentView(view.getView(), new android.view.ViewGroup.LayoutParams(-1, -2));
        return view;
    }

    @Test
    public void platformViewsShowIntoTheirContainerUntilDisposed() throws Exception {
        startSdk();
        load("BannerHostApi", "loadAd", List.of("a_banner", 0), "a-admob-banner");
        io.flutter.plugin.platform.PlatformView banner = createView(1, "ad_flutter/banner",
                "placementId", "a_banner", "positionId", "home", "bannerType", 0, "tag", "b1");
        awaitCall("ListenerWrapper.adShowSuccess");
        // A child in the container shows the banner was attached to the view.
        assertTrue(((android.view.ViewGroup) banner.getView().findViewById(com.valneren.verse.R.id.container)).getChildCount() > 0);
        // Registry keys join the ad class name and the platform view id, here 1.
        assertNotNull(ViewRegistry.INSTANCE.findView("OptBanner_1"));
        // Disposing platform view 1 removes its registry entry.
        controller.get().getFlutterEngine().getPlatformViewsController().disposeView(1);
        assertNull(ViewRegistry.INSTANCE.findView("OptBanner_1"));

        // The mix banner has nothing to show (see mixBannerAnswersItsLoadCalls): the failure reaches Dart.
        createView(2, "ad_flutter/mix_banner", "placementId", "a_mix", "positionId", "home", "layoutId", 0, "color", 1);
        awaitCall("ListenerWrapper.adShowFailed");
        // The failed mix banner is never registered under its id 2.
        assertNull(ViewRegistry.INSTANCE.findView("OptMixBannerNative_2"));
    }

    @Test
    public void viewHostApiDestroysARenderedNative() throws Exception {
        startSdk();
        load("NativeHostApi", "loadAd3", List.of("a_native"), "a-admob-native");
        io.flutter.plugin.platform.PlatformView nativeView = createView(3, "ad_flutter/native", "placementId", "a_native",
                "positionId", "home", "layoutId", com.valneren.verse.R.layout.om_native_ad_list1, "tag", "n1");
        awaitCall("ListenerWrapper.adShowSuccess");
        // The ad fills the layout's slots; a tap on its call-to-action reaches Dart as a click.
        assertEquals("Ad a-admob-native", ((android.widget.TextView) nativeView.getView()
                .findViewById(com.valneren.verse.R.id.ad_title)).getText().toString());
        nativeView.getView().findViewById(com.valneren.verse.R.id.ad_btn).performClick();
        awaitCall("ListenerWrapper.adClicked");
        assertNotNull(ViewRegistry.INSTANCE.findView("OptNative_3"));
        // destroyView takes the registry key built from the class name and view id 3.
        call("ViewHostApi.destroyView", "OptNative_3");
        assertNull(ViewRegistry.INSTANCE.findView("OptNative_3"));
        // An unknown id must still get a one-element success reply, since call asserts the
        // envelope size.
        call("ViewHostApi.destroyView", "unknown");
    }
}
