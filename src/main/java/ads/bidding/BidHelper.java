/*
 * Builds bid requests for one placement and turns server replies into bid info keyed by instance
 * id. requestBids splits the ad list by bid type into a server-side group (type 1) and a
 * client-side group (type 2) and sets the aggregator's pending flags. The s2s group goes out as
 * one AdBidReq through HttpClient, answered by S2sBidCallback. The c2s group runs as a
 * BidRequestTask, answered by C2sBidCallback. S2sBidCallback calls parseBidResponse and then
 * reportInstallerBids before handing the map to aggregator.onS2sResult, and ad infos of any other
 * bid type are not requested.
 */
package ads.bidding;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.LongSparseArray;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.bid.bean.BidResponse;
import com.jalvator.ads.bid.bean.BidS2SBidResponse;
import com.jalvator.ads.bid.bean.BidS2SResultDataResponse;
import com.jalvator.ads.bid.bean.BidS2SResultResponse;
import com.jalvator.ads.optActualAd.ad.BaseActualAdAdapter;
import com.jalvator.ads.optActualAd.ad.BaseBidConfig;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;
import com.jalvator.ads.optBean.net.AdBidReq;
import com.jalvator.ads.optBean.net.AdPlacementData;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import ads.bid.BidAggregator;
import ads.bid.BidManager2;
import ads.bid.BidRequestTask;

import ads.config.AdSdk;

import ads.fetch.ConfigManager;
import ads.fetch.GlobalConfig2;

import ads.foreground.TaskExecutor;

import ads.wrapper.BiddingSdk;

import app.report.StatEvents;

import io.LocaleUtils;

import debug.TestConfig;
import util.AppInfoUtil;
import network.NetworkUtils;


import ads.config.CountryFloorConfig;
import ads.config.ConfigResponse2;
import ads.config.GlobalSettings;

import ads.request.RequestFactory;

import ads.bidding.BidInfo;

import factory.AdapterFactory;

import http.HttpClient;

import app.context.AppContextProvider;

import debug.DebugFlags;

import ads.platform.AdCacheRegistry;

public abstract class BidHelper {

    /**
     * 解析响应
     */
    public static LongSparseArray<BidInfo> parseBidResponse(BidResponse response, ArrayList<OptAdInfoInner> list) {
        // The map is keyed by instance id and is returned empty, never null, when the response,
        // its data or its results list is null.
        LongSparseArray<BidInfo> result = new LongSparseArray<>();
        if (response == null || response.getData() == null || response.getData().getResults() == null) {
            return result;
        }
        for (BidS2SResultResponse resultResponse : response.getData().getResults()) {
            // A result with no data or no bid is skipped, so that instance gets no entry and keeps
            // whatever bid info and eCPM it already had.
            if (resultResponse.getData() == null || resultResponse.getData().getBid() == null) {
                continue;
            }
            BidS2SResultDataResponse sResultResponse = resultResponse.getData();
            BidS2SBidResponse s2SBidResponse = sResultResponse.getBid();
            // A missing currency becomes an empty string, so BidInfo never receives a null
            // currency here.
            String cur = sResultResponse.getCur() != null ? sResultResponse.getCur() : "";
            double price = s2SBidResponse.getPrice();
            // With debug flags on, an exact zero price is replaced by a random price from 0 up to
            // but not including 10, so a zero bid still ranks during testing.
            if (DebugFlags.enabled && price == 0) {
                Random random = new Random();
                price = random.nextDouble() * 10;
                AdLog.d("bid",  "[s2s] 测试模式随机生成bid价格：" + price);
            }
            // A later result with the same instance id replaces the earlier entry. Each entry
            // wraps its bid in a BidUrlReporter, which later sends that bid's win and loss URLs.
            result.put(resultResponse.getInstanceId(),
                    new BidInfo(price, cur, s2SBidResponse.getPayload(), new BidUrlReporter(s2SBidResponse)));

        }

        //更新bid ecpm
        for (OptAdInfoInner adInfo : list) {
            // The second pass writes each parsed bid back into the matching ad info and sets its
            // eCPM to the bid price, so a bid of 2.5 makes that ad's eCPM 2.5. Ad infos without a
            // parsed bid are left unchanged.
            BidInfo bidInfo = result.get(adInfo.getInstanceId());
            if (bidInfo != null) {
                adInfo.setBidInfo(bidInfo);
                adInfo.setEcpm(bidInfo.getPrice());
            }
        }

        return result;
    }

    /**
     * 安装者bid上报
     */
    public static void reportInstallerBids(Context context, ArrayList<OptAdInfoInner> list) {
        // Without a context the installer cannot be looked up, so nothing is reported.
        if (context == null) {
            return;
        }
        // Any exception, from the package manager or from reporting, ends the remaining reports
        // silently.
        try {
            // A null installer is reported as the literal text "null", not skipped.
            String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            if (installer == null) {
                installer = "null";
            }

            for (OptAdInfoInner adInfo : list) {
                // Only META ad infos with ad type 2 are reported, with 1 when bid info was
                // attached by parseBidResponse and 0 otherwise, plus the ad id.
                if (adInfo.getPlatformId() == OptAdPlatform.META && adInfo.getAdType() == 2) {

                    StatEvents.reportStrIntStrE0(installer,  adInfo.getBidInfo() != null ? 1 : 0, adInfo.getAdId());

                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * 执行 s2s 与 c2s bid 请求
     */
    public static void requestBids(
            AdPlacementData.AdPlacementRule rule,
            ArrayList<OptAdInfoInner> list,
            BidAggregator aggregator) {
        // A null context leaves the s2s request unbuilt, which later sends an empty s2s result
        // instead of a network call.
        Context context = AppContextProvider.getInstance().getContext();
        final ArrayList<OptAdInfoInner> s2sList = new ArrayList<>();
        final ArrayList<OptAdInfoInner> c2sList = new ArrayList<>();
        for (OptAdInfoInner adInfo : list) {
            if (adInfo.getBidType() == 1) {
                s2sList.add(adInfo);
            } else if (adInfo.getBidType() == 2) {
                c2sList.add(adInfo);
            }
        }
        // With nothing to bid on, onAllBids gets an empty map at once, and the pending flags are
        // left untouched.
        if (s2sList.isEmpty() && c2sList.isEmpty()) {
            aggregator.onAllBids(new LongSparseArray<>());
            return;
        }
        // Both flags are set before either request is sent, so a result that comes back quickly
        // already finds its flag set. Each group's result later reaches the aggregator through
        // onS2sResult or onC2sResult.
        aggregator.s2sPending.set(!s2sList.isEmpty());
        aggregator.c2sPending.set(!c2sList.isEmpty());
        if (!s2sList.isEmpty()) {
            AdBidReq requestData = null;
            if (context != null && !s2sList.isEmpty()) {
                String placementId;
                // The rule's placement id is the fallback for instances without their own, and is
                // empty when the rule has no extra info.
                if (rule.getAdExtraInfo() != null) {
                    placementId = rule.getAdExtraInfo().placementId;
                } else {
                    placementId = "";
                }
                AdBidReq request = new AdBidReq();
                final ArrayList<AdBidReq.BidData> adList = new ArrayList<>();
                AdBidReq.Metadata metadata = new AdBidReq.Metadata();
                request.setBids(adList);
                request.setMetadata(metadata);

                // The bidding token comes from the platform's BiddingSdk in AdCacheRegistry when
                // AdSdk is available, otherwise from the adapter's BaseBidConfig.
                boolean available = AdSdk.getInstance().isAvailable();
                for (OptAdInfoInner adInfo : s2sList) {
                    String buyerUid = null;
                    if (available) {
                        BiddingSdk biddingSdk = AdCacheRegistry.get(adInfo.getPlatformId());
                        if (biddingSdk != null) {
                            buyerUid = biddingSdk.getBiddingToken();
                        }
                    } else {
                        BaseActualAdAdapter optAdapter = AdapterFactory.getAdapter(adInfo.getPlatformId());
                        BaseBidConfig baseBidConfig = (optAdapter != null) ? optAdapter.getBaseBidConfig() : null;
                        if (baseBidConfig != null) {
                            buyerUid = baseBidConfig.getBiddingToken(context);
                        }
                    }
                    // Instances without a token are left out of the request. If all of them lack
                    // one, the body stays empty and onS2sResult receives an empty map.
                    if (TextUtils.isEmpty(buyerUid)) {
                        continue;
                    }

                    AdBidReq.BidData bidData = new AdBidReq.BidData();
                    bidData.setBuyerUid(buyerUid);

                    bidData.setInstanceId(adInfo.getInstanceId());
                    // An instance's own placement id wins over the rule's.
                    String instancePlacementId = !TextUtils.isEmpty(adInfo.getPlacementId()) ? adInfo.getPlacementId() : placementId;
                    bidData.setPlacementKey(instancePlacementId);
                    bidData.setRequestId("");
                    //设置floor
                    double floor = adInfo.getCpmValueForFloor();
                    if (floor <= 0) {

                        int adType = adInfo.getAdType();
                        ConfigResponse2.ConfigInitData config = ConfigManager.getInstance().configInit;
                        GlobalSettings settings = config == null ? null : config.globalSettings;
                        List floorConfigs = settings == null ? null : settings.floorConfigs;
                        if (floorConfigs == null) {
                            floorConfigs = GlobalConfig2.getInstance().defaultFloorConfigs;
                        }
                        double priceCf = -1;
                        if (floorConfigs != null && !floorConfigs.isEmpty()) {
                            String rawCountryCode = LocaleUtils.getCountryCode();
                            // A missing device country and a missing config country are both
                            // compared as empty text.
                            String countryCode = (rawCountryCode != null ? rawCountryCode : "").toUpperCase();

                            // 取第一个广告类型与国家都匹配的配置
                            for (CountryFloorConfig cf : (List<CountryFloorConfig>) floorConfigs) {
                                if (cf.adType == adType) {

                                    String configCountry = (cf.countryCode
                                    ) != null ? cf.countryCode.toUpperCase() : "";

                                    if (countryCode.equals(configCountry)) {
                                        priceCf = cf.floorPrice;
                                        break;
                                    }
                                }
                            }
                        }

                        // A config price that is missing, zero, negative or NaN falls back to the
                        // instance's own floor, so floor 0 with config price 0 stays 0.
                        if (!(priceCf > 0)) {
                            priceCf = floor;
                        }
                        floor = priceCf;
                    }
                    // A floor is only sent when positive; otherwise the bid carries no floor.
                    if (floor > 0) {
                        bidData.setBidFloor(floor);
                    }

                    // Width and height depend on the ad type alone: type 1 gets 320x50, type 8
                    // gets 300x250, type 3 gets 1200x627, and every other type gets 768x1024.
                    switch (adInfo.getAdType()) {
                        case 1:
                            bidData.setWidth(320);
                            bidData.setHeight(50);
                            break;
                        case 8:
                            bidData.setWidth(300);
                            bidData.setHeight(250);
                            break;
                        case 3:
                            bidData.setWidth(1200);
                            bidData.setHeight(627);
                            break;
                        default:
                            bidData.setWidth(768);
                            bidData.setHeight(1024);
                            break;
                    }
                    adList.add(bidData);
                }
                // Metadata is filled only when at least one bid was added; an empty body is caught
                // further down and never sent.
                if (!adList.isEmpty()) {
                    int test = TestConfig.isTestMode() ? 1 : 0;
                    metadata.setTest(test);
                    //填充metadata 数据
                    metadata.setMake(Build.BRAND);
                    metadata.setModel(Build.MODEL);
                    metadata.setW(AppInfoUtil.getScreenWidth());
                    metadata.setH(AppInfoUtil.getScreenHeight());
                    metadata.setAppv(AppInfoUtil.getVersionName(context));
                    metadata.setOsv(Build.VERSION.RELEASE);
                    metadata.setApiLevel(Build.VERSION.SDK_INT);
                    metadata.setBundle(context.getPackageName());
                    String carrier = "";
                    // A missing TelephonyManager or any exception leaves the carrier as an empty
                    // string.
                    try {
                        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                        if (tm != null) {
                            carrier = tm.getNetworkOperatorName();
                        }
                    } catch (Exception ignored) {
                        carrier = "";
                    }

                    metadata.setCarrier(carrier);
                    metadata.setMccmnc(NetworkUtils.getMccMnc(context));
                    String connType = "0";
                    // The network type's ordinal is mapped to a connection type code, so ordinal 2
                    // gives "7". Ordinals outside 0 to 5 keep "0".
                    switch (com.blankj.utilcode.util.NetworkUtils.getNetworkType().ordinal()) {
                        case 0:
                            connType = "1";
                            break;
                        case 1:
                            connType = "2";
                            break;
                        case 2:
                            connType = "7";
                            break;
                        case 3:
                            connType = "6";
                            break;
                        case 4:
                            connType = "5";
                            break;
                        case 5:
                            connType = "4";
                            break;
                    }
                    metadata.setConnectiontype(connType);
                    // COPPA is always sent as 0.
                    int coppa = 0;
                    metadata.setCoppa(coppa);

                    // Placement, rule and ABT ids go into the metadata only when the rule has
                    // extra info.
                    if (rule.getAdExtraInfo() != null) {
                        metadata.setPlacementId(rule.getAdExtraInfo().placementId);
                        metadata.setRuleId(rule.getRuleId());
                        metadata.setAbtId(rule.getAbtId());
                    }
                }
                requestData = request;
            }
            // An unbuilt or empty request sends no network call and reports an empty s2s result,
            // so the aggregator is not left waiting for it.
            if (requestData == null || requestData.getBids() == null || requestData.getBids().isEmpty()) {
                if (DebugFlags.enabled) {
                    AdLog.d("bid", "[s2s] OMStyleBidHelper bid请求包体为空");
                }
                aggregator.onS2sResult(new LongSparseArray<>());
            } else {
                if (DebugFlags.enabled) {
                    AdLog.d("bid",
                            "[s2s] OMStyleBidHelper 仅复用 api.bid(AdBidReq)，其它与 mediation BidHelper 一致");
                }
                // The HTTP result is handled by S2sBidCallback, which parses it against the same
                // s2sList.
                HttpClient.send(RequestFactory.getInstance().api.bid(requestData), new S2sBidCallback(s2sList, context, aggregator));
            }
        }

        if (!c2sList.isEmpty()) {
            BidManager2.getInstance();
            // The c2s placement id is the rule's, or empty when the rule has no extra info.
            String c2sPlacementId = rule.getAdExtraInfo() != null ? rule.getAdExtraInfo().placementId : "";
            C2sBidCallback c2sCallback = new C2sBidCallback(aggregator);
            if (c2sList.isEmpty()) {
                c2sCallback.onBidsReady(null);
            } else {
                if (DebugFlags.enabled) {
                    AdLog.d("bid", "[c2s] bid开始请求");
                }
                // The task gets the c2s list and a C2sBidCallback, which passes its result map to
                // aggregator.onC2sResult.
                TaskExecutor.execute(new BidRequestTask(c2sPlacementId, c2sList, c2sCallback));
            }
        }
    }

}
