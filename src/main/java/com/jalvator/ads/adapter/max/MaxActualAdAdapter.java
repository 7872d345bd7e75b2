/*
 * Plugs the Max network into the shared adapter contract from BaseActualAdAdapter. The create
 * methods build a Max-specific ad object from the load parameters for banner, interstitial,
 * rewarded, native and app-open, and return null for video and rewarded interstitial. onSdkInit
 * does nothing. The error-position lookups, the three notice-URL builders and getBidConfig all
 * return null, so this adapter supplies ads with no bid config and no URL filling.
 */
package com.jalvator.ads.adapter.max;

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

public class MaxActualAdAdapter extends BaseActualAdAdapter {
    @Override
    public void onSdkInit(Application context) {
        
    }

    /**
     * Only ad type 4 answers true; every other value, including unknown ones, answers false.
     */
    @Override
    public boolean isSingleCache(int adType) {
        return adType == 4;
    }

    /**
     * Each create call builds a new object from the given params, and nothing is cached between
     * calls.
     */
    @Override
    public BannerAd<?> createBanner(AdLoadParams params) {
        return new MaxBannerAd(params);
    }

    @Override
    public InterstitialAd<?> createInterstitial(AdLoadParams params) {
        return new MaxInterstitialAd(params);
    }

    @Override
    public RewardedAd<?> createRewarded(AdLoadParams params) {
        return new MaxRewardedAd(params);
    }

    @Override
    public VideoAd<?> createVideo(AdLoadParams params) {
        return null;
    }

    @Override
    public NativeAd<?> createNative(NativeAdLoadParams params) {
        return new MaxNativeAd(params);
    }

    @Override
    public AppOpenAd<?> createAppOpen(AdLoadParams params) {
        return new MaxAppOpenAd(params);
    }

    @Override
    public RewardedInterstitialAd<?> createRewardedInterstitial(AdLoadParams params) {
        return null;
    }

    /**
     * Both error-position lookups return null for any message, whatever its content.
     */
    @Override
    public String getRequestErrPosition(String msg) {
        return null;
    }

    @Override
    public String getShowErrPosition(String msg) {
        return null;
    }

    @Override
    public String getBidBUrl(String url, OptAdInfoInner adDataInfo, double price) {
        return null;
    }

    @Override
    public String getBidLUrl(String url, OptAdInfoInner adDataInfo, double mediaCpmPrice, BidResult winCpm) {
        return null;
    }

    @Override
    public String getBidNUrl(String url, OptAdInfoInner adDataInfo, double mediaCpmPrice) {
        return null;
    }

    /**
     * Returns null where the Mintegral and Pangle adapters name their bid-config class.
     */
    @Override
    public Class<? extends BaseBidConfig> getBidConfig() {
        return null;
    }
}
