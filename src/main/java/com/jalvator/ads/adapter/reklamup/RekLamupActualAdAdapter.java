/*
 * Plugs the RekLamup ad classes into the shared actual-ad layer. Each create method wraps the
 * given load parameters in a matching RekLamup ad object. The two error-position methods pass the
 * raw error text to RekLamupErrorPosition. Rewarded-interstitial and video creation, the bid
 * config and all three bid URL builders return null, and onSdkInit does nothing.
 */
package com.jalvator.ads.adapter.reklamup;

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

public class RekLamupActualAdAdapter extends BaseActualAdAdapter {

    /**
     * Nothing is prepared here, so RekLamup needs no setup step from this adapter before its ad
     * objects are created.
     */
    @Override
    public void onSdkInit(Application application) {

    }

    /**
     * Answers false for every adType, the opposite of the Tradplus adapter, which answers true.
     */
    @Override
    public boolean isSingleCache(int adType) {
        return false;
    }

    @Override
    public AppOpenAd<?> createAppOpen(AdLoadParams optAdImplParam) {
        return new RekLamupAppOpenAd(optAdImplParam);
    }

    @Override
    public InterstitialAd<?> createInterstitial(AdLoadParams optAdImplParam) {
        return new RekLamupInterstitialAd(optAdImplParam);
    }

    @Override
    public RewardedAd<?> createRewarded(AdLoadParams optAdImplParam) {
        return new RekLamupRewardedAd(optAdImplParam);
    }

    /**
     * Returns null whatever parameters are passed, so this adapter builds no rewarded-interstitial
     * ad.
     */
    @Override
    public RewardedInterstitialAd<?> createRewardedInterstitial(AdLoadParams optAdImplParam) {
        return null;
    }

    @Override
    public BannerAd<?> createBanner(AdLoadParams optAdImplParam) {
        return new RekLamupBannerAd(optAdImplParam);
    }

    /**
     * Video is likewise not built for RekLamup; any caller asking for it receives null.
     */
    @Override
    public VideoAd<?> createVideo(AdLoadParams optAdImplParam) {
        return null;
    }

    @Override
    public NativeAd<?> createNative(NativeAdLoadParams optAdImplParam) {
        return new RekLamupNativeAd(optAdImplParam);
    }

    /**
     * Without a bid config class, the three bid URL hooks below also ignore their arguments and
     * return null.
     */
    @Override
    public Class<? extends BaseBidConfig> getBidConfig() {
        return null;
    }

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
     * The load error text goes to RekLamupErrorPosition unchanged, and its result is returned as
     * is; the show-error hook below does the same with its own method.
     */
    @Override
    public String getRequestErrPosition(String loadErrInfo) {
        return RekLamupErrorPosition.requestErrPosition(loadErrInfo);
    }

    @Override
    public String getShowErrPosition(String showErrInfo) {
        return RekLamupErrorPosition.showErrPosition(showErrInfo);
    }
}
