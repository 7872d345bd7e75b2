/*
 * Runs BidHelper.requestBids against a LocalServer whose bid routes fill the {{AUCTION_PRICE}} and
 * {{AUCTION_LOSS_CODE}} macros in the notice URLs. setUp also installs a ConfigManager init whose
 * global settings hold a single banner floor of 0.8 for the device's country, so the S2S test can
 * check which ads take that floor. Beyond returning the round, BidHelper writes each bid back into
 * its ad: the ad gets the BidInfo and its ecpm becomes the bid price. The win notice carries the
 * second price. A round made only of platform-14 device bids ends without any request to the bid
 * route.
 */
package ads.bidding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.LongSparseArray;

import com.bytedance.sdk.openadsdk.api.init.PAGConfig;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import com.google.gson.JsonArray;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optAdApi.config.OptAdSdkConfig;
import com.jalvator.ads.optBean.net.AdPlacementData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import adfills.UnitFills;
import ads.bid.BidAggregator;
import ads.config.AdPlatformManager;
import ads.config.AdSdk;
import ads.config.ConfigResponse2;
import ads.config.CountryFloorConfig;
import ads.config.GlobalSettings;
import ads.fetch.ConfigManager;
import app.ads.core.AdPlatformFactory;
import app.context.AppContextProvider;
import io.LocaleUtils;
import json.GsonHolder;
import server.AdRoutes;
import server.BidRoutes;
import server.LocalServer;

/**
 * The mediation S2S bid: tokens from the network SDK, floors from the config's country table, the
 * bid prices written into the ads, and the notices rewritten by the network SDK.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@LooperMode(LooperMode.Mode.PAUSED)
public class BidHelperTest {
    private LocalServer server;
    private BidRoutes bidServer;
    /**
     * Rounds reported by each test's own aggregator, one entry per onAllBids call.
     */
    private final List<LongSparseArray<BidInfo>> rounds = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        AppContextProvider.getInstance().setContext(RuntimeEnvironment.getApplication());
        server = new LocalServer();
        // Pangle's SDK fills its own macros in the notice URLs.
        bidServer = BidRoutes.register(server).macros("{{AUCTION_PRICE}}", "{{AUCTION_LOSS_CODE}}");
        OptAdSdkConfig config = new OptAdSdkConfig();
        config.setAdUrl(server.url() + AdRoutes.CONFIG_PATH);
        AdSdk.getInstance().setConfig(config);
        PAGSdk.init(RuntimeEnvironment.getApplication(), new PAGConfig.Builder().appId("pag-app").build(), null);
        // Runs the SDK start posted on the paused main looper before the floor config is
        // installed.
        shadowOf(Looper.getMainLooper()).idle();

        CountryFloorConfig floor = new CountryFloorConfig();
        floor.adType = 1;
        // The row uses whatever country LocaleUtils reports, so the lookup matches under any
        // locale the test runs in.
        floor.countryCode = LocaleUtils.getCountryCode();
        floor.floorPrice = 0.8;
        ConfigResponse2.ConfigInitData init = new ConfigResponse2.ConfigInitData();
        init.globalSettings = new GlobalSettings();
        init.globalSettings.floorConfigs = List.of(floor);
        // Installed directly into ConfigManager with no config fetch; tearDown sets it back to
        // null.
        ConfigManager.getInstance().configInit = init;
    }

    @After
    public void tearDown() {
        server.stop();
        AdSdk.getInstance().setConfig(null);
        ConfigManager.getInstance().configInit = null;
    }

    /**
     * Same platform-6, bidType 1 ad with ecpm 0.5 as in BidRequesterTest; only instanceId and
     * adType vary.
     */
    private static OptAdInfoInner ad(long instanceId, int adType) {
        return GsonHolder.get().fromJson("{\"instanceId\":" + instanceId + ",\"platformId\":6,\"bidType\":1,\"adType\":"
                + adType + ",\"ecpm\":0.5}", OptAdInfoInner.class);
    }

    /**
     * Same polling as BidRequesterTest, but timed with System.nanoTime, which does not jump with
     * wall-clock changes. 5_000_000_000 ns is 5 s, and an interrupt propagates to the test.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.nanoTime() + 5_000_000_000L;
        while (!done.getAsBoolean() && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void s2sRoundUsesCountryFloorsAndSendsSdkRewrittenNotices() throws Exception {
        bidServer.price(201, 2.5).price(202, 1.2);
        OptAdInfoInner banner = ad(201, 1);
        OptAdInfoInner nativeAd = ad(202, 3);
        // Only the native ad carries a floor of its own.
        nativeAd.setCpmValueForFloor(0.3);
        // This rule has a placementId instead of a placementKey, and no abtId.
        AdPlacementData.AdPlacementRule rule = GsonHolder.get().fromJson(
                "{\"ruleId\":7,\"adExtraInfo\":{\"placementId\":\"home\"}}", AdPlacementData.AdPlacementRule.class);

        // Passed as a mutable ArrayList rather than the immutable List.of.
        BidHelper.requestBids(rule, new ArrayList<>(List.of(banner, nativeAd)), new BidAggregator() {
            @Override
            public void onAllBids(LongSparseArray<BidInfo> bids) {
                rounds.add(bids);
            }
        });
        await(() -> !rounds.isEmpty());

        JsonArray sent = bidServer.requests().get(0).getAsJsonArray("bids");
        assertEquals("pag-token-pag-app", sent.get(0).getAsJsonObject().get("buyerUid").getAsString());
        // No floor of its own: the country table's floor for banners; the native ad keeps its own.
        assertEquals(0.8, sent.get(0).getAsJsonObject().get("bidFloor").getAsDouble(), 0);
        assertEquals(0.3, sent.get(1).getAsJsonObject().get("bidFloor").getAsDouble(), 0);
        LongSparseArray<BidInfo> bids = rounds.get(0);
        // assertSame: the ad holds the very BidInfo object from the round's map.
        assertSame(bids.get(201), banner.getBidInfo());
        // The ecpm of 0.5 from the JSON is replaced by each ad's bid price, 2.5 and 1.2.
        assertEquals(2.5, banner.getEcpm(), 0);
        assertEquals(1.2, nativeAd.getEcpm(), 0);

        // The listeners are reached through the BidInfo that BidHelper set on each ad.
        banner.getBidInfo().getBidListener().notifyWin(banner, nativeAd);
        nativeAd.getBidInfo().getBidListener().notifyLoss(nativeAd, banner, BidResult.LOST_TO_HIGHER_BIDDER);
        // Only win and loss are awaited; no bill notice is checked on this path.
        await(() -> bidServer.notices(BidRoutes.WIN_PATH).size() == 1 && bidServer.notices(BidRoutes.LOSS_PATH).size() == 1);

        // The winner pays the second price; the loser learns the winning price and code 2 (outbid).
        assertEquals("instance=201&price=1.2", bidServer.notices(BidRoutes.WIN_PATH).get(0));
        assertEquals("instance=202&price=2.5&reason=2", bidServer.notices(BidRoutes.LOSS_PATH).get(0));
    }

    @Test
    public void clientBidsRunOnTheirPlatformAndEndTheRound() throws Exception {
        // Mintegral (14) bids on the device: its platform starts, then its bid config asks the SDK.
        AdPlatformManager.getInstance().platformConfig = null;
        AdPlatformManager.getInstance().addPlatform(AdPlatformFactory.createPlatformById(14, "mb-app#mb-key"));
        UnitFills.MINTEGRAL.price("mb-inter", 1.5);
        OptAdInfoInner priced = GsonHolder.get().fromJson(
                "{\"instanceId\":301,\"platformId\":14,\"bidType\":2,\"adType\":2,\"adId\":\"mb-inter\"}", OptAdInfoInner.class);
        try {
            // The rule comes from PlacementRuleFactory instead of JSON.
            BidHelper.requestBids(PlacementRuleFactory.createRule(2, "home"), new ArrayList<>(List.of(priced)), new BidAggregator() {
                @Override
                public void onAllBids(LongSparseArray<BidInfo> bids) {
                    rounds.add(bids);
                }
            });
            await(() -> !rounds.isEmpty());
        } finally {
            // Clears the shared unit prices even if the wait fails.
            UnitFills.MINTEGRAL.clear();
        }

        assertEquals(1, rounds.size());
        assertEquals(1.5, rounds.get(0).get(301).getPrice(), 0);
        // A round with only device bids sends nothing to the bid route.
        assertTrue(bidServer.requests().isEmpty());
    }
}
