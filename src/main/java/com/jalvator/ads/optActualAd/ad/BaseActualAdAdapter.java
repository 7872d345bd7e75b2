package com.jalvator.ads.optActualAd.ad;

import android.app.Application;

import com.jalvator.ads.ad.data.OptAdInfoInner;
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

/**
 * One ad network's side of the SDK: its start, the ads of each format it can make (null for a
 * format it lacks), its error positions, its bid notice URLs and its bidding.
 */
public abstract class BaseActualAdAdapter {
    private BaseBidConfig baseBidConfig;

    public abstract void onSdkInit(Application application);

    /** True when one cached ad of this type is enough. */
    public abstract boolean isSingleCache(int adType);

    public abstract BannerAd<?> createBanner(AdLoadParams params);

    public abstract InterstitialAd<?> createInterstitial(AdLoadParams params);

    public abstract RewardedAd<?> createRewarded(AdLoadParams params);

    public abstract VideoAd<?> createVideo(AdLoadParams params);

    public abstract NativeAd<?> createNative(NativeAdLoadParams params);

    public abstract AppOpenAd<?> createAppOpen(AdLoadParams params);

    public abstract RewardedInterstitialAd<?> createRewardedInterstitial(AdLoadParams params);

    public abstract String getRequestErrPosition(String msg);

    public abstract String getShowErrPosition(String msg);

    /** The win (nurl), billing (burl) and loss (lurl) notice URLs with the network's macros filled. */
    public abstract String getBidNUrl(String url, OptAdInfoInner adInfo, double price);

    public abstract String getBidBUrl(String url, OptAdInfoInner adInfo, double price);

    public abstract String getBidLUrl(String url, OptAdInfoInner adInfo, double price, BidResult reason);

    /** The network's bidding class, or null when it does not bid. */
    public abstract Class<? extends BaseBidConfig> getBidConfig();

    /** One instance of getBidConfig(), made on first use; null when there is none. */
    public synchronized BaseBidConfig getBaseBidConfig() {
        if (baseBidConfig == null) {
            Class<? extends BaseBidConfig> cls = getBidConfig();
            if (cls == null) {
                return null;
            }
            try {
                baseBidConfig = cls.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                return null;
            }
        }
        return baseBidConfig;
    }
}
