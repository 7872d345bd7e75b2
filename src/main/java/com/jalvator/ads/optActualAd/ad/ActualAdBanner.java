package com.jalvator.ads.optActualAd.ad;

import com.jalvator.ads.optAdApi.bean.OptBannerType;

public class ActualAdBanner extends ActualAd {
    public final OptBannerType bannerSize;

    public ActualAdBanner(int platformId, String adId, OptBannerType bannerSize, ActualAdListener listener) {
        super(platformId, adId, listener);
        this.bannerSize = bannerSize;
    }
}
