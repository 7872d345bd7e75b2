/*
 * Checks that units with platform id 11 are served through Meta. The first test loads an
 * interstitial session, shows it and expects the exact event order. The second loads an
 * interstitial and a rewarded ad, then destroys each one's underlying Meta ad through its wrapper.
 * Both shows must then fail at once with code -2 and report nothing else. Fills come from
 * UnitFills.META and are cleared after each test.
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

import com.google.gson.Gson;
import com.jalvator.ads.ad.data.OptAdInfoInner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import ad.placement.ShowReportingListener;
import adfills.UnitFills;
import ads.config.AdSdk;
import app.ads.meta.InterstitialAdWrapper;
import app.ads.meta.RewardedAdWrapper;
import app.context.AppContextProvider;

@RunWith(RobolectricTestRunner.class)
public class MetaInterstitialMediationTest {
    @After
    public void clear() {
        // Drops the Meta fills so the next test starts with no priced units.
        UnitFills.META.clear();
    }

    @Test
    public void platformElevenReachesMeta() {
        AdSdk.getInstance();
        AppContextProvider.getInstance().setContext(RuntimeEnvironment.getApplication());
        UnitFills.META.price("fb-inter", 0.9);

        RecordingListener events = new RecordingListener();
        // The price 0.9 is given both in the unit info and to the constructor.
        OptAdInfoInner info = new Gson().fromJson("{\"adId\":\"fb-inter\",\"adType\":2,\"platformId\":11,\"ecpm\":0.9}", OptAdInfoInner.class);
        InterstitialSession ad = new InterstitialSession(info, 0.9, events);
        ad.initPlatform();
        // One idle is enough here, with no polling loop: the Meta load completes on the main
        // looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ad.isReady());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertNotNull(ad.show(activity, "placement", null, events));
        shadowOf(Looper.getMainLooper()).idle();
        // For Meta the ecpm event comes right after loaded, before loadSuccess2. In the AdMob
        // rewarded sequence the price arrives only after the show.
        assertEquals(Arrays.asList("loaded", "ecpm 0.9", "loadSuccess2", "app:shown 11", "clickedReport", "app:clicked", "closed", "app:closed"), events.events);
    }

    /** Meta refuses to show an ad it no longer holds; the interstitial and the rewarded show fail at once. */
    @Test
    public void aShowMetaRefusesFailsAtOnce() {
        AdSdk.getInstance();
        AppContextProvider.getInstance().setContext(RuntimeEnvironment.getApplication());
        UnitFills.META.price("fb-inter", 0.9);
        UnitFills.META.price("fb-reward", 0.9);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        RecordingListener events = new RecordingListener();
        InterstitialSession inter = new InterstitialSession(new Gson().fromJson("{\"adId\":\"fb-inter\",\"adType\":2,\"platformId\":11}", OptAdInfoInner.class), 0.9, events);
        RewardedAd2 reward = new RewardedAd2(new Gson().fromJson("{\"adId\":\"fb-reward\",\"adType\":4,\"platformId\":11}", OptAdInfoInner.class), 0.9, events);
        inter.initPlatform();
        reward.initPlatform();
        shadowOf(Looper.getMainLooper()).idle();
        // Both ads must be ready first; otherwise the failures below would come from not being
        // loaded.
        assertTrue(inter.isReady() && reward.isReady());
        ((InterstitialAdWrapper) inter.adapter).getInterstitialAd().destroy();
        ((RewardedAdWrapper) reward.adapter).getRewardedAd().destroy();

        // Load events are dropped so that only the outcome of the two shows is compared.
        events.events.clear();
        // A refused interstitial show returns null, and a refused rewarded show returns false.
        assertNull(inter.show(activity, "placement", null, events));
        assertFalse(reward.show(activity, new ShowReportingListener(reward, "placement", null, "", events)));
        // Each refusal reports a single showFailed -2 to the app, with no shown, click or close.
        assertEquals(Arrays.asList("app:showFailed -2", "app:showFailed -2"), events.events);
    }
}
