/*
 * Adapts Pangle to the shared adapter contract, with Pangle ad objects for banner, interstitial,
 * rewarded, native and app-open, and null for video and rewarded interstitial. Error messages are
 * mapped to positions by PangleErrorPosition. The notice-URL builders fill the auction macros the
 * same way as the Mintegral adapter. getBidConfig names PangleBidConfig, and onSdkInit runs
 * initBid on the bid config the base class supplies.
 */
package com.jalvator.ads.adapter.pangle;

import android.app.Application;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optActualAd.ad.BaseActualAdAdapter;
import com.jalvator.ads.optActualAd.ad.BaseBidConfig;
import com.jalvator.ads.optActualAd.impl.AppOpenAd;
import com.jalvator.ads.optActualAd.impl.BannerAd;
import com.jalvator.ads.optActualAd.impl.InterstitialAd;
import com.jalvator.ads.optActualAd.impl.NativeAd;
import com.jalvator.ads.optActualAd.impl.RewardedAd;
import com.jalvator.ads.optActualAd.impl.RewardedInterstitialAd;
import com.jalvator.ads.optActualAd.impl.VideoAd;
import com.jalvator.ads.optActualAd.impl.AdLoadParams;
import com.jalvator.ads.optActualAd.impl.NativeAdLoadParams;

import ads.bidding.BidResult;

public class PangleActualAdAdapter extends BaseActualAdAdapter {
    @Override
    public void onSdkInit(Application context) {
        getBaseBidConfig().initBid(context);
    }

    /**
     * Answers false for every ad type.
     */
    @Override
    public boolean isSingleCache(int adType) {
        return false;
    }

    @Override
    public BannerAd<?> createBanner(AdLoadParams params) {
        return new PangleBannerAd(params);
    }

    @Override
    public InterstitialAd<?> createInterstitial(AdLoadParams params) {
        return new PangleInterstitialAd(params);
    }

    @Override
    public RewardedAd<?> createRewarded(AdLoadParams params) {
        return new PangleRewardedAd(params);
    }

    @Override
    public VideoAd<?> createVideo(AdLoadParams params) {
        return null;
    }

    @Override
    public NativeAd<?> createNative(NativeAdLoadParams params) {
        return new PangleNativeAd(params);
    }

    @Override
    public AppOpenAd<?> createAppOpen(AdLoadParams params) {
        return new PangleAppOpenAd(params);
    }

    @Override
    public RewardedInterstitialAd<?> createRewardedInterstitial(AdLoadParams params) {
        return null;
    }

    /**
     * Both error lookups pass the raw message to PangleErrorPosition and return its answer
     * unchanged.
     */
    @Override
    public String getRequestErrPosition(String msg) {
        return PangleErrorPosition.requestErrPosition(msg);
    }

    @Override
    public String getShowErrPosition(String msg) {
        return PangleErrorPosition.showErrPosition(msg);
    }

    /**
     * This is the billing notice: both price macros get Double.toString(price), so 0.75 stays 0.75
     * and 3 becomes 3.0, and the loss macro gets 0. A null template returns null.
     */
    @Override
    public String getBidBUrl(String url, OptAdInfoInner adDataInfo, double price) {
        if (url == null) {
            return null;
        }

        return url
                .replace("${AUCTION_PRICE}", Double.toString(price))
                .replace("${MIN_BID_TO_WIN}", Double.toString(price))
                .replace("${AUCTION_LOSS}", Integer.toString(0));
    }

    @Override
    public String getBidLUrl(String url, OptAdInfoInner adDataInfo, double price, BidResult reason) {
        if (url == null) {
            return null;
        }

        // A bid that lost to a higher bidder writes 102 and a failed load writes 9. A timeout or
        // any other reason, null included, writes 2.
        String code;
        if (reason == BidResult.LOST_TO_HIGHER_BIDDER) {
            code = "102";
        } else if (reason == BidResult.AD_LOAD_FAIL) {
            code = "9";
        } else {
            code = "2";
        }

        return url
                .replace("${AUCTION_PRICE}", Double.toString(price))
                .replace("${MIN_BID_TO_WIN}", Double.toString(price))
                .replace("${AUCTION_LOSS}", code);
    }

    /**
     * The win notice is filled exactly like the billing notice, with loss code 0.
     */
    @Override
    public String getBidNUrl(String url, OptAdInfoInner adDataInfo, double price) {
        if (url == null) {
            return null;
        }

        return url
                .replace("${AUCTION_PRICE}", Double.toString(price))
                .replace("${MIN_BID_TO_WIN}", Double.toString(price))
                .replace("${AUCTION_LOSS}", Integer.toString(0));
    }

    @Override
    public Class<? extends BaseBidConfig> getBidConfig() {
        return PangleBidConfig.class;
    }
}
