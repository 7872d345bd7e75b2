/*
 * Tests that AdPlatformFactory.createPlatformById turns a platform id and a config string into a
 * BidAdapter with the matching adapter class, and that loadAd reports initialisation to an
 * InitListener. setUp gives AppContextProvider the Robolectric Application before any platform is
 * made. The listener records each callback as a string, so assertions compare the exact sequence.
 * Platform 26 reports before loadAd returns, while platform 22 reports only after the main looper
 * idles.
 */
package com.jalvator.ads.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalvator.ads.adapter.topon.ToponActualAdapter;
import com.jalvator.ads.adapter.tradplus.TradplusActualAdAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import ads.adapter2.BidAdapter;
import ads.init.InitError;
import ads.init.InitListener;
import app.ads.core.AdPlatformFactory;
import app.context.AppContextProvider;

/** TopOn (26) and TradPlus (22) made by AdPlatformFactory from their config values, then started. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class NetworkPlatformsTest {
    /**
     * JUnit makes a new instance for each test, so this list starts empty every time.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Each callback becomes "ok <id>" or "fail <id> <message>", so a failure shows its reason in
     * the assertion.
     */
    private final InitListener listener = new InitListener() {
        @Override
        public void onInitSuccess(int platformId) {
            events.add("ok " + platformId);
        }

        @Override
        public void onInitFailure(int platformId, InitError error) {
            events.add("fail " + platformId + " " + error.getMessage());
        }
    };

    @Before
    public void setUp() {
        // The context is set before any platform is created or started.
        AppContextProvider.getInstance().setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void toponStartsFromAppIdAndKey() {
        // The config holds two parts joined by '#'.
        BidAdapter topon = AdPlatformFactory.createPlatformById(26, "topon-app#topon-key");
        assertEquals(26, topon.getPlatformId());
        assertEquals(ToponActualAdapter.class, topon.getAdapterClass());

        topon.loadAd(listener);
        // Success is recorded before loadAd returns, with no looper idle in between.
        assertEquals(List.of("ok 26"), events);
        assertTrue(topon.isReady());
        // Without both parts of "appId#appKey" no platform is made.
        assertNull(AdPlatformFactory.createPlatformById(26, "topon-app"));
    }

    @Test
    public void tradplusReportsInitFromTheSdkCallback() {
        // Platform 22 takes a single config value.
        BidAdapter tradplus = AdPlatformFactory.createPlatformById(22, "tp-app");
        assertEquals(TradplusActualAdAdapter.class, tradplus.getAdapterClass());

        tradplus.loadAd(listener);
        // The init callback is posted to the main looper, so nothing is recorded until it idles.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("ok 22"), events);
        assertTrue(tradplus.isReady());
    }
}
