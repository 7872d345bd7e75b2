/*
 * Loads an AdMob rewarded unit, shows it on an activity and checks the full event sequence. The
 * unit is priced at 2.0 in UnitFills. Because the AdMob init runs off the main thread, await polls
 * the main looper until the ad is ready and again until the close arrives.
 */
package ads.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.gson.Gson;
import com.jalvator.ads.ad.data.OptAdInfoInner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import ad.placement.ShowReportingListener;
import adfills.UnitFills;
import ads.config.AdSdk;
import app.context.AppContextProvider;

@RunWith(RobolectricTestRunner.class)
public class AdmobRewardedMediationTest {
    @After
    public void clear() {
        // Clears the AdMob fills after each test so a priced unit does not carry over to the next.
        UnitFills.ADMOB.clear();
    }

    /** The AdMob init runs on a background coroutine; the main looper runs the rest. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of 25 ms, about five seconds, each idling the main looper so posted
        // callbacks run while the background init finishes. The loop does not fail on timeout; the
        // assertions that follow do.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // A last idle runs anything posted after the condition turned true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadsWithItsPriceShowsAndRewards() throws Exception {
        AdSdk.getInstance();
        AppContextProvider.getInstance().setContext(RuntimeEnvironment.getApplication());
        UnitFills.ADMOB.price("ca-rewarded", 2.0);

        RecordingListener events = new RecordingListener();
        OptAdInfoInner info = new Gson().fromJson("{\"adId\":\"ca-rewarded\",\"adType\":4,\"platformId\":4}", OptAdInfoInner.class);
        // The ad is built with price 0, so the 2.0 in the expected events comes from the fill.
        RewardedAd2 ad = new RewardedAd2(info, 0, events);
        ad.initPlatform();
        await(ad::isReady);
        assertTrue(ad.isReady());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // show returns true when the show starts. The ShowReportingListener sits between the ad
        // and the recorder, and the app-facing events in the list below carry the app: prefix.
        assertTrue(ad.show(activity, new ShowReportingListener(ad, "placement", null, "", events)));
        await(() -> events.events.contains("app:closed"));
        // The paid event carries the unit's price (2.0) to the waterfall and the app.
        assertEquals(Arrays.asList("loaded", "loadSuccess2", "app:shown 4", "ecpm 2.0", "app:pingBack", "clickedReport",
                "app:clicked", "rewarded 1", "app:reward 1", "closed", "app:closed"), events.events);
    }
}
