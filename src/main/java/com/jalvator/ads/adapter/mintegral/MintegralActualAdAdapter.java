/*
 * Adapts Mintegral to the shared adapter contract, with a Mintegral ad object for every format
 * except video. onSdkInit takes the bid config from the base class and initialises it with the
 * application, and getBidConfig names MintegralBidConfig as that config's class. The three
 * notice-URL builders fill the auction macros of a template URL with the price and a loss code,
 * and return null for a null template.
 */
package com.jalvator.ads.adapter.mintegral;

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

public class MintegralActualAdAdapter extends BaseActualAdAdapter {
    @Override
    public void onSdkInit(Application context) {
        getBaseBidConfig().initBid(context);
    }

    /**
     * Ad types 2, 4 and 5 answer true; any other value answers false.
     */
    @Override
    public boolean isSingleCache(int adType) {
        return adType == 5 || adType == 2 || adType == 4;
    }

    @Override
    public BannerAd<?> createBanner(AdLoadParams params) {
        return new MintegralBannerAd(params);
    }

    @Override
    public InterstitialAd<?> createInterstitial(AdLoadParams params) {
        return new MintegralInterstitialAd(params);
    }

    @Override
    public RewardedAd<?> createRewarded(AdLoadParams params) {
        return new MintegralRewardedAd(params);
    }

    @Override
    public VideoAd<?> createVideo(AdLoadParams params) {
        return null;
    }

    @Override
    public NativeAd<?> createNative(NativeAdLoadParams params) {
        return new MintegralNativeAd(params);
    }

    @Override
    public AppOpenAd<?> createAppOpen(AdLoadParams params) {
        return new MintegralAppOpenAd(params);
    }

    @Override
    public RewardedInterstitialAd<?> createRewardedInterstitial(AdLoadParams params) {
        return new MintegralRewardedInterstitialAd(params);
    }

    @Override
    public String getRequestErrPosition(String msg) {
        return null;
    }

    @Override
    public String getShowErrPosition(String msg) {
        return null;
    }

    /**
     * String.replace swaps every literal occurrence, so a macro that appears twice is filled twice
     * and an absent macro is simply skipped. Double.toString gives 2.0 for a price of 2 and uses
     * exponent form below 0.001, e.g. 1.0E-4. With a price of 1.5, the template
     * p=${AUCTION_PRICE}&l=${AUCTION_LOSS} becomes p=1.5&l=0.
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

        // The loss reason picks the code: LOST_TO_HIGHER_BIDDER gives 102, AD_LOAD_FAIL gives 9,
        // and any other reason, null included, falls back to 2.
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
     * Filled the same way as the billing URL, with the price in both price macros and loss code 0.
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
        return MintegralBidConfig.class;
    }
}
