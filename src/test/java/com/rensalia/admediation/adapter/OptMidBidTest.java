/*
 * Runs a real interstitial request through the AnyThink SDK against a custom network that names
 * OptMidInterstitialAdapter. An idle InterstitialAdWorker is registered under the slot given in
 * the request's local extras. The interstitial helper builds the ad, attaches a listener that
 * writes each load result into log, loads the ad and drains the main looper, so every assertion
 * sees the settled outcome.
 */
package com.rensalia.admediation.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATFills;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ads.appopen.InterstitialAdWorker;
import ads.loader.AdLoaderManager;
import ads.placement.PlacementAdRegistry;
import ads.placement2.PlacementManager;
import app.context.AppContextProvider;

/**
 * The TopOn C2S custom bidder of a placement whose worker is not loading: no strategy takes the bid, so it fails at
 * once (the bids that loading workers answer run from the SDK's start in ads.bidding.MediationBidCacheTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class OptMidBidTest {
    /**
     * Written by the listener and read by the assertions; JUnit creates a new test instance per
     * test method, so it starts empty each time.
     */
    private final List<String> log = new ArrayList<>();

    @Before
    public void setUp() {
        AppContextProvider.getInstance().setContext(RuntimeEnvironment.getApplication());
        ATSDK.init(RuntimeEnvironment.getApplication(), "at-app", "at-key");
    }

    /**
     * Builds the request's local extras: one key carries the slot, the other a request id built
     * from it, so slot-idle gives req-slot-idle.
     */
    private static HashMap<String, Object> extra(String slot) {
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("a7Gd1nM4qX", slot);
        extra.put("e2Hj9vR3kT", "req-" + slot);
        return extra;
    }

    /**
     * Runs the tasks queued on Robolectric's paused main looper; callbacks posted there fire only
     * when this is called.
     */
    private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    private ATInterstitial interstitial(String unit, String slot) {
        ATInterstitial ad = new ATInterstitial(RuntimeEnvironment.getApplication(), unit);
        ad.setAdListener(new ATInterstitialListener() {
            @Override public void onInterstitialAdLoaded() { log.add("loaded"); }
            @Override public void onInterstitialAdLoadFail(AdError error) { log.add("failed " + error.getCode()); }
            @Override public void onInterstitialAdClicked(ATAdInfo info) { }
            @Override public void onInterstitialAdShow(ATAdInfo info) { }
            @Override public void onInterstitialAdClose(ATAdInfo info) { }
            @Override public void onInterstitialAdVideoStart(ATAdInfo info) { }
            @Override public void onInterstitialAdVideoEnd(ATAdInfo info) { }
            @Override public void onInterstitialAdVideoError(AdError error) { }
        });
        ad.setLocalExtra(extra(slot));
        ad.load();
        // Draining before returning means the listener has already logged the outcome when the
        // caller checks log.
        idle();
        return ad;
    }

    @Test
    public void aWorkerThatIsNotLoadingGetsNoBid() {
        ATFills.custom("at-custom-inter2", OptMidInterstitialAdapter.class.getName(), null);
        // The worker is registered but never marked as loading, which is the case under test.
        AdLoaderManager.getInstance().loaders.put("slot-idle", new InterstitialAdWorker("slot-idle"));
        ATInterstitial ad = interstitial("at-custom-inter2", "slot-idle");
        // Exactly one entry: a failure with code 4001 and no loaded event.
        assertEquals(List.of("failed 4001"), log);
        assertFalse(ad.isAdReady());
    }
}
