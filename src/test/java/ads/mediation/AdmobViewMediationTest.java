/*
 * Loads AdMob ads of two other kinds and checks how they show. One is an interstitial-session unit
 * with ad type 5, shown on an activity. The other is a banner rendered into a container. setUp
 * starts the SDK and builds the activity, and clear drops the AdMob fills after each test. await
 * idles the main looper in a polling loop until a condition holds, so callbacks from the
 * background init get a chance to run.
 */
package ads.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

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
import java.util.function.BooleanSupplier;

import adfills.UnitFills;
import ads.config.AdSdk;
import app.context.AppContextProvider;

@RunWith(RobolectricTestRunner.class)
public class AdmobViewMediationTest {
    private Activity activity;

    @Before
    public void start() {
        AdSdk.getInstance();
        AppContextProvider.getInstance().setContext(RuntimeEnvironment.getApplication());
        // Each test gets a fresh activity from start.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void clear() {
        UnitFills.ADMOB.clear();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 200 times with 25 ms sleeps, about five seconds, and does not fail by itself
        // when time runs out.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static OptAdInfoInner info(String unitId, int adType) {
        // Builds unit info with platform id 4, which the expected show events echo as "app:shown
        // 4".
        return new Gson().fromJson("{\"adId\":\"" + unitId + "\",\"adType\":" + adType + ",\"platformId\":4}", OptAdInfoInner.class);
    }

    @Test
    public void appOpenShowsWithItsPaidPrice() throws Exception {
        UnitFills.ADMOB.price("ca-open", 4.0);
        RecordingListener events = new RecordingListener();
        InterstitialAd2 ad = new InterstitialAd2(info("ca-open", 5), 0, events);
        ad.initPlatform();
        await(ad::isReady);
        assertTrue(ad.isReady());
        // A non-null result means the show started.
        assertNotNull(ad.show(activity, "placement", null, events));
        await(() -> events.events.contains("app:closed"));
        // Only presence is checked, not order, so extra or reordered events still pass.
        assertTrue(events.events.toString(), events.events.containsAll(Arrays.asList("loaded", "app:shown 4", "ecpm 4.0", "app:clicked", "app:closed")));
    }

    @Test
    public void bannerRendersAndReportsItsImpression() throws Exception {
        UnitFills.ADMOB.price("ca-banner", 0.5);
        RecordingListener events = new RecordingListener();
        BannerAd ad = new BannerAd(info("ca-banner", 1), 0, events);
        // The render listener is set to the same recorder, so events from rendering land in the
        // same list.
        ad.renderListener = events;
        ad.initPlatform();
        await(ad::isReady);
        assertTrue(ad.isReady());

        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // render returns non-null once it has a loaded ad and a container.
        assertNotNull(ad.render(container));
        // The impression arrives asynchronously, so the test waits for it before counting
        // children.
        await(() -> events.events.contains("app:shown 4"));
        // Rendering adds exactly one child view to the container.
        assertEquals(1, container.getChildCount());
        assertTrue(events.events.toString(), events.events.containsAll(Arrays.asList("loaded", "app:shown 4", "ecpm 0.5")));
    }
}
