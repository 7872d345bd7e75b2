package com.rensalia.admediation.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.ATFills;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdExtraInfo;
import com.anythink.splashad.api.ATSplashAdListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ad.cache.BannerCache;
import ad.cache.BidCache;
import ad.cache.SplashCache;
import ads.appopen.AppOpenAdLoader;
import ads.appopen.BannerAdWorker;
import ads.appopen.InterstitialAdWorker;
import ads.bidding.MediationBidCache;
import ads.loader.AdLoaderManager;
import ads.placement.PlacementAdRegistry;
import ads.placement2.PlacementManager;
import ads.waterfall.AppOpenWorker;
import ads.waterfall.BannerWorker;
import ads.waterfall.InterstitialPlacement;
import app.context.AppContextProvider;

/**
 * The TopOn C2S custom bidders for banner, interstitial and splash: the SDK creates the OptMid* adapter the config
 * names and asks it for a bid; it hands its callback to the loading worker of the placement named in the request (as
 * PlacementManager, AdLoaderManager and PlacementAdRegistry hold them), whose bid strategy keeps it by request id and
 * answers with its price; the custom ad then stays ready until the strategy releases it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class OptMidBidTest {
    private final List<String> log = new ArrayList<>();

    @Before
    public void setUp() {
        AppContextProvider.getInstance().setContext(RuntimeEnvironment.getApplication());
        ATSDK.init(RuntimeEnvironment.getApplication(), "at-app", "at-key");
    }

    private static HashMap<String, Object> extra(String slot) {
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("a7Gd1nM4qX", slot);
        extra.put("e2Hj9vR3kT", "req-" + slot);
        return extra;
    }

    private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    /** The worker's strategy got the bid under its request id and answers it with the price. */
    private void answer(MediationBidCache strategy, String slot, double price) {
        assertTrue(log.isEmpty()); // the bid waits for the worker
        strategy.getToponNotifyMap().get("req-" + slot).setEcpm(price);
        idle();
    }

    private static void assertCustomWin(ATAdStatusInfo status, double price) {
        ATAdInfo top = status.getATTopAdInfo();
        assertEquals(price, top.getEcpm(), 0.001);
        assertEquals("custom", top.getNetworkName());
        assertEquals("admob", top.getExtInfoMap().get("custom"));
    }

    private ATBannerView banner(String unit, String slot) {
        ATBannerView view = new ATBannerView(RuntimeEnvironment.getApplication());
        view.setPlacementId(unit);
        view.setBannerAdListener(new ATBannerListener() {
            @Override public void onBannerLoaded() { log.add("loaded"); }
            @Override public void onBannerFailed(AdError error) { log.add("failed " + error.getCode()); }
            @Override public void onBannerClicked(ATAdInfo info) { }
            @Override public void onBannerShow(ATAdInfo info) { }
            @Override public void onBannerClose(ATAdInfo info) { }
            @Override public void onBannerAutoRefreshed(ATAdInfo info) { }
            @Override public void onBannerAutoRefreshFail(AdError error) { }
        });
        view.setLocalExtra(extra(slot));
        view.loadAd();
        idle();
        return view;
    }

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
        idle();
        return ad;
    }

    private ATSplashAd splash(String unit, String slot) {
        ATSplashAd ad = new ATSplashAd(RuntimeEnvironment.getApplication(), unit, new ATSplashAdListener() {
            @Override public void onAdLoaded(boolean isTimeout) { log.add("loaded"); }
            @Override public void onAdLoadTimeout() { }
            @Override public void onNoAdError(AdError error) { log.add("failed " + error.getCode()); }
            @Override public void onAdShow(ATAdInfo info) { }
            @Override public void onAdClick(ATAdInfo info) { }
            @Override public void onAdDismiss(ATAdInfo info, ATSplashAdExtraInfo extraInfo) { }
        }, 5000);
        ad.setLocalExtra(extra(slot));
        ad.loadAd();
        idle();
        return ad;
    }

    @Test
    public void bannerBidsWithTheLoadingWorkersPrice() {
        ATFills.custom("at-custom-banner", OptMidBannerAdapter.class.getName(), null);
        BannerAdWorker worker = new BannerAdWorker("slot-b");
        worker.loading.set(true); // mid-load
        worker.worker = new BannerWorker("slot-b", null, BannerCache.getInstance());
        MediationBidCache strategy = new MediationBidCache();
        worker.worker.loader = strategy;
        PlacementManager.getInstance().placements.put("slot-b", worker);

        ATBannerView view = banner("at-custom-banner", "slot-b");
        answer(strategy, "slot-b", 1.8);

        assertEquals(List.of("loaded"), log);
        assertCustomWin(view.checkAdStatus(), 1.8);
        strategy.getToponNotifyMap().remove("req-slot-b").release();
        assertFalse(view.checkAdStatus().isReady());
    }

    @Test
    public void interstitialBidsWithTheLoadingWorkersPrice() {
        ATFills.custom("at-custom-inter", OptMidInterstitialAdapter.class.getName(), null);
        InterstitialAdWorker worker = new InterstitialAdWorker("slot-i");
        worker.loading.set(true);
        worker.worker = new InterstitialPlacement("slot-i", null, SplashCache.getInstance());
        MediationBidCache strategy = new MediationBidCache();
        worker.worker.adConfig = strategy;
        AdLoaderManager.getInstance().loaders.put("slot-i", worker);

        ATInterstitial ad = interstitial("at-custom-inter", "slot-i");
        answer(strategy, "slot-i", 3.2);

        assertEquals(List.of("loaded"), log);
        assertTrue(ad.isAdReady());
        assertCustomWin(ad.checkAdStatus(), 3.2);
    }

    @Test
    public void splashBidsWithTheLoadingWorkersPrice() {
        ATFills.custom("at-custom-splash", OptMidSplashAdapter.class.getName(), null);
        AppOpenAdLoader worker = new AppOpenAdLoader("slot-s");
        worker.working.set(true);
        worker.worker = new AppOpenWorker("slot-s", null, BidCache.getInstance());
        MediationBidCache strategy = new MediationBidCache();
        worker.worker.loader = strategy;
        PlacementAdRegistry.getInstance().loaders.put("slot-s", worker);

        ATSplashAd ad = splash("at-custom-splash", "slot-s");
        answer(strategy, "slot-s", 0.9);

        assertEquals(List.of("loaded"), log);
        assertTrue(ad.isAdReady());
        assertCustomWin(ad.checkAdStatus(), 0.9);
    }

    @Test
    public void aWorkerThatIsNotLoadingGetsNoBid() {
        ATFills.custom("at-custom-inter2", OptMidInterstitialAdapter.class.getName(), null);
        AdLoaderManager.getInstance().loaders.put("slot-idle", new InterstitialAdWorker("slot-idle"));
        ATInterstitial ad = interstitial("at-custom-inter2", "slot-idle");
        assertEquals(List.of("failed 4001"), log);
        assertFalse(ad.isAdReady());
    }
}
