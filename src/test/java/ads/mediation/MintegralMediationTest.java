/*
 * Checks every Mintegral format: interstitial session, rewarded, the ad-type-5 InterstitialAd2,
 * banner and native. For each one the test prices a unit in UnitFills.MINTEGRAL and loads it with
 * that same price. It waits through await until the ad is ready and asserts the price on adInfo.
 * Then it shows or renders the ad and compares the events. setUp puts a third-party config entry
 * for platform 14 into ConfigManager before any load, and clear removes it and the fills
 * afterwards.
 */
package ads.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalvator.ads.ad.data.OptAdInfoInner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import ad.placement.ShowReportingListener;
import adfills.UnitFills;
import ads.config.AdConfigEntry;
import ads.config.AdSdk;
import ads.config.ConfigResponse2;
import ads.fetch.ConfigManager;
import ads.nativeview.NativeAdLayout2;
import app.context.AppContextProvider;

@RunWith(RobolectricTestRunner.class)
public class MintegralMediationTest {
    private Activity activity;

    @Before
    public void start() {
        AdSdk.getInstance();
        AppContextProvider.getInstance().setContext(RuntimeEnvironment.getApplication());
        // The Mintegral init reads "appId#appKey" from the remote config's third-party entry for platform 14.
        AdConfigEntry mintegral = new AdConfigEntry();
        // The entry is matched by platform 14, the same platform id the units below carry.
        mintegral.platform = 14;
        mintegral.sdkKey = "mtg-app#mtg-key";
        ConfigResponse2.ConfigInitData init = new ConfigResponse2.ConfigInitData();
        init.thirdParty = List.of(mintegral);
        // The config goes straight into the ConfigManager singleton, so it must be set before
        // initPlatform reads it.
        ConfigManager.getInstance().configInit = init;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void clear() {
        UnitFills.MINTEGRAL.clear();
        // Resetting configInit keeps this Mintegral entry from reaching tests that expect no
        // config.
        ConfigManager.getInstance().configInit = null;
    }

    /** The Mintegral init starts on a background coroutine; the main looper runs the rest. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls the main looper up to 200 times, 25 ms apart, which gives the background init
        // about five seconds.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The waterfall hands the unit over with the price the network bid for it. */
    private static OptAdInfoInner info(String unitId, int adType, double ecpm) {
        // The ecpm is written into the unit info, and each test also passes it to the constructor,
        // so both carry the same price.
        return new Gson().fromJson("{\"adId\":\"" + unitId + "\",\"adType\":" + adType + ",\"platformId\":14,\"ecpm\":" + ecpm + "}", OptAdInfoInner.class);
    }

    @Test
    public void interstitialLoadsWithItsPriceAndShows() throws Exception {
        UnitFills.MINTEGRAL.price("mtg-inter", 2.5);
        RecordingListener events = new RecordingListener();
        InterstitialSession ad = new InterstitialSession(info("mtg-inter", 2, 2.5), 2.5, events);
        ad.initPlatform();
        await(ad::isReady);
        // The event list is the failure message, so a failed load shows what happened instead.
        assertTrue(events.events.toString(), ad.isReady());
        assertEquals(2.5, ad.adInfo.getEcpm(), 0.0);

        assertNotNull(ad.show(activity, "placement", null, events));
        await(() -> events.events.contains("app:closed"));
        // Exact order for an interstitial: load, price, load success, then the show, the click
        // report and the click, then the close.
        assertEquals(Arrays.asList("loaded", "ecpm 2.5", "loadSuccess2", "app:shown 14", "clickedReport", "app:clicked", "closed", "app:closed"), events.events);
    }

    @Test
    public void rewardedLoadsWithItsPriceShowsAndRewards() throws Exception {
        UnitFills.MINTEGRAL.price("mtg-reward", 3.0);
        RecordingListener events = new RecordingListener();
        RewardedAd2 ad = new RewardedAd2(info("mtg-reward", 4, 3.0), 3.0, events);
        ad.initPlatform();
        await(ad::isReady);
        assertTrue(events.events.toString(), ad.isReady());
        assertEquals(3.0, ad.adInfo.getEcpm(), 0.0);

        assertTrue(ad.show(activity, new ShowReportingListener(ad, "placement", null, "", events)));
        await(() -> events.events.contains("app:closed"));
        // Same as the interstitial, plus the reward of 1, both internal and app-facing, between
        // click and close.
        assertEquals(Arrays.asList("loaded", "ecpm 3.0", "loadSuccess2", "app:shown 14", "clickedReport", "app:clicked", "rewarded 1", "app:reward 1", "closed", "app:closed"), events.events);
    }

    @Test
    public void splashLoadsWithItsPriceAndShows() throws Exception {
        UnitFills.MINTEGRAL.price("mtg-splash", 1.5);
        RecordingListener events = new RecordingListener();
        // Ad type 5 goes through InterstitialAd2 and gives the same event sequence as the
        // interstitial session.
        InterstitialAd2 ad = new InterstitialAd2(info("mtg-splash", 5, 1.5), 1.5, events);
        ad.initPlatform();
        await(ad::isReady);
        assertTrue(events.events.toString(), ad.isReady());
        assertEquals(1.5, ad.adInfo.getEcpm(), 0.0);

        assertNotNull(ad.show(activity, "placement", null, events));
        await(() -> events.events.contains("app:closed"));
        assertEquals(Arrays.asList("loaded", "ecpm 1.5", "loadSuccess2", "app:shown 14", "clickedReport", "app:clicked", "closed", "app:closed"), events.events);
    }

    @Test
    public void bannerLoadsWithItsPriceAndRenders() throws Exception {
        UnitFills.MINTEGRAL.price("mtg-banner", 0.7);
        RecordingListener events = new RecordingListener();
        BannerAd ad = new BannerAd(info("mtg-banner", 1, 0.7), 0.7, events);
        // The render listener is the recorder, so render-time events join the same list.
        ad.renderListener = events;
        ad.initPlatform();
        await(ad::isReady);
        assertTrue(events.events.toString(), ad.isReady());
        assertEquals(0.7, ad.adInfo.getEcpm(), 0.0);

        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        assertNotNull(ad.render(container));
        await(() -> events.events.contains("app:shown 14"));
        assertEquals(1, container.getChildCount());
        // Clicking the rendered child is what produces the click report and app click; a banner
        // has no close.
        container.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The list ends at the click, so rendering and clicking add nothing more.
        assertEquals(Arrays.asList("loaded", "ecpm 0.7", "loadSuccess2", "app:shown 14", "clickedReport", "app:clicked"), events.events);
    }

    @Test
    public void nativeLoadsWithItsPriceAndFillsTheLayout() throws Exception {
        UnitFills.MINTEGRAL.price("mtg-native", 1.1);
        RecordingListener events = new RecordingListener();
        NativeAd2 ad = new NativeAd2(info("mtg-native", 3, 1.1), 1.1, events);
        ad.renderListener = events;
        ad.initPlatform();
        await(ad::isReady);
        assertTrue(events.events.toString(), ad.isReady());
        assertEquals(1.1, ad.adInfo.getEcpm(), 0.0);

        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        NativeAdLayout2 layout = new NativeAdLayout2(activity);
        TextView title = new TextView(activity);
        layout.addView(title);
        // The title view must be registered on the layout before render so the ad has a slot to
        // fill.
        layout.setTitleView(title);
        layout.setMediaView(new FrameLayout(activity));
        // The layout is attached under the activity's content before rendering.
        parent.addView(layout);
        assertNotNull(ad.render(layout));
        await(() -> events.events.contains("app:shown 14"));
        // A non-empty title shows the native content was bound into the registered view.
        assertTrue(title.getText().length() > 0);
        // Native rendering records the impression but no click or close here.
        assertEquals(Arrays.asList("loaded", "ecpm 1.1", "loadSuccess2", "app:shown 14"), events.events);
    }
}
