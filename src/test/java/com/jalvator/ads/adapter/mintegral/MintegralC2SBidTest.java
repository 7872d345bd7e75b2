/*
 * Runs the Mintegral adapter under Robolectric in two ways. First it makes client-to-server bids
 * for a priced unit, an unpriced unit and a null ad info, then sends win and loss notices through
 * the winning bid's listener. Second it builds the platform from its "app#key" config string.
 * UnitFills.MINTEGRAL holds the unit prices the SDK answers with and records every notice; it is
 * cleared after each test. The main looper is idled after SDK init and after the bids because
 * their results arrive as posted messages.
 */
package com.jalvator.ads.adapter.mintegral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.Gson;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optActualAd.ad.BidCallback;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.system.MBridgeSDKImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import adfills.UnitFills;
import ads.adapter2.BidAdapter;
import ads.bidding.BidInfo;
import ads.bidding.BidResult;
import ads.init.InitError;
import ads.init.InitListener;
import app.ads.core.AdPlatformFactory;
import app.context.AppContextProvider;

@RunWith(RobolectricTestRunner.class)
public class MintegralC2SBidTest {
    /**
     * Only the callback fills these two lists.
     */
    private final List<BidInfo> bids = new ArrayList<>();
    private final List<String> failures = new ArrayList<>();
    private final BidCallback callback = new BidCallback() {
        @Override
        public void onSuccess(BidInfo bidInfo) {
            bids.add(bidInfo);
        }

        @Override
        public void onFailure(String error) {
            failures.add(error);
        }
    };

    @After
    public void clear() {
        UnitFills.MINTEGRAL.clear();
    }

    /**
     * Parses the ad info from JSON, so the unit id is the only field that varies between calls.
     */
    private static OptAdInfoInner interstitial(String unitId) {
        return new Gson().fromJson("{\"adId\":\"" + unitId + "\",\"adType\":2,\"platformId\":14}", OptAdInfoInner.class);
    }

    @Test
    public void bidCarriesTheUnitPriceAndSendsItsNotices() {
        Context context = RuntimeEnvironment.getApplication();
        MBridgeSDKImpl sdk = MBridgeSDKFactory.getMBridgeSDK();
        // Bidding needs an initialized SDK; idling lets the posted part of init finish first.
        sdk.init(sdk.getMBConfigurationMap("mb-app", "mb-key"), context);
        shadowOf(Looper.getMainLooper()).idle();
        // Only mb-inter gets a price, so it is the only unit that can produce a bid.
        UnitFills.MINTEGRAL.price("mb-inter", 1.5);

        MintegralBidConfig config = new MintegralBidConfig();
        config.executeC2SBid(context, "", interstitial("mb-inter"), callback);
        config.executeC2SBid(context, "", interstitial("mb-unpriced"), callback);
        // This call comes after the unpriced one, yet its failure is first in the list below. The
        // null check answers at once, while the unpriced unit's answer only arrives once the
        // looper idles.
        config.executeC2SBid(context, "", null, callback);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, bids.size());
        BidInfo bid = bids.get(0);
        assertEquals(1.5, bid.getPrice(), 0.0);
        assertEquals("USD", bid.getCurrency());
        assertEquals(Arrays.asList("adDataInfo == null", "no bid for unit mb-unpriced"), failures);

        // Each notice is recorded as the kind, the unit and the price, and a loss adds a code:
        // TIMEOUT is sent as 2, LOST_TO_HIGHER_BIDDER as 102 and AD_LOAD_FAIL as 3001.
        bid.getBidListener().notifyWin(null, null);
        bid.getBidListener().notifyLoss(null, null, BidResult.TIMEOUT);
        bid.getBidListener().notifyLoss(null, null, BidResult.LOST_TO_HIGHER_BIDDER);
        bid.getBidListener().notifyLoss(null, null, BidResult.AD_LOAD_FAIL);
        assertEquals(Arrays.asList("win mb-inter 1.5", "loss mb-inter 1.5 2", "loss mb-inter 1.5 102",
                "loss mb-inter 1.5 3001"), UnitFills.MINTEGRAL.notices);
    }

    @Test
    public void platformFromItsConfigStartsTheSdk() {
        Context context = RuntimeEnvironment.getApplication();
        AppContextProvider.getInstance().setContext(context);
        // Platform id 14 gives the Mintegral adapter class. The part of the config string before
        // '#' becomes the app id, as the bidding token checked below shows.
        BidAdapter platform = AdPlatformFactory.createPlatformById(14, "mb-app#mb-key");
        assertEquals(MintegralActualAdAdapter.class, platform.getAdapterClass());

        List<String> inits = new ArrayList<>();
        platform.loadAd(new InitListener() {
            @Override
            public void onInitSuccess(int platformId) {
                inits.add("ok " + platformId);
            }

            @Override
            public void onInitFailure(int platformId, InitError error) {
                inits.add("failed " + platformId);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("ok 14"), inits);
        assertTrue(platform.isReady());
        // The token is built from that app id, so it confirms which part of the config string init
        // used.
        assertEquals("mb-buyer-mb-app", new MintegralBidConfig().getBiddingToken(context));
    }
}
