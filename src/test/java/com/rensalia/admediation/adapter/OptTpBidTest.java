/*
 * Registers a loading InterstitialAdWorker for slot-tp, whose placement holds a MediationBidCache
 * as its ad config. The test then loads a TradPlus interstitial whose unit has the
 * OptTpInterstitialAdapter custom layer and a network layer priced 0.5. The test tells which layer
 * filled by the eCPM the listener logs. Through the strategy's notify map, it checks whether a
 * custom bid reached the strategy.
 */
package com.rensalia.admediation.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.mgr.TPFills;
import com.tradplus.ads.open.TradPlusSdk;
import com.tradplus.ads.open.interstitial.InterstitialAdListener;
import com.tradplus.ads.open.interstitial.TPInterstitial;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ad.cache.SplashCache;
import ads.appopen.InterstitialAdWorker;
import ads.bidding.MediationBidCache;
import ads.loader.AdLoaderManager;
import ads.waterfall.InterstitialPlacement;

/**
 * The TradPlus C2S custom bidder for interstitials given a floor price: a load that carries one (the bid strategy's
 * loads once its unit has a cache) gets no custom bid (the bid itself runs from the SDK's start in
 * ads.bidding.MediationBidCacheTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class OptTpBidTest {
    private final List<String> log = new ArrayList<>();
    /**
     * Kept as a field so the test can inspect the same bid cache that the worker's placement
     * holds.
     */
    private MediationBidCache strategy;

    @Before
    public void setUp() {
        TradPlusSdk.initSdk(RuntimeEnvironment.getApplication(), "tp-app");
        InterstitialAdWorker worker = new InterstitialAdWorker("slot-tp");
        worker.loading.set(true); // mid-load
        worker.worker = new InterstitialPlacement("slot-tp", null, SplashCache.getInstance());
        strategy = new MediationBidCache();
        // The strategy's notify map is where the test looks for a custom bid after the load.
        worker.worker.adConfig = strategy;
        AdLoaderManager.getInstance().loaders.put("slot-tp", worker);
        // Flushes anything the SDK init or worker setup posted to the main looper before a test
        // loads.
        idle();
    }

    private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    private TPInterstitial load(String unit, String floor) {
        TPFills.custom(unit, OptTpInterstitialAdapter.class.getName(), 0, true, null);
        // The custom layer and a plain network layer at eCPM 0.5 share the unit, so if the custom
        // layer does not fill, the 0.5 layer still can.
        TPFills.network(unit, "1", 0.5, false);
        TPInterstitial ad = new TPInterstitial(RuntimeEnvironment.getApplication(), unit);
        ad.setAdListener(new InterstitialAdListener() {
            @Override public void onAdLoaded(TPAdInfo info) { log.add("loaded " + info.ecpm); }
            @Override public void onAdFailed(TPAdError error) { log.add("failed"); }
            @Override public void onAdImpression(TPAdInfo info) { }
            @Override public void onAdClicked(TPAdInfo info) { }
            @Override public void onAdClosed(TPAdInfo info) { }
            @Override public void onAdVideoStart(TPAdInfo info) { }
            @Override public void onAdVideoEnd(TPAdInfo info) { }
            @Override public void onAdVideoError(TPAdInfo info, TPAdError error) { }
        });
        HashMap<String, Object> params = new HashMap<>();
        params.put("a7Gd1nM4qX", "slot-tp");
        // The request id depends on the unit; for example, tp-custom-floor gives
        // req-tp-custom-floor.
        params.put("e2Hj9vR3kT", "req-" + unit);
        // A null floor leaves customBidPrice out of the params entirely.
        if (floor != null) params.put("customBidPrice", floor);
        ad.setCustomParams(params);
        ad.loadAd();
        idle();
        return ad;
    }

    @Test
    public void aLoadWithAFloorPriceTakesNoCustomBid() {
        load("tp-custom-floor", "1.5");
        assertEquals(1, log.size());
        // The entry is "loaded " plus the eCPM, so stripping the prefix and parsing gives 0.5, the
        // network layer's price; the custom layer did not fill.
        assertEquals(0.5, Double.parseDouble(log.get(0).substring("loaded ".length())), 0.001);
        // An empty notify map shows that no custom bid reached the strategy for this load.
        assertTrue(strategy.getTradplusNotifyMap().isEmpty());
    }
}
