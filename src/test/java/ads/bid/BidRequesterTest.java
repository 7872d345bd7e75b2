/*
 * Drives BidRequester.requestBids end to end on a paused main looper. setUp points the SDK config
 * at a fresh LocalServer with bid routes, registers a stub bid adapter for platform 6 and starts
 * its SDK, and each finished round is captured through the aggregator field. Posted work runs only
 * when a test idles the looper, so await pumps it while polling for the round or the notices. The
 * first test checks the outgoing request body and then the win, bill and loss notices. The other
 * two check rounds that end without any request to the bid route.
 */
package ads.bid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.util.LongSparseArray;

import com.bytedance.sdk.openadsdk.api.init.PAGConfig;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import com.google.gson.JsonObject;
import com.jalvator.ads.adapter.pangle.PangleActualAdAdapter;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optActualAd.ad.BaseActualAdAdapter;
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

import ads.adapter2.BidAdapter;
import ads.bidding.BidInfo;
import ads.bidding.BidResult;
import ads.config.AdPlatformManager;
import ads.config.AdSdk;
import ads.init.InitListener;
import adfills.UnitFills;
import app.ads.core.AdPlatformFactory;
import app.context.AppContextProvider;
import json.GsonHolder;
import server.AdRoutes;
import server.BidRoutes;
import server.LocalServer;

/** An S2S bid round against the local bid route, then the win and loss notices of its two bids. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@LooperMode(LooperMode.Mode.PAUSED)
public class BidRequesterTest {
    private LocalServer server;
    /**
     * Route helper over server. price(instance, value) sets what the bid route answers for an
     * instance, requests() holds each posted bid body as JSON, and notices(path) holds the query
     * strings received on a notice path.
     */
    private BidRoutes bidServer;
    /**
     * Each onAllBids call appends one map, so the list's size counts how many times a round ended;
     * the tests expect exactly one.
     */
    private final List<LongSparseArray<BidInfo>> rounds = new ArrayList<>();
    private final BidAggregator aggregator = new BidAggregator() {
        @Override
        public void onAllBids(LongSparseArray<BidInfo> bids) {
            rounds.add(bids);
        }
    };

    @Before
    public void setUp() throws Exception {
        AppContextProvider.getInstance().setContext(RuntimeEnvironment.getApplication());
        server = new LocalServer();
        bidServer = BidRoutes.register(server);
        OptAdSdkConfig config = new OptAdSdkConfig();
        // The ad URL points at the local server, so requests built from this config are answered
        // by the routes registered above.
        config.setAdUrl(server.url() + AdRoutes.CONFIG_PATH);
        AdSdk.getInstance().setConfig(config);
        // The manager is reached through getInstance and outlives a single test, so its
        // platformConfig field is reset before platforms are added.
        AdPlatformManager.getInstance().platformConfig = null;
        // Pangle (6) registered and its SDK started, so its bid config hands out a bidding token.
        AdPlatformManager.getInstance().addPlatform(new BidAdapter() {
            @Override public Class<? extends BaseActualAdAdapter> getAdapterClass() { return PangleActualAdAdapter.class; }
            @Override public int getPlatformId() { return 6; }
            // loadAd never calls its listener, so the stub relies on isReady answering true.
            @Override public void loadAd(InitListener listener) { }
            @Override public boolean isReady() { return true; }
        });
        PAGSdk.init(RuntimeEnvironment.getApplication(), new PAGConfig.Builder().appId("pag-app").build(), null);
        // Runs whatever PAGSdk.init posted on the paused main looper, so the SDK is started before
        // any test body runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        // setUp builds a new server for every test, so recorded requests and notices never carry
        // over.
        server.stop();
        // The config lives on AdSdk's shared instance and still points at the stopped server, so
        // it is cleared here.
        AdSdk.getInstance().setConfig(null);
    }

    /**
     * Builds a platform-6 ad with bidType 1 (the client-bid test uses 2) and ecpm 0.5; for example
     * ad(101, 1) gives instance 101 with adType 1.
     */
    private static OptAdInfoInner ad(long instanceId, int adType) {
        return GsonHolder.get().fromJson("{\"instanceId\":" + instanceId + ",\"platformId\":6,\"bidType\":1,\"adType\":"
                + adType + ",\"ecpm\":0.5}", OptAdInfoInner.class);
    }

    /**
     * ruleId 7 and abtId 8 are fixed. The key lands in adExtraInfo.placementKey, and rule("") is
     * how the second test gets a rule whose key is empty.
     */
    private static AdPlacementData.AdPlacementRule rule(String placementKey) {
        return GsonHolder.get().fromJson("{\"ruleId\":7,\"abtId\":8,\"adExtraInfo\":{\"placementKey\":\"" + placementKey + "\"}}",
                AdPlacementData.AdPlacementRule.class);
    }

    /**
     * Polls done every 20 ms for up to 5000 ms of wall time, idling the main looper on each pass
     * so callbacks posted there can run. A final check fails the test with "timed out" if done
     * never held.
     */
    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(0);
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void bidRoundAnswersFromTheServerPricesAndSendsWinAndLossNotices() {
        // Instances 101 and 102 get prices; 103 gets none, so the round should hold two bids.
        bidServer.price(101, 2.5).price(102, 1.2);
        OptAdInfoInner banner = ad(101, 1);
        OptAdInfoInner other = ad(102, 3);
        OptAdInfoInner unpriced = ad(103, 3);

        BidRequester.requestBids(rule("pk-1"), List.of(banner, other, unpriced), aggregator);
        await(() -> !rounds.isEmpty());

        assertEquals(1, rounds.size());
        LongSparseArray<BidInfo> bids = rounds.get(0);
        // Instance 103 had no server price and is left out of the map, not entered with a zero
        // price.
        assertEquals(2, bids.size());
        assertEquals(2.5, bids.get(101).getPrice(), 0);
        assertEquals(1.2, bids.get(102).getPrice(), 0);
        // The single recorded request body; bids[0] carries the banner's data.
        JsonObject request = bidServer.requests().get(0);
        JsonObject first = request.getAsJsonArray("bids").get(0).getAsJsonObject();
        // buyerUid carries the token of the SDK started for app id pag-app.
        assertEquals("pag-token-pag-app", first.get("buyerUid").getAsString());
        assertEquals("pk-1", first.get("placementKey").getAsString());
        // The banner (adType 1) is sent 320 wide, and the entry at index 1, an adType 3 ad, is
        // sent 1200 wide.
        assertEquals(320, first.get("width").getAsInt());
        assertEquals(1200, request.getAsJsonArray("bids").get(1).getAsJsonObject().get("width").getAsInt());
        // metadata.placementId carries the rule's placement key.
        assertEquals("pk-1", request.getAsJsonObject("metadata").get("placementId").getAsString());

        // Each ad carries its own bid when the notices are sent, as it would after a round.
        banner.setBidInfo(bids.get(101));
        other.setBidInfo(bids.get(102));
        // Winner 101 beat 102; this single notifyWin call must produce both a win and a bill
        // notice.
        bids.get(101).getBidListener().notifyWin(banner, other);
        bids.get(102).getBidListener().notifyLoss(other, banner, BidResult.LOST_TO_HIGHER_BIDDER);
        // Notices arrive asynchronously, so one wait covers all three paths, each of which must
        // reach exactly one.
        await(() -> bidServer.notices(BidRoutes.WIN_PATH).size() == 1 && bidServer.notices(BidRoutes.BILL_PATH).size() == 1
                && bidServer.notices(BidRoutes.LOSS_PATH).size() == 1);

        // Here the win and bill notices carry the winner's own price of 2.5, not the runner-up's
        // 1.2.
        assertEquals("instance=101&price=2.5", bidServer.notices(BidRoutes.WIN_PATH).get(0));
        assertEquals("instance=101&price=2.5", bidServer.notices(BidRoutes.BILL_PATH).get(0));
        // The loser is told the winning price and why it lost.
        assertEquals("instance=102&price=2.5&reason=102", bidServer.notices(BidRoutes.LOSS_PATH).get(0));
    }

    @Test
    public void ruleWithoutPlacementKeyEndsTheRoundOnceWithoutARequest() {
        // A price is set for the instance, so the absence of a request can only come from the
        // missing key.
        bidServer.price(101, 2.5);

        BidRequester.requestBids(rule(""), List.of(ad(101, 1)), aggregator);
        // A single idle and no await: the round must end from work already posted on the main
        // looper, without waiting on the network.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, rounds.size());
        // The round still reports once, with an empty map.
        assertEquals(0, rounds.get(0).size());
        assertTrue(bidServer.requests().isEmpty());
    }

    @Test
    public void clientBidsRunOnTheirPlatformAndEndTheRound() throws Exception {
        // Mintegral (14) bids on the device: its platform starts, then its bid config asks the SDK.
        AdPlatformManager.getInstance().addPlatform(AdPlatformFactory.createPlatformById(14, "mb-app#mb-key"));
        // Unit mb-inter answers 1.5; mb-none is never priced.
        UnitFills.MINTEGRAL.price("mb-inter", 1.5);
        // bidType 2 with an adId: these ads are priced by their platform's unit, not by the bid
        // route.
        OptAdInfoInner priced = GsonHolder.get().fromJson(
                "{\"instanceId\":301,\"platformId\":14,\"bidType\":2,\"adType\":2,\"adId\":\"mb-inter\"}", OptAdInfoInner.class);
        OptAdInfoInner unpriced = GsonHolder.get().fromJson(
                "{\"instanceId\":302,\"platformId\":14,\"bidType\":2,\"adType\":2,\"adId\":\"mb-none\"}", OptAdInfoInner.class);
        // The finally clears the shared fills even when await times out, so later tests start with
        // none.
        try {
            BidRequester.requestBids(rule("pk-1"), List.of(priced, unpriced), aggregator);
            await(() -> !rounds.isEmpty());
        } finally {
            UnitFills.MINTEGRAL.clear();
        }

        assertEquals(1, rounds.size());
        // Only instance 301 has a bid; 302's unit was never priced, so it drops out.
        assertEquals(1, rounds.get(0).size());
        assertEquals(1.5, rounds.get(0).get(301).getPrice(), 0);
        // The bid route, though still available from setUp, receives no request.
        assertTrue(bidServer.requests().isEmpty());
    }
}
