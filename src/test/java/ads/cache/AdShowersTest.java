/*
 * Checks that each format holder shows the ad it holds. setUp registers a TopOn platform with the
 * platform manager and idles the main looper so the platform's start finishes. It then builds an
 * activity whose content is an empty FrameLayout. The rewarded, native and banner holders load
 * through loaded(), which registers a fill for the unit and asserts the ad came back loaded. The
 * video holder is marked loaded directly. Every app-facing callback is written into events as a
 * short string that the tests compare.
 */
package ads.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.anythink.core.api.ATFills;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.adapter.topon.ToponPlatform;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.listener.OptAdRenderShowListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import ads.config.AdPlatformManager;
import ads.config.AdSdk;
import ads.init.InitError;
import ads.init.InitListener;
import app.context.AppContextProvider;
import json.GsonHolder;

/** The format holders show the ad they hold: a ready ad shows on the activity or in the container, with no error. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AdShowersTest {
    /**
     * One entry per app callback, in arrival order. It is an instance field, so each test starts
     * with an empty list.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Ping-back, refresh and delay-ready record nothing, so the exact-list assertions below see
     * only show, fail, click, close and reward.
     */
    private final OptAdRenderShowListener app = new OptAdRenderShowListener() {
        @Override public void onAdShowSuccess(OptAdInfo info) { events.add("shown"); }
        @Override public void onAdShowFailed(OptAdInfo info, OptAdError error) { events.add("failed " + error.getErrorCode()); }
        @Override public void onAdClicked(OptAdInfo info) { events.add("clicked"); }
        @Override public void onAdClose(OptAdInfo info) { events.add("closed"); }
        @Override public void onAdReward(OptAdInfo info, int amount) { events.add("reward " + amount); }
        @Override public void onAdmobPingBack(OptAdInfo info) { }
        @Override public void onAdRefresh(OptAdInfo info) { }
        @Override public void onAdDelayReady() { }
    };
    private Activity activity;
    private FrameLayout container;

    @Before
    public void setUp() {
        // The context goes in before AdSdk and the platform are touched, so that anything they
        // read from the provider finds the test application.
        AppContextProvider.getInstance().setContext(RuntimeEnvironment.getApplication());
        AdSdk.getInstance();
        // Clearing platformConfig keeps a config left by an earlier test out of this test's
        // platform setup.
        AdPlatformManager.getInstance().platformConfig = null;
        ToponPlatform topon = new ToponPlatform("at-app", "at-key");
        AdPlatformManager.getInstance().addPlatform(topon);
        // The init listener does nothing; readiness is checked through the holders instead.
        topon.loadAd(new InitListener() {
            @Override public void onInitSuccess(int platformId) { }
            @Override public void onInitFailure(int platformId, InitError error) { }
        });
        // Runs the work that loadAd posted to the main looper, so TopOn has started before any
        // holder loads.
        shadowOf(Looper.getMainLooper()).idle();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    /** A TopOn unit of the given ad type with a fill at 1.5, loaded through the holder. */
    private static <T extends ActualAdHolder> T loaded(T holder) {
        // The fill is registered under the unit's own ad id before load, so this unit is the one
        // that finds the 1.5 fill.
        ATFills.network(holder.info.getAdId(), 6, 1.5, false);
        holder.load(null);
        // Load callbacks arrive through the main looper; without this idle, isLoaded would still
        // be false.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(holder.ad.isLoaded());
        return holder;
    }

    private static OptAdInfoInner unit(int adType) {
        // A random ad id per unit keeps fills registered in one test from matching a unit in
        // another.
        return GsonHolder.get().fromJson("{\"instanceId\":1,\"platformId\":26,\"adType\":" + adType + ",\"adId\":\"at-show-"
                + UUID.randomUUID() + "\"}", OptAdInfoInner.class);
    }

    @Test
    public void rewardedHolderShowsItsAdOnTheActivity() {
        RewardedAdShower holder = loaded(new RewardedAdShower("batch", "placement", unit(4), UUID.randomUUID()));
        holder.show(activity, "position", null, app);
        shadowOf(Looper.getMainLooper()).idle();
        // containsAll with a separate no-failure check allows other events in any order. What the
        // test needs is a show, a reward of 1 and a close, with nothing failing.
        assertTrue(events.toString(), events.containsAll(List.of("shown", "reward 1", "closed")));
        assertTrue(events.toString(), events.stream().noneMatch(e -> e.startsWith("failed")));
    }

    @Test
    public void nativeHolderRendersItsAdInTheContainer() {
        NativeAdShower holder = loaded(new NativeAdShower("batch", "placement", unit(3), UUID.randomUUID()));
        // show hands back the same ad object the holder held.
        assertSame(holder.ad, holder.show(0, container, null, app, "position"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, container.getChildCount());
        // Here the exact order matters: shown, then clicked, then closed, and no failure.
        assertEquals(List.of("shown", "clicked", "closed"), events);
    }

    @Test
    public void bannerHolderRendersItsAdInTheContainer() {
        BannerOrNativeAdShower holder = loaded(new BannerOrNativeAdShower("batch", "placement", unit(1), UUID.randomUUID()));
        assertSame(holder.ad, holder.show(container, 0, 0, "position", null, app));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, container.getChildCount());
        assertEquals(List.of("shown", "clicked", "closed"), events);
    }

    @Test
    public void videoHolderHandsBackItsReadyAdWithoutAnError() {
        VideoAdShower holder = new VideoAdShower("batch", "placement", unit(10), UUID.randomUUID());
        // The ad is marked loaded without a network fill, so the holder only sees a ready ad.
        holder.ad.onLoaded();
        assertSame(holder.ad, holder.show(container, "position", null, app));
        // No show timeout is left set after this show.
        assertNull(holder.ad.showTimeout);
        // This show fires no app callback at all.
        assertEquals(List.of(), events);
    }
}
