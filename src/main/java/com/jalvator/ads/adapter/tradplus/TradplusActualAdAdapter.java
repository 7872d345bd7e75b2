/*
 * Plugs the Tradplus ad classes into the shared actual-ad layer. Each create method returns a new
 * Tradplus ad object built from the given load parameters, covering interstitial, app-open,
 * rewarded, banner, video and native. It differs from the Topon and RekLamup adapters in building
 * a video ad and in answering true from isSingleCache. Rewarded-interstitial creation, the bid
 * config, the bid URL builders and both error-position lookups return null, and onSdkInit does
 * nothing.
 */
package com.jalvator.ads.adapter.tradplus;

import android.app.Application;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optActualAd.ad.BaseActualAdAdapter;
import com.jalvator.ads.optActualAd.ad.BaseBidConfig;
import com.jalvator.ads.optActualAd.impl.AdLoadParams;
import com.jalvator.ads.optActualAd.impl.AppOpenAd;
import com.jalvator.ads.optActualAd.impl.BannerAd;
import com.jalvator.ads.optActualAd.impl.InterstitialAd;
import com.jalvator.ads.optActualAd.impl.NativeAd;
import com.jalvator.ads.optActualAd.impl.NativeAdLoadParams;
import com.jalvator.ads.optActualAd.impl.RewardedAd;
import com.jalvator.ads.optActualAd.impl.RewardedInterstitialAd;
import com.jalvator.ads.optActualAd.impl.VideoAd;

import ads.bidding.BidResult;

public class TradplusActualAdAdapter extends BaseActualAdAdapter {

    /**
     * No setup is done here for Tradplus.
     */
    @Override
    public void onSdkInit(Application application) {

    }

    @Override
    public InterstitialAd<?> createInterstitial(AdLoadParams optAdImplParam) {
        return new TradplusInterstitialAd(optAdImplParam);
    }

    @Override
    public AppOpenAd<?> createAppOpen(AdLoadParams optAdImplParam) {
        return new TradplusAppOpenAd(optAdImplParam);
    }

    @Override
    public RewardedAd<?> createRewarded(AdLoadParams optAdImplParam) {
        return new TradplusRewardedAd(optAdImplParam);
    }

    /**
     * Returns null, so no rewarded-interstitial object is created for Tradplus.
     */
    @Override
    public RewardedInterstitialAd<?> createRewardedInterstitial(AdLoadParams optAdImplParam) {
        return null;
    }

    @Override
    public BannerAd<?> createBanner(AdLoadParams optAdImplParam) {
        return new TradplusBannerAd(optAdImplParam);
    }

    /**
     * Video is built here, while the Topon and RekLamup adapters return null for it.
     */
    @Override
    public VideoAd<?> createVideo(AdLoadParams optAdImplParam) {
        return new TradplusVideoAd(optAdImplParam);
    }

    @Override
    public NativeAd<?> createNative(NativeAdLoadParams optAdImplParam) {
        return new TradplusNativeAd(optAdImplParam);
    }

    /**
     * Returns true whatever adType is passed.
     */
    @Override
    public boolean isSingleCache(int adType) {
        return true;
    }

    @Override
    public Class<? extends BaseBidConfig> getBidConfig() {
        return null;
    }

    /**
     * The three bid URL hooks ignore their inputs and return null, matching the null bid config
     * above.
     */
    @Override
    public String getBidLUrl(String originalUrl, OptAdInfoInner adInfo, double winPriceCPM, BidResult bidResult) {
        return null;
    }

    @Override
    public String getBidNUrl(String originalUrl, OptAdInfoInner adInfo, double winPriceCPM) {
        return null;
    }

    @Override
    public String getBidBUrl(String originalUrl, OptAdInfoInner adInfo, double winPriceCPM) {
        return null;
    }

    /**
     * Error text is not mapped to a position here; both lookups return null for any input,
     * including null.
     */
    @Override
    public String getRequestErrPosition(String loadErrInfo) {
        return null;
    }

    @Override
    public String getShowErrPosition(String showErrInfo) {
        return null;
    }
}
