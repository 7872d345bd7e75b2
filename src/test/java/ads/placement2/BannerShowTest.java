/*
 * Robolectric tests of BannerAdController.showCachedBanner ending with null before any render. In
 * one test no banner is cached; in the other a PlacementSetting in GlobalConfig2 blocks the scene.
 * A dynamic proxy listener records only the error codes passed to onAdShowFailed, so each test can
 * assert exactly one failure code.
 */
package ads.placement2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.jalvator.ads.optAdApi.bean.OptAdSceneType;
import com.jalvator.ads.optAdApi.bean.OptBannerType;
import com.jalvator.ads.optAdApi.listener.OptAdRenderShowListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ad.cache.BannerCache;
import ads.config.PlacementSetting;
import ads.fetch.GlobalConfig2;

/** Banner shows that end before a render: nothing cached, and a scene the config blocks. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class BannerShowTest {
    /**
     * JUnit builds a new instance for each test method, so this list starts empty in each one.
     */
    private final List<Integer> failures = new ArrayList<>();
    private final OptAdRenderShowListener listener = (OptAdRenderShowListener) Proxy.newProxyInstance(
            OptAdRenderShowListener.class.getClassLoader(), new Class<?>[]{OptAdRenderShowListener.class},
            (proxy, method, args) -> {
                if (method.getName().equals("onAdShowFailed")) {
                    // The second argument of onAdShowFailed is the OptAdError, whose code is all
                    // that is kept.
                    failures.add(((com.jalvator.ads.optAdApi.bean.OptAdError) args[1]).getErrorCode());
                }
                return null;
            });

    @After
    public void clearConfig() {
        // GlobalConfig2 is a singleton that outlives the test, so the blocking setting is removed
        // to keep it from refusing shows in later tests.
        GlobalConfig2.getInstance().placementSettings = null;
    }

    @Test
    public void aShowWithNothingCachedFailsAndWaitsForTheNextAd() {
        FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
        BannerAdController banner = new BannerAdController("banner-1", OptBannerType.TYPE_BANNER_320_50);

        // Nothing is cached for banner-1, so the call yields null and reports code 301 to the
        // listener.
        assertNull(banner.showCachedBanner(container, 0, "home", OptAdSceneType.BANNER, listener));
        assertEquals(Collections.singletonList(301), failures);
        // Even after the failure, BannerCache keeps a listener queue for banner-1, which the test
        // takes as the show waiting for the next ad.
        assertTrue(BannerCache.getInstance().listenerQueues.containsKey("banner-1"));
    }

    @Test
    public void aSceneTheConfigBlocksIsRefused() {
        // The only setting in the config has placementId "home", the same string passed as the
        // scene name below, and adType 1.
        PlacementSetting blocked = new PlacementSetting();
        blocked.placementId = "home";
        blocked.adType = 1;
        GlobalConfig2.getInstance().placementSettings = Collections.singletonList(blocked);
        FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());

        assertNull(new BannerAdController("banner-2", OptBannerType.TYPE_BANNER_320_50)
                .showCachedBanner(container, 0, "home", OptAdSceneType.BANNER, listener));
        // A blocked scene reports 302, apart from the 301 of an empty cache.
        assertEquals(Collections.singletonList(302), failures);
    }
}
