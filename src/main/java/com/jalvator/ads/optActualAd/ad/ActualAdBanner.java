package com.jalvator.ads.optActualAd.ad;

import com.jalvator.ads.optAdApi.bean.OptBannerType;
import com.jalvator.ads.optAdApi.renderview.IRenderView;

/**
 * A banner is handed to the caller as its render view.
 */
public class ActualAdBanner extends ActualAd implements IRenderView {
    public final OptBannerType bannerSize;

    public ActualAdBanner(int platformId, String adId, OptBannerType bannerSize, ActualAdListener listener) {
        super(platformId, adId, listener);
        this.bannerSize = bannerSize;
    }

    /** A banner sits in the app's own view; there is no full-screen page to close. */
    @Override
    public boolean forceClose() {
        return false;
    }
}
