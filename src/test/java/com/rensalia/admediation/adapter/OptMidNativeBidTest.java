package com.rensalia.admediation.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATFills;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeNetworkListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import adapter.BannerAdAdapter;
import ads.placement3.PlacementRegistry;
import app.context.AppContextProvider;

/**
 * The TopOn C2S custom bidder: a native placement whose config names OptMidNativeAdapter. The SDK creates the
 * adapter by that name and asks it for a bid; it hands the bid to the loading worker of the placement named in the
 * request (a MIX BannerAdAdapter, as PlacementRegistry builds it), and the ad comes back with the worker's price.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class OptMidNativeBidTest {
    private final List<String> log = new ArrayList<>();

    @Before
    public void setUp() {
        AppContextProvider.getInstance().setContext(RuntimeEnvironment.getApplication());
        ATSDK.init(RuntimeEnvironment.getApplication(), "at-app", "at-key");
    }

    private ATNative request(String unit, String slot) {
        ATNative atNative = new ATNative(RuntimeEnvironment.getApplication(), unit, new ATNativeNetworkListener() {
            @Override public void onNativeAdLoaded() { log.add("loaded"); }
            @Override public void onNativeAdLoadFail(AdError error) { log.add("failed " + error.getCode()); }
        });
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("a7Gd1nM4qX", slot);
        extra.put("e2Hj9vR3kT", "req-" + slot);
        atNative.setLocalExtra(extra);
        atNative.makeAdRequest();
        shadowOf(Looper.getMainLooper()).idle();
        return atNative;
    }

    @Test
    public void customNetworkBidsWithTheLoadingWorkersPrice() {
        ATFills.custom("at-custom-native", OptMidNativeAdapter.class.getName(), null);
        BannerAdAdapter worker = new BannerAdAdapter("slot-n");
        worker.working = true; // mid-load
        worker.customEcpm = 2.5;
        PlacementRegistry.getInstance().controllers.put("slot-n", worker);

        ATNative atNative = request("at-custom-native", "slot-n");
        assertTrue(log.isEmpty()); // the bid waits for the worker
        worker.applyCustomAssistEcpm();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("loaded"), log);
        ATAdInfo top = atNative.checkAdStatus().getATTopAdInfo();
        assertEquals(2.5, top.getEcpm(), 0.001);
        assertEquals("custom", top.getNetworkName());
        assertEquals("admob", top.getExtInfoMap().get("custom"));
    }

    @Test
    public void customNetworkWithNoLoadingWorkerFailsAtOnce() {
        ATFills.custom("at-custom-native2", OptMidNativeAdapter.class.getName(), null);
        ATNative atNative = request("at-custom-native2", "slot-none");
        assertEquals(List.of("failed 4001"), log);
        assertFalse(atNative.checkAdStatus().isReady());
    }
}
