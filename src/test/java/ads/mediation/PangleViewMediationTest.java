/*
 * Checks Pangle banner and native rendering, with platform id 6. setUp starts the SDK and PAGSdk
 * with an app id, idles the main looper and builds an activity. Each test loads a priced unit,
 * confirms it is ready, and shows that render(null) returns null. It then renders into a real view
 * tree and checks the view contents and the recorded events.
 */
package ads.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.api.init.PAGConfig;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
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

import adfills.UnitFills;
import ads.config.AdSdk;
import ads.nativeview.NativeAdLayout2;
import app.context.AppContextProvider;

@RunWith(RobolectricTestRunner.class)
public class PangleViewMediationTest {
    private Activity activity;

    @Before
    public void start() {
        AdSdk.getInstance();
        AppContextProvider.getInstance().setContext(RuntimeEnvironment.getApplication());
        // PAGSdk must be started, and the looper idled, before any unit calls initPlatform.
        PAGSdk.init(RuntimeEnvironment.getApplication(), new PAGConfig.Builder().appId("pangle-app").build(), null);
        shadowOf(Looper.getMainLooper()).idle();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void clear() {
        // Drops the Pangle fills after each test.
        UnitFills.PANGLE.clear();
    }

    private static OptAdInfoInner info(String unitId, int adType) {
        // Every unit here carries platform id 6, echoed in the events as "app:shown 6".
        return new Gson().fromJson("{\"adId\":\"" + unitId + "\",\"adType\":" + adType + ",\"platformId\":6}", OptAdInfoInner.class);
    }

    @Test
    public void bannerRendersInItsContainer() {
        UnitFills.PANGLE.price("pg-banner", 0.7);
        RecordingListener events = new RecordingListener();
        // The ad is built with price 0, so the 0.7 checked below comes from the fill.
        BannerAd ad = new BannerAd(info("pg-banner", 1), 0, events);
        ad.renderListener = events;
        ad.initPlatform();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ad.isReady());
        assertEquals(0.7, ad.adInfo.getEcpm(), 0.0);

        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // Rendering with no container returns null and adds no event; the exact list below has no
        // entry for it.
        assertNull(ad.render(null));
        // A container attached to the activity's content gets the banner view.
        assertNotNull(ad.render(container));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, container.getChildCount());
        // Clicking the banner child is what adds the click report and app click to the list.
        container.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("loaded", "ecpm 0.7", "loadSuccess2", "app:shown 6", "clickedReport", "app:clicked"), events.events);
    }

    @Test
    public void nativeFillsTheLayoutSlots() {
        UnitFills.PANGLE.price("pg-native", 1.1);
        RecordingListener events = new RecordingListener();
        NativeAd2 ad = new NativeAd2(info("pg-native", 3), 0, events);
        ad.renderListener = events;
        ad.initPlatform();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ad.isReady());

        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        NativeAdLayout2 layout = new NativeAdLayout2(activity);
        TextView title = new TextView(activity);
        layout.addView(title);
        layout.setTitleView(title);
        layout.setMediaView(new FrameLayout(activity));
        parent.addView(layout);
        // Native rendering also returns null when given no layout, and then succeeds on a layout
        // with a registered title view and media view.
        assertNull(ad.render(null));
        assertNotNull(ad.render(layout));
        shadowOf(Looper.getMainLooper()).idle();
        // The title text is filled from the native ad's content.
        assertTrue(title.getText().length() > 0);
        // Only presence of the load and impression events is checked here, not their order or full
        // list.
        assertTrue(events.events.toString(), events.events.containsAll(Arrays.asList("loaded", "app:shown 6")));
    }
}
