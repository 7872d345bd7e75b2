/*
 * Loads TradPlus rewarded ads for units whose waterfall is registered through TPFills with an
 * OptTpRewardAdapter1 custom layer, in one test above an ordinary network layer. The load helper
 * attaches a listener that appends one event per load outcome, loads, and drains the main looper,
 * so each test reads the settled events list.
 */
package com.rensalia.admediation.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.mgr.TPFills;
import com.tradplus.ads.open.TradPlusSdk;
import com.tradplus.ads.open.reward.RewardAdListener;
import com.tradplus.ads.open.reward.TPReward;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The virtual waterfall layer that TradPlus creates by the class name its config gives never fills; lower layers still do. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class VirtualWaterfallLayerTest {
    /**
     * One entry per load outcome; a loaded entry is "loaded " followed by the eCPM.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        TradPlusSdk.initSdk(RuntimeEnvironment.getApplication(), "tp-app");
        // Drains whatever the init posted to the main looper before a test starts loading.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TPReward load(String unitId) {
        TPReward reward = new TPReward(RuntimeEnvironment.getApplication(), unitId);
        reward.setAdListener(new RewardAdListener() {
            @Override public void onAdLoaded(TPAdInfo info) { events.add("loaded " + info.ecpm); }
            @Override public void onAdFailed(TPAdError error) { events.add("failed"); }
            @Override public void onAdImpression(TPAdInfo info) { }
            @Override public void onAdClicked(TPAdInfo info) { }
            @Override public void onAdClosed(TPAdInfo info) { }
            @Override public void onAdReward(TPAdInfo info) { }
            @Override public void onAdVideoStart(TPAdInfo info) { }
            @Override public void onAdVideoEnd(TPAdInfo info) { }
            @Override public void onAdVideoError(TPAdInfo info, TPAdError error) { }
        });
        reward.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        return reward;
    }

    @Test
    public void virtualLayerFailsAndTheNetworkBelowFills() {
        // The custom layer is priced 9.0, above the network's 2.0, yet the single loaded event
        // carries 2.0, so the fill came from the network layer.
        TPFills.custom("tp-virtual", OptTpRewardAdapter1.class.getName(), 9.0, false, null);
        TPFills.network("tp-virtual", "1", 2.0, false);
        load("tp-virtual");
        assertEquals(1, events.size());
        assertEquals(2.0, Double.parseDouble(events.get(0).substring("loaded ".length())), 0.01);
    }

    @Test
    public void aWaterfallOfOnlyTheVirtualLayerFails() {
        // With no layer besides the custom one, the load ends in exactly one failed event and the
        // ad is not ready.
        TPFills.custom("tp-only-virtual", OptTpRewardAdapter1.class.getName(), 9.0, false, null);
        assertFalse(load("tp-only-virtual").isReady());
        assertEquals(List.of("failed"), events);
    }
}
