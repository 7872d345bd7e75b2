/*
 * Runs client-side bids through the Mintegral SDK's BidManager and reports the outcome to a
 * BidCallback. executeC2SBid picks a placement and a request shape from the ad type, then starts
 * the bid. On success it wraps the price, currency and bid token in a BidInfo whose event listener
 * later sends the SDK's win or loss notice. getBiddingToken reads the buyer uid directly,
 * refreshBidderToken fetches it on the disk-IO executor into tokenReference, and initBid does
 * nothing.
 */
package com.jalvator.ads.adapter.mintegral;

import android.content.Context;

import androidx.annotation.NonNull;

import com.mbridge.msdk.mbbid.out.BannerBidRequestParams;
import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidLossCode;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.mbbid.out.SplashBidRequestParams;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optActualAd.ad.BaseBidConfig;
import com.jalvator.ads.optActualAd.ad.BidCallback;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;
import com.blankj.utilcode.util.SizeUtils;

import java.util.concurrent.atomic.AtomicReference;

import ads.bidding.BidEventListener;
import ads.bidding.BidInfo;
import ads.bidding.BidResult;
import debug.TestConfig;
import executor.TaskExecutor;

public class MintegralBidConfig extends BaseBidConfig {
    /**
     * Holds the last non-null buyer uid stored by refreshBidderToken. It starts as null and is
     * written from an executor thread, so an atomic holder keeps the value visible to other
     * threads.
     */
    private final AtomicReference<String> tokenReference = new AtomicReference<>(null);
    private final String TAG = MintegralBidConfig.class.getSimpleName();

    @Override
    public void initBid(Context context) {

    }

    /**
     * Reads the buyer uid synchronously on the calling thread. Any Exception is printed and turned
     * into an empty string instead of propagating.
     */
    @Override
    public String getBiddingToken(@NonNull Context context) {
        try {
            return BidManager.getBuyerUid(context);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public void executeC2SBid(Context context, String ortbResponse, OptAdInfoInner adDataInfo, BidCallback callback) {
        try {
            // A null ad info is reported through the callback, when one is given, and no bid is
            // started.
            if (adDataInfo == null) {
                if (callback != null) {
                    callback.onFailure("adDataInfo == null");
                }
                return;
            }
            String placementId;
            // With flag 14 set, fixed placements are used per ad type instead of the configured one
            if (TestConfig.isTestPlatform(OptAdPlatform.MINTEGRAL)) {
                if (adDataInfo.getAdType() == 2) {
                    placementId = "YOUR_MINTEGRAL_PLACEMENT_ID_2";
                } else if (adDataInfo.getAdType() == 3) {
                    placementId = "YOUR_MINTEGRAL_PLACEMENT_ID_3";
                } else if (adDataInfo.getAdType() == 1) {
                    placementId = "YOUR_MINTEGRAL_PLACEMENT_ID_1";
                } else if (adDataInfo.getAdType() == 4) {
                    placementId = "YOUR_MINTEGRAL_PLACEMENT_ID_4";
                } else if (adDataInfo.getAdType() == 5) {
                    placementId = "YOUR_MINTEGRAL_PLACEMENT_ID_5";
                } else {
                    placementId = adDataInfo.getAdId();
                }
            } else {
                placementId = adDataInfo.getAdId();
            }
            // Types 1 and 8 are sent as banner bids of 320x50 and 300x250 dp, converted with
            // SizeUtils.dp2px. Type 5 uses splash params, and every other type uses the plain placement
            // constructor.
            BidManager bidManager;
            if (adDataInfo.getAdType() == 1) {
                BannerBidRequestParams params = new BannerBidRequestParams("", placementId, SizeUtils.dp2px(320.0F), SizeUtils.dp2px(50.0F));
                bidManager = new BidManager(params);
            } else if (adDataInfo.getAdType() == 8) {
                BannerBidRequestParams params = new BannerBidRequestParams("", placementId, SizeUtils.dp2px(300.0F), SizeUtils.dp2px(250.0F));
                bidManager = new BidManager(params);
            } else if (adDataInfo.getAdType() == 5) {
                SplashBidRequestParams params = new SplashBidRequestParams("", placementId, true, 2, 30, 30);
                bidManager = new BidManager(params);
            } else {
                bidManager = new BidManager("", placementId);
            }
            // The listener is attached before bid() runs, so the response has a receiver when it
            // arrives.
            bidManager.setBidListener(new BidListennning() {
                @Override
                public void onSuccessed(BidResponsed responsed) {
                    // A null response returns here without calling the callback, so the caller
                    // hears neither success nor failure for it.
                    if (responsed == null) {
                        return;
                    }
                    // Price stays 0 when the SDK's price string is null or not a number, so such a
                    // bid still reaches onSuccess with a zero price.
                    double price = 0;
                    try {
                        price = Double.parseDouble(responsed.getPrice());
                    } catch (Exception ignored) {

                    }

                    // The listener captures responsed and context, so the win or loss notice can
                    // be sent later, once the auction has decided.
                    BidInfo bidResult = new BidInfo(price, responsed.getCur(), responsed.getBidToken(), new BidEventListener() {
                        @Override
                        public void notifyWin(OptAdInfoInner adoptAdInfo, OptAdInfoInner dspAdInfo) {
                            responsed.sendWinNotice(context);
                        }

                        @Override
                        public void notifyLoss(OptAdInfoInner adoptAdInfo, OptAdInfoInner dspAdInfo, BidResult lossReason) {
                            // LOST_TO_HIGHER_BIDDER maps to the not-highest code and TIMEOUT to
                            // the timeout code. Any other reason, null included, maps to the
                            // win-but-not-shown code.
                            BidLossCode code;
                            if (lossReason == BidResult.LOST_TO_HIGHER_BIDDER) {
                                code = BidLossCode.bidPriceNotHighest();
                            } else if (lossReason == BidResult.TIMEOUT) {
                                code = BidLossCode.bidTimeOut();
                            } else {
                                code = BidLossCode.bidWinButNotShow();
                            }
                            responsed.sendLossNotice(context, code);
                        }
                    });
                    if (callback != null) {
                        callback.onSuccess(bidResult);
                    }
                }

                @Override
                public void onFailed(String error) {
                    if (callback != null) {
                        callback.onFailure(error);
                    }
                }
            });
            bidManager.bid();
        } catch (Throwable e) {
            if (callback != null) {
                callback.onFailure("Mintegral bid failed");
            }
        }
    }

    /**
     * Schedules the lookup and returns at once. A null uid leaves the previous value in place, and
     * an exception thrown while scheduling is swallowed.
     */
    private void refreshBidderToken(Context context) {
        try {
            TaskExecutor.getInstance().executeOnDiskIo(new Runnable() {
                @Override
                public void run() {
                    String buyerUid = BidManager.getBuyerUid(context);
                    if (buyerUid != null) {
                        tokenReference.set(buyerUid);
                    }
                }
            });

        } catch (Exception e) {
        }
    }
}
