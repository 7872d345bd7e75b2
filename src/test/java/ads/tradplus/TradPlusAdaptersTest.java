/*
 * Robolectric tests that take each mediation ad class through TradPlus: RewardedAd2,
 * InterstitialSession, BannerAd, NativeAd2 and InterstitialAd2. TPFills.network registers a priced
 * fill for a unit, the ad loads, and idling the main looper delivers the callbacks into a
 * MediationEvents log. Each test then shows or renders the ad and compares the logged labels and
 * last ecpm with the registered price. setUp sets the application context, creates AdSdk,
 * initializes TradPlusSdk and idles the looper, all before any test loads.
 */
package ads.tradplus;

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

import com.google.gson.Gson;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.tradplus.ads.mgr.TPFills;
import com.tradplus.ads.open.TradPlusSdk;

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
import app.context.AppContextProvider;

/** TradPlus ads made by the ads/mediation factories, loaded and shown on the TradPlus stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class TradPlusAdaptersTest {
    /**
     * A new instance per test method, so every test's log starts empty and the exact single-entry
     * checks hold.
     */
    private final MediationEvents events = new MediationEvents();

    @Before
    public void setUp() {
        AppContextProvider.getInstance().setContext(RuntimeEnvironment.getApplication());
        AdSdk.getInstance();
        TradPlusSdk.initSdk(RuntimeEnvironment.getApplication(), "tp-app");
        // Lets anything TradPlus init posted to the main looper run before a test begins loading.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fixes platformId at 22 and uses the unit id as adId. adType follows the ad class just as in
     * the TopOn tests: 4 rewarded, 2 InterstitialSession, 1 banner, 3 native, 5 InterstitialAd2.
     */
    private static OptAdInfoInner adInfo(String unitId, int adType) {
        return new Gson().fromJson("{\"platformId\":22,\"adId\":\"" + unitId + "\",\"adType\":" + adType + "}", OptAdInfoInner.class);
    }

    /**
     * The same two entries go with every load in this class, keys used as they stand.
     */
    private static HashMap<String, Object> extras() {
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("a7Gd1nM4qX", "slot");
        extra.put("e2Hj9vR3kT", "req-1");
        return extra;
    }

    @Test
    public void rewardedLoadsWithItsPriceAndShowsToTheReward() {
        // Registers a fill for "tp-reward" priced 3.5; the string "1" and false are the same in
        // every test here.
        TPFills.network("tp-reward", "1", 3.5, false);
        RewardedAd2 ad = new RewardedAd2(adInfo("tp-reward", 4), 0.0, events);
        ad.state = 2; // loading, as InitCallbackListener sets it once the SDK is up
        ad.load(extras());
        // Runs the load's posted callbacks so the log is filled before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Loading logs only "loaded"; no price or ready entry shows up until the show.
        assertEquals(List.of("loaded"), events.log);
        assertTrue(ad.isReady());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // ShowReportingListener wraps the app listener, so both mediation and app labels reach one
        // log; show must return true.
        assertTrue(ad.show(activity, events.showListener(ad)));
        shadowOf(Looper.getMainLooper()).idle();
        // containsAll allows any order and extra entries, such as the ecpm line, among the
        // mediation labels and the app labels; the log text is printed if it fails.
        assertTrue(events.log.toString(), events.log.containsAll(List.of("shown", "rewarded 1", "closed", "show success", "reward 1", "close")));
        // The last "ecpm " entry must carry the registered 3.5.
        assertEquals(3.5, events.ecpm(), 0.01);
    }

    @Test
    public void rewardedWithNoFillFails() {
        // No fill is registered for "tp-empty", so the expected label is built from
        // TPFills.NO_FILL rather than a literal code.
        RewardedAd2 ad = new RewardedAd2(adInfo("tp-empty", 4), 0.0, events);
        ad.state = 2;
        ad.load(extras());
        shadowOf(Looper.getMainLooper()).idle();
        // The tree sends load failures down the show-error path (notifyShowError).
        assertEquals(List.of("show failed " + TPFills.NO_FILL), events.log);
        // A failed load leaves the ad not ready.
        assertFalse(ad.isReady());
    }

    @Test
    public void interstitialLoadsAndShows() {
        TPFills.network("tp-inter", "1", 1.5, false);
        InterstitialSession ad = new InterstitialSession(adInfo("tp-inter", 2), 0.0, events);
        ad.state = 2;
        ad.load(extras());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("loaded"), events.log);
        assertTrue(ad.isReady());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The plain app listener is passed with no reporting wrapper; "clicked" in the log comes
        // from it, since MediationEvents logs no mediation-side click.
        ad.show(activity, "placement", null, events.plainShowListener());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.log.toString(), events.log.containsAll(List.of("shown", "clicked", "closed", "show success", "close")));
        assertEquals(1.5, events.ecpm(), 0.01);
    }

    @Test
    public void bannerLoadsAndShows() {
        TPFills.network("tp-banner", "1", 0.8, false);
        BannerAd ad = new BannerAd(adInfo("tp-banner", 1), 0.0, events);
        ad.state = 2;
        ad.load(extras());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("loaded"), events.log);
        assertTrue(ad.isReady());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // render must return a non-null result, and after the idle the container must hold exactly
        // one child.
        assertNotNull(ad.render(container));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, container.getChildCount());
        assertTrue(events.log.toString(), events.log.contains("shown"));
        assertEquals(0.8, events.ecpm(), 0.01);
    }

    @Test
    public void nativeLoadsAndShows() {
        TPFills.network("tp-native", "1", 1.1, false);
        NativeAd2 ad = new NativeAd2(adInfo("tp-native", 3), 0.0, events);
        ad.state = 2;
        ad.load(extras());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("loaded"), events.log);
        assertTrue(ad.isReady());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Title, description and call-to-action views are set, and the layout is attached under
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
        TPFills.network("tp-splash", "1", 0.6, false);
        // Splash goes through InterstitialAd2 with adType 5, and this test shows right after
        // loading without checking isReady.
        InterstitialAd2 ad = new InterstitialAd2(adInfo("tp-splash", 5), 0.0, events);
        ad.state = 2;
        ad.load(extras());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("loaded"), events.log);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ad.show(activity, "placement", null, events.plainShowListener());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.log.toString(), events.log.containsAll(List.of("shown", "clicked", "closed", "show success", "close")));
        // The last price logged must match the registered 0.6.
        assertEquals(0.6, events.ecpm(), 0.01);
    }
}
