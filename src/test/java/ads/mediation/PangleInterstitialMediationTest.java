/*
 * Checks Pangle interstitial sessions, using platform id 6 and UnitFills.PANGLE. Each test first
 * starts PAGSdk with an app id and idles the main looper. The first test loads a unit priced at
 * 3.2, shows it once and checks that it is no longer ready. The second moves cacheTime back so the
 * loaded ad counts as expired and must not show. The third gives the unit a slow answer and waits
 * in real time for the load timeout.
 */
package ads.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.api.init.PAGConfig;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import com.google.gson.Gson;
import com.jalvator.ads.ad.data.OptAdInfoInner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import adfills.UnitFills;
import ads.config.AdSdk;

@RunWith(RobolectricTestRunner.class)
public class PangleInterstitialMediationTest {
    @After
    public void clear() {
        // Drops the Pangle fills after each test.
        UnitFills.PANGLE.clear();
    }

    @Test
    public void loadsWithItsPriceAndShowsOnce() {
        AdSdk.getInstance();
        // PAGSdk starts with an app id and no init callback; the idle lets its startup finish
        // before any load.
        PAGSdk.init(RuntimeEnvironment.getApplication(), new PAGConfig.Builder().appId("pangle-app").build(), null);
        shadowOf(Looper.getMainLooper()).idle();
        UnitFills.PANGLE.price("pg-inter", 3.2);

        RecordingListener events = new RecordingListener();
        OptAdInfoInner info = new Gson().fromJson("{\"adId\":\"pg-inter\",\"adType\":2,\"platformId\":6}", OptAdInfoInner.class);
        // The ad is built with price 0, so the 3.2 asserted below comes from the fill.
        InterstitialSession ad = new InterstitialSession(info, 0, events);
        ad.initPlatform();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ad.isReady());
        assertEquals(3.2, ad.adInfo.getEcpm(), 0.0);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertNotNull(ad.show(activity, "placement", null, events));
        shadowOf(Looper.getMainLooper()).idle();
        // After one show the ad is no longer ready; a session shows only once.
        assertFalse(ad.isReady());
        assertEquals(Arrays.asList("loaded", "ecpm 3.2", "loadSuccess2", "app:shown 6", "clickedReport", "app:clicked", "closed", "app:closed"), events.events);
    }

    @Test
    public void anExpiredAdIsNotShown() {
        AdSdk.getInstance();
        PAGSdk.init(RuntimeEnvironment.getApplication(), new PAGConfig.Builder().appId("pangle-app").build(), null);
        shadowOf(Looper.getMainLooper()).idle();
        UnitFills.PANGLE.price("pg-old", 1.0);

        RecordingListener events = new RecordingListener();
        OptAdInfoInner info = new Gson().fromJson("{\"adId\":\"pg-old\",\"adType\":2,\"platformId\":6}", OptAdInfoInner.class);
        InterstitialSession ad = new InterstitialSession(info, 0, events);
        ad.initPlatform();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ad.isReady());

        // Loaded 51 minutes ago: past the 50 minutes an interstitial stays ready.
        ad.cacheTime = System.currentTimeMillis() - 51 * 60 * 1000L;
        // Readiness checks the age against cacheTime, so a ready ad turns not-ready by age alone.
        assertFalse(ad.isReady());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The expired ad is refused with null and reports showFailed -1 to the app.
        assertNull(ad.show(activity, "placement", null, events));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("loaded", "app:showFailed -1"), events.events);
    }

    @Test
    public void aLoadThatOutlastsTwentySecondsTimesOut() throws Exception {
        AdSdk.getInstance();
        PAGSdk.init(RuntimeEnvironment.getApplication(), new PAGConfig.Builder().appId("pangle-app").build(), null);
        shadowOf(Looper.getMainLooper()).idle();
        // The unit answers only after 60 s, later than the 20 s load timeout.
        UnitFills.PANGLE.price("pg-slow", 1.0, 60_000);

        RecordingListener events = new RecordingListener();
        OptAdInfoInner info = new Gson().fromJson("{\"adId\":\"pg-slow\",\"adType\":2,\"platformId\":6}", OptAdInfoInner.class);
        InterstitialSession ad = new InterstitialSession(info, 0, events);
        ad.initPlatform();
        shadowOf(Looper.getMainLooper()).idle();
        // Sleeps 20.5 seconds of real time, half a second past the 20-second limit, so the timeout
        // fires before the 60-second answer.
        Thread.sleep(20_500);
        assertFalse(ad.isReady());
        // The only event is the timeout failure with code -3; no loaded or price event ever came.
        assertEquals(Arrays.asList("loadFailed -3 load timeout"), events.events);
    }
}
