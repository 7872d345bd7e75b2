/*
 * Starts one bidding round for a placement rule. The ads are split into server-side (bidType 1)
 * and client-side (bidType 2) lists, and the aggregator's pending flags are set to match before
 * either side starts. The S2S side builds one AdBidReq, with an entry for each ad that yields a
 * bidding token plus shared device metadata, and sends it through HttpClient. S2SResponseCallback
 * then feeds the result to the aggregator. The C2S side runs a BidRequestTask on TaskExecutor
 * whose ClientBidCallback feeds the aggregator. Ads with any other bid type take no part.
 */
package ads.bid;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.LongSparseArray;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optActualAd.ad.BaseActualAdAdapter;
import com.jalvator.ads.optActualAd.ad.BaseBidConfig;
import com.jalvator.ads.optBean.net.AdBidReq;
import com.jalvator.ads.optBean.net.AdPlacementData;
import com.jalvator.ads.optUtils.AdIdUtil;

import java.util.ArrayList;
import java.util.List;

import app.context.AppContextProvider;
import debug.TestConfig;
import util.AppInfoUtil;
import com.blankj.utilcode.util.NetworkUtils;
import factory.AdapterFactory;
import ads.request.RequestFactory;
import http.HttpClient;
import debug.DebugFlags;
import ads.foreground.TaskExecutor;
import extra.AdLoadInfo;

/**
 * Bid 网络请求
 */
public abstract class BidRequester {

    /**
     * 竞价请求
     *
     * @param rule       规则
     * @param ads        竞价广告列表
     * @param aggregator 聚合器
     */
    public static void requestBids(AdPlacementData.AdPlacementRule rule, List ads, BidAggregator aggregator) {
        // Application context used for bidding tokens and device metadata below.
        Context context = AppContextProvider.getInstance().getContext();

        ArrayList<OptAdInfoInner> s2sAdList = new ArrayList<>();
        ArrayList<OptAdInfoInner> c2sAdList = new ArrayList<>();

        // The raw list is cast per element, so every entry must be an OptAdInfoInner.
        for (OptAdInfoInner ad : (List<OptAdInfoInner>) ads) {
            // bidType 1 为服务端竞价
            if (ad.getBidType() == 1) {
                s2sAdList.add(ad);
            } else if (ad.getBidType() == 2) {
                c2sAdList.add(ad);
            }
        }

        // With no bidding ads, onAllBids gets a fresh empty array directly and the pending flags
        // are left untouched.
        if (s2sAdList.isEmpty() && c2sAdList.isEmpty()) {
            // 无竞价广告
            aggregator.onAllBids(new LongSparseArray<>());
            return;
        }

        // Both flags are set before either side is launched, because a fast result reads the other
        // side's flag to decide completion; with only C2S ads, s2sPending is false, so the first
        // C2S result completes the round.
        if (!s2sAdList.isEmpty()) {
            aggregator.s2sPending.set(true);
        } else {
            aggregator.s2sPending.set(false);
        }

        if (!c2sAdList.isEmpty()) {
            aggregator.c2sPending.set(true);
        } else {
            aggregator.c2sPending.set(false);
        }

        if (!s2sAdList.isEmpty()) {
            // 获取设备信息
            final DeviceInfo deviceInfo = DeviceInfo.instance;

            // 封装回调
            BidListenerWrapper listener = new BidListenerWrapper(aggregator);

            // 最终的 Bid 请求
            AdBidReq req = null;
            // 上报用的广告信息
            AdLoadInfo ai = null;

            // Without a rule or placement key, this path clears c2sPending, reports a null S2S
            // result and returns, so the C2S block below does not run in this call.
            if (rule == null || TextUtils.isEmpty(rule.getAdExtraInfo().placementKey) || s2sAdList.isEmpty()) {
                // 无可用的广告位
                aggregator.c2sPending.set(false);
                aggregator.onS2sResult(null);
                return;
            }

            if (s2sAdList.size() > 0) {
                // Only the first S2S ad's extra info is kept, for the event S2SResponseCallback
                // reports after a successful response.
                OptAdInfoInner adInfo = s2sAdList.get(0);
                if (adInfo != null) {
                    ai = adInfo.getAdExtraInfo();
                }
            }

            if (!s2sAdList.isEmpty()) {
                boolean isTest = false;
                boolean canNotTest = false;
                req = new AdBidReq();
                ArrayList<AdBidReq.BidData> bidDatas = new ArrayList<>();
                AdBidReq.Metadata metadata = new AdBidReq.Metadata();
                req.setBids(bidDatas);
                req.setMetadata(metadata);
                for (OptAdInfoInner adInfo : s2sAdList) {
                    if (adInfo.getBidType() != 1) {
                        continue;
                    }
                    // 平台 12 不参与测试模式
                    if (adInfo.getPlatformId() == 12) {
                        canNotTest = true;
                    }
                    int platformId = adInfo.getPlatformId();
                    // One test platform among the ads is enough to mark the request as test,
                    // unless platform 12 overrides it.
                    if (TestConfig.isTestPlatform(platformId)) {
                        isTest = true;
                    }
                    final BaseActualAdAdapter adapter = AdapterFactory.getAdapter(adInfo.getPlatformId());
                    BaseBidConfig bidConfig = null;
                    String biddingToken = null;
                    if (adapter != null) {
                        bidConfig = adapter.getBaseBidConfig();
                    }
                    if (bidConfig != null) {
                        biddingToken = bidConfig.getBiddingToken(context);
                    }
                    // An ad with no adapter, no bid config or an empty token is left out of the
                    // request; the other ads still go out.
                    if (TextUtils.isEmpty(biddingToken)) {
                        continue;
                    }
                    AdBidReq.BidData bidData = new AdBidReq.BidData();
                    bidData.setBuyerUid(biddingToken);
                    bidData.setInstanceId(adInfo.getInstanceId());
                    // Every entry carries the rule's placement key, not a per-ad value.
                    bidData.setPlacementKey(rule.getAdExtraInfo().placementKey);
                    // Size sent per ad type: for example, adType 8 sends 300x250, and any type not
                    // listed sends 768x1024.
                    switch (adInfo.getAdType()) {
                        case 1 -> {
                            bidData.setWidth(320);
                            bidData.setHeight(50);
                        }
                        case 8 -> {
                            bidData.setWidth(300);
                            bidData.setHeight(250);
                        }
                        case 3 -> {
                            bidData.setWidth(1200);
                            bidData.setHeight(627);
                        }
                        default -> {
                            bidData.setWidth(768);
                            bidData.setHeight(1024);
                        }
                    }
                    bidDatas.add(bidData);
                }

                // Metadata is filled only when at least one entry was added; otherwise the empty
                // request is turned into an empty S2S result below.
                if (bidDatas.size() > 0) {
                    // Example: test mode on with no platform 12 ad gives test 1; adding a platform
                    // 12 ad makes it 0; test mode off and no test platform also gives 0.
                    if (!(TestConfig.isTestMode() || isTest) || canNotTest) {
                        metadata.setTest(0);
                    } else {
                        metadata.setTest(1);
                    }

                    final String adId;
                    // Reads the advertising id while holding the DeviceInfo instance's lock.
                    synchronized (deviceInfo) {
                        adId = AdIdUtil.getAdId();
                    }
                    metadata.setIfa(adId);

                    metadata.setMake(Build.BRAND);
                    metadata.setModel(Build.MODEL);

                    metadata.setW(deviceInfo.getWidth());
                    metadata.setH(deviceInfo.getHeight());
                    metadata.setAppv(AppInfoUtil.getVersionName(context));
                    metadata.setOsv(Build.VERSION.RELEASE);
                    metadata.setApiLevel(Build.VERSION.SDK_INT);
                    metadata.setBundle(deviceInfo.getBundle(context));
                    metadata.setCarrier(deviceInfo.getCarrier(context));
                    metadata.setMccmnc(deviceInfo.getMccmnc(context));
                    // 网络类型序号映射为请求中的连接类型
                    int networkType = NetworkUtils.getNetworkType().ordinal();
                    String networkStr = "0";
                    switch (networkType) {
                        case 0 -> networkStr = "1";
                        case 1 -> networkStr = "2";
                        case 2 -> networkStr = "7";
                        case 3 -> networkStr = "6";
                        case 4 -> networkStr = "5";
                        case 5 -> networkStr = "4";
                    }
                    metadata.setConnectiontype(networkStr);
                    metadata.setCoppa(0);
                    // The placement key is sent again at metadata level, next to the rule and A/B
                    // test ids.
                    metadata.setPlacementId(rule.getAdExtraInfo().placementKey);
                    metadata.setRuleId(rule.getRuleId());
                    metadata.setAbtId(rule.getAbtId());
                }
            }

            // An empty request is never sent; the S2S side completes at once with a null result.
            if (req == null || req.getBids().isEmpty()) {
                if (DebugFlags.enabled){
                    AdLog.d("bid","[s2s] bid请求包体为空");
                }
                aggregator.onS2sResult(null);
            } else {
                // Start time travels with the callback so the reported event can include request
                // latency.
                long startTime = System.currentTimeMillis();
                if (DebugFlags.enabled){
                    AdLog.d("bid","[s2s] bid开始请求");
                }
                // S2SResponseCallback calls onS2sResult on both success and failure, so the S2S
                // side always completes once the request resolves.
                HttpClient.send(RequestFactory.getInstance().api.bid(req),
                        new S2SResponseCallback(listener, rule, ai, req, startTime));
            }
        }

        // This block reads placementKey from rule; without a rule it reports an empty result.
        // Client bids otherwise run on TaskExecutor.
        if (!c2sAdList.isEmpty()) {
            BidManager2.getInstance();
            // Placement key is null when there is no rule; it is only read by the task when rule
            // is present.
            String placementKey = rule == null ? null : rule.getAdExtraInfo().placementKey;
            ClientBidCallback c2sCallback = new ClientBidCallback(aggregator);
            // A null rule reaches here only when there were no S2S ads, since the S2S block
            // returns early without a rule; the null result is delivered on this thread.
            if (c2sAdList.isEmpty() || rule == null) {
                c2sCallback.onBidsReady(null);
            } else {
                if (DebugFlags.enabled){
                    AdLog.d("bid","[c2s] bid开始请求");
                }
                // The task loads each ad's platform and answers through ClientBidCallback, on the
                // main thread when bids ran, or on the executor thread when no ad qualified.
                TaskExecutor.execute(new BidRequestTask(placementKey, c2sAdList, c2sCallback));
            }
        }
    }
}
