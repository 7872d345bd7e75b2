/*
 * Turns the HTTP outcome of an S2S bid request into the aggregator's S2S result. A failure reports
 * an empty array. A success turns each response entry that has a bid into a BidInfo keyed by
 * instance id, paired with an S2SBidListener for win and loss reporting. It then reports the round
 * with its latency and hands the array over. Both paths reach the aggregator by casting listener
 * to BidListenerWrapper.
 */
package ads.bid;

import android.util.LongSparseArray;

import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.bid.bean.BidResponse;
import com.jalvator.ads.bid.bean.BidS2SBidResponse;
import com.jalvator.ads.bid.bean.BidS2SResultDataResponse;
import com.jalvator.ads.bid.bean.BidS2SResultResponse;
import com.jalvator.ads.optBean.net.AdBidReq;
import com.jalvator.ads.optBean.net.AdPlacementData;

import java.util.Random;

import ad.report.AdEventUtil;
import extra.AdLoadInfo;
import ads.bidding.BidInfo;
import http.HttpCallback;
import http.HttpError;
import debug.DebugFlags;

/**
 * S2S 请求回调
 */
public final class S2SResponseCallback implements HttpCallback {

    /**
     * Declared as BidListener, but the constructor only accepts a BidListenerWrapper, which is
     * what makes the casts below hold.
     */
    public final BidListener listener;
    public final AdPlacementData.AdPlacementRule rule;
    public final AdLoadInfo adExtraInfo;
    public final AdBidReq req;
    /**
     * Time taken just before sending, used to compute the latency in the success report.
     */
    public final long startTime;

    public S2SResponseCallback(BidListenerWrapper listener, AdPlacementData.AdPlacementRule rule, AdLoadInfo adExtraInfo,
                        AdBidReq req, long startTime) {
        this.listener = listener;
        this.rule = rule;
        this.adExtraInfo = adExtraInfo;
        this.req = req;
        this.startTime = startTime;
    }

    @Override
    public void onFailure(HttpError ex) {
        if (DebugFlags.enabled){
            AdLog.d("bid","[s2s] bid请求异常："+ex.getMessage());
        }
        // A failure reports an empty array, so the S2S side is marked done with no bids and the
        // round can still complete.
        if (listener != null) {
            BidListenerWrapper wrapper = (BidListenerWrapper) listener;
            LongSparseArray<BidInfo> resultDataArray = new LongSparseArray<>();
            wrapper.aggregator.onS2sResult(resultDataArray);
        }
    }

    @Override
    public void onSuccess(Object response) {
        BidResponse bidResponse = (BidResponse) response;
        if (DebugFlags.enabled){
            AdLog.d("bid","[s2s] bid请求成功");
        }
        if (listener != null) {
            LongSparseArray<BidInfo> resultDataArray = new LongSparseArray<>();
            // A missing data or results list leaves the array empty, and it still goes to the
            // aggregator.
            if (null != bidResponse && null != bidResponse.getData() && null != bidResponse.getData().getResults()) {
                for (BidS2SResultResponse bidS2SResultResponse : bidResponse.getData().getResults()) {
                    if (bidS2SResultResponse.getData() != null) {
                        BidS2SResultDataResponse bidS2SResultDataResponse = bidS2SResultResponse.getData();
                        if (bidS2SResultDataResponse != null) {
                            String cur = bidS2SResultDataResponse.getCur();
                            if (bidS2SResultDataResponse.getBid() != null) {
                                BidS2SBidResponse bid = bidS2SResultDataResponse.getBid();
                                double price = bid.getPrice();

                                // 测试模式下价格为 0 时随机生成价格
                                if (DebugFlags.enabled && price == 0) {
                                    price = new Random().nextDouble() * 10;
                                    AdLog.d("bid","[s2s] 测试模式随机生成bid价格："+price);
                                }

                                BidInfo bidInfo = new BidInfo(price,
                                        cur, bid.getPayload(), new S2SBidListener(bid));
                                // A later result with the same instance id overwrites an earlier
                                // one.
                                resultDataArray.put(bidS2SResultResponse.getInstanceId(), bidInfo);
                            }
                        }
                    }
                }
            }

            // Reads the placement key from rule, which the requester only sends with a rule
            // present.
            AdEventUtil.reportStubThree(rule.getAdExtraInfo().placementKey, adExtraInfo,
                    req.toString(), resultDataArray, System.currentTimeMillis() - startTime);

            BidListenerWrapper wrapper = (BidListenerWrapper) listener;
            wrapper.aggregator.onS2sResult(resultDataArray);
        }
    }
}
