/*
 * Serves as the InitListener for one client-bid ad. Once the ad's platform has loaded, it runs the
 * client bid through the ad's BaseBidConfig and reports the outcome to the owning BidRequestTask.
 * Init failure and bid failure both report a null bid. The task counts such a bid as finished but
 * stores no result for it.
 */
package ads.bid;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optActualAd.ad.BaseBidConfig;

import com.jalvator.ads.optActualAd.ad.BidCallback;

import ads.bidding.BidInfo;
import ads.init.InitError;
import ads.init.InitListener;
import app.context.AppContextProvider;

/**
 * 业务层通用，Bid 请求回调
 */
public final class BidRequestContext implements InitListener {

    /**
     * Owning task whose countdown each outcome reported here decrements.
     */
    public final BidRequestTask task;
    public final OptAdInfoInner adInfo;
    public final BaseBidConfig bidConfig;

    public BidRequestContext(BidRequestTask task, OptAdInfoInner adInfo, BaseBidConfig bidConfig) {
        this.task = task;
        this.adInfo = adInfo;
        this.bidConfig = bidConfig;
    }

    /** The platform is up: run its client bid and hand the outcome back to the task. */
    @Override
    public void onInitSuccess(int platformId) {
        bidConfig.executeC2SBid(AppContextProvider.getInstance().getContext(), null, adInfo, new BidCallback() {
            @Override
            public void onSuccess(BidInfo bidInfo) {
                task.onBidDone(adInfo, bidInfo);
            }

            @Override
            public void onFailure(String error) {
                // Reporting a failed bid still drops the task's remaining count; without this call
                // the task would never call back.
                task.onBidDone(adInfo, null);
            }
        });
    }

    @Override
    public void onInitFailure(int platformId, InitError error) {
        // A platform that fails to load counts as a finished bid with no result.
        task.onBidDone(adInfo, null);
    }
}
