package ads.bid;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optActualAd.ad.BaseBidConfig;

import ads.init.InitListener;

/**
 * 业务层通用，Bid 请求回调
 */
public final class BidRequestContext implements InitListener {

    public final BidRequestTask task;
    public final OptAdInfoInner adInfo;
    public final BaseBidConfig bidConfig;

    /**
     * Ties one platform load back to its task, ad and bid config; one context is created per
     * pending ad.
     */
    public BidRequestContext(BidRequestTask task, OptAdInfoInner adInfo, BaseBidConfig bidConfig) {
        this.task = task;
        this.adInfo = adInfo;
        this.bidConfig = bidConfig;
    }
}
