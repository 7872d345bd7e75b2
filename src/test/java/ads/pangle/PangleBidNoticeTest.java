/*
 * Robolectric test of a Pangle banner loaded through PAGSdk with a price set in UnitFills.PANGLE.
 * It checks that the price comes back in the ad's media extras. It then checks that the win and
 * loss notices sent through BannerBidding are recorded against the unit, in call order.
 */
package ads.pangle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdLoadListener;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerRequest;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerSize;
import com.bytedance.sdk.openadsdk.api.init.PAGConfig;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import com.google.gson.Gson;
import com.jalvator.ads.ad.data.OptAdInfoInner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import adfills.UnitFills;
import ads.bidding.BidResult;

@RunWith(RobolectricTestRunner.class)
public class PangleBidNoticeTest {
    @After
    public void clear() {
        // UnitFills.PANGLE keeps its prices and notices across tests in the JVM, so clearing it
        // after each test keeps one test's notices out of the next test's assertion.
        UnitFills.PANGLE.clear();
    }

    @Test
    public void winAndLossNoticesReachTheLoadedAd() {
        PAGSdk.init(RuntimeEnvironment.getApplication(), new PAGConfig.Builder().appId("pangle-app").build(), null);
        // Lets anything init posted to the main looper run before the load starts.
        shadowOf(Looper.getMainLooper()).idle();
        // Sets 2.5 as this unit's price, which the loaded ad reports as its "price" media extra.
        UnitFills.PANGLE.price("banner-unit", 2.5);
        // A one-element array lets the anonymous listener hand the ad out, since a local variable
        // could not be assigned from inside it.
        PAGBannerAd[] loaded = new PAGBannerAd[1];
        PAGBannerAd.loadAd("banner-unit", new PAGBannerRequest(PAGBannerSize.BANNER_W_320_H_50), new PAGBannerAdLoadListener() {
            @Override
            public void onAdLoaded(PAGBannerAd ad) {
                loaded[0] = ad;
            }

            @Override
            public void onError(int code, String message) {
            }
        });
        // The load result arrives through the main looper, so loaded[0] is set only after this
        // idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2.5, (Double) loaded[0].getMediaExtraInfo().get("price"), 0.0);

        BannerBidding bidding = new BannerBidding(loaded[0]);
        OptAdInfoInner admob = new Gson().fromJson("{\"platformId\":4,\"ecpm\":1.8}", OptAdInfoInner.class);
        bidding.notifyWin(null, admob);
        bidding.notifyLoss(null, admob, BidResult.BID_WIN_NOT_SHOW);
        bidding.notifyLoss(null, null, BidResult.TIMEOUT);
        bidding.notifyLoss(null, null, BidResult.LOST_TO_HIGHER_BIDDER);
        // Reading the expected list: the admob info (platformId 4, ecpm 1.8) yields 1.8 and
        // "admob", while a null winner yields 0.0 and an empty name. BID_WIN_NOT_SHOW, TIMEOUT and
        // LOST_TO_HIGHER_BIDDER appear as 2, 1 and 102.
        assertEquals(Arrays.asList(
                "win banner-unit 1.8",
                "loss banner-unit 1.8 2 admob",
                "loss banner-unit 0.0 1 ",
                "loss banner-unit 0.0 102 "), UnitFills.PANGLE.notices);
    }
}
