/*
 * Robolectric tests that drive each mediation ad class through TopOn: RewardedAd2,
 * InterstitialSession, BannerAd, NativeAd2 and InterstitialAd2. ATFills.network registers a fill
 * with a price for a placement, the ad loads with fixed extras, and idling the main looper
 * delivers the callbacks into a MediationEvents log. Each test then shows or renders the ad and
 * checks the logged labels and the last ecpm against the registered price. setUp must run first:
 * it supplies the application context, creates AdSdk and initializes ATSDK.
 */
package ads.topon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;
import ads.mediation.BannerAd;
import ads.mediation.InterstitialAd2;
import ads.mediation.InterstitialSession;
import ads.mediation.NativeAd2;
import ads.nativeview.NativeAdLayout2;

import com.anythink.core.api.ATFills;
import com.anythink.core.api.ATSDK;
import com.google.gson.Gson;
import com.jalvator.ads.ad.data.OptAdInfoInner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;

import ads.config.AdSdk;
import ads.mediation.RewardedAd2;
import ads.tradplus.MediationEvents;
import app.context.AppContextProvider;

/** TopOn ads made by the ads/mediation factories, loaded and shown on the TopOn stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ToponAdaptersTest {
    /**
     * A new instance per test method, so each log starts empty; the exact List.of("loaded") checks
     * rely on that.
     */
    private final MediationEvents events = new MediationEvents();

    @Before
    public void setUp() {
        AppContextProvider.getInstance().setContext(RuntimeEnvironment.getApplication());
        AdSdk.getInstance();
        ATSDK.init(RuntimeEnvironment.getApplication(), "at-app", "at-key");
    }

    /**
     * Fixes platformId at 26 and uses the placement as adId. The tests pass adType 4 for
     * RewardedAd2, 2 for InterstitialSession, 1 for BannerAd, 3 for NativeAd2 and 5 for
     * InterstitialAd2.
     */
    private static OptAdInfoInner adInfo(String placementId, int adType) {
        return new Gson().fromJson("{\"platformId\":26,\"adId\":\"" + placementId + "\",\"adType\":" + adType + "}", OptAdInfoInner.class);
    }

    /**
     * Every load in this class sends these same two entries, keys used as they stand.
     */
    private static HashMap<String, Object> extras() {
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("a7Gd1nM4qX", "slot");
        extra.put("e2Hj9vR3kT", "req-1");
        return extra;
    }

    @Test
    public void rewardedLoadsWithItsPriceAndShowsToTheReward() {
        // Registers a fill for "at-reward" priced 2.0; the arguments 6 and false are the same in
        // every test here.
        ATFills.network("at-reward", 6, 2.0, false);
        RewardedAd2 ad = new RewardedAd2(adInfo("at-reward", 4), 0.0, events);
        ad.state = 2; // loading, as InitCallbackListener sets it once the SDK is up
        ad.load(extras());
        // Runs the work the load posted to the main looper, so the assertion below sees its
        // callbacks.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one entry: loading logs only "loaded", with no ecpm or ready entry yet.
        assertEquals(List.of("loaded"), events.log);
        assertTrue(ad.isReady());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // ShowReportingListener wraps the app listener for this ad, so mediation and app events
        // land in the same log; show returning true is asserted.
        assertTrue(ad.show(activity, events.showListener(ad)));
        shadowOf(Looper.getMainLooper()).idle();
        // containsAll ignores order and extra entries. It checks the mediation labels ("shown",
        // "rewarded 1", "closed") and the app labels ("show success", "reward 1", "close") without
        // fixing how they interleave, and the log text is the failure message.
        assertTrue(events.log.toString(), events.log.containsAll(List.of("shown", "rewarded 1", "closed", "show success", "reward 1", "close")));
        // ecpm() scans back to the last "ecpm " entry, so this reads the price logged during the
        // show, 2.0 as registered.
        assertEquals(2.0, events.ecpm(), 0.01);
    }

    @Test
    public void rewardedWithNoFillFails() {
        // No fill is registered for "at-empty", so this load gets none.
        RewardedAd2 ad = new RewardedAd2(adInfo("at-empty", 4), 0.0, events);
        ad.state = 2;
        ad.load(extras());
        shadowOf(Looper.getMainLooper()).idle();
        // The tree sends load failures down the show-error path (notifyShowError).
        assertEquals(List.of("show failed 4001"), events.log);
        // After the failed load the ad reports not ready.
        assertFalse(ad.isReady());
    }

    @Test
    public void interstitialLoadsAndShows() {
        ATFills.network("at-inter", 6, 1.5, false);
        InterstitialSession ad = new InterstitialSession(adInfo("at-inter", 2), 0.0, events);
        ad.state = 2;
        ad.load(extras());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("loaded"), events.log);
        assertTrue(ad.isReady());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The plain listener has no reporting wrapper; "clicked" in the log comes from its
        // onAdClicked, since MediationEvents logs no mediation-side click.
        ad.show(activity, "placement", null, events.plainShowListener());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.log.toString(), events.log.containsAll(List.of("shown", "clicked", "closed", "show success", "close")));
        assertEquals(1.5, events.ecpm(), 0.01);
    }

    @Test
    public void bannerLoadsAndShows() {
        ATFills.network("at-banner", 6, 0.8, false);
        BannerAd ad = new BannerAd(adInfo("at-banner", 1), 0.0, events);
        ad.state = 2;
        ad.load(extras());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("loaded"), events.log);
        assertTrue(ad.isReady());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // render must return a non-null result, and the container must end up with exactly one
        // child after the idle.
        assertNotNull(ad.render(container));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, container.getChildCount());
        assertTrue(events.log.toString(), events.log.contains("shown"));
        assertEquals(0.8, events.ecpm(), 0.01);
    }

    @Test
    public void nativeLoadsAndShows() {
        ATFills.network("at-native", 6, 1.1, false);
        NativeAd2 ad = new NativeAd2(adInfo("at-native", 3), 0.0, events);
        ad.state = 2;
        ad.load(extras());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("loaded"), events.log);
        assertTrue(ad.isReady());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The native layout gets title, description and call-to-action views and is attached under
        // the activity's content before render.
        NativeAdLayout2 layout = new NativeAdLayout2(activity);
        layout.setTitleView(new TextView(activity));
        layout.setDescView(new TextView(activity));
        layout.setCallToActionView(new TextView(activity));
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        root.addView(layout);
        assertNotNull(ad.render(layout));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.log.toString(), events.log.contains("shown"));
        assertEquals(1.1, events.ecpm(), 0.01);
    }

    @Test
    public void splashLoadsAndShows() {
        ATFills.network("at-splash", 6, 0.6, false);
        // Splash uses InterstitialAd2 with adType 5; unlike the other formats, this test goes from
        // load straight to show without asserting isReady.
        InterstitialAd2 ad = new InterstitialAd2(adInfo("at-splash", 5), 0.0, events);
        ad.state = 2;
        ad.load(extras());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("loaded"), events.log);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ad.show(activity, "placement", null, events.plainShowListener());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.log.toString(), events.log.containsAll(List.of("shown", "clicked", "closed", "show success", "close")));
        assertEquals(0.6, events.ecpm(), 0.01);
    }
}
