package com.jalvator.ads.adapter.tradplus;

import android.app.Application;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optActualAd.ad.BaseActualAdAdapter;
import com.jalvator.ads.optActualAd.ad.BaseBidConfig;
import com.jalvator.ads.optActualAd.impl.b_2;
import com.jalvator.ads.optActualAd.impl.c_2;
import com.jalvator.ads.optActualAd.impl.e_2;
import com.jalvator.ads.optActualAd.impl.g_2;
import com.jalvator.ads.optActualAd.impl.i_2;
import com.jalvator.ads.optActualAd.impl.k_2;
import com.jalvator.ads.optActualAd.impl.l_2;

import kg.a_2;
import kg.d_2;
import kg.f_2;
import kg.h_2;
import kg.n_2;

/**
 * Factories exist for every ad type except rewarded interstitial. Bid config, bid URLs and error
 * positions all return null.
 */
public class TradplusActualAdAdapter extends BaseActualAdAdapter {

    @Override
    public void onSdkInit(Application application) {

    }

    @Override
    public e_2<?> createInterstitial(k_2 optAdImplParam) {
        return new f_2(optAdImplParam);
    }

    @Override
    public b_2<?> createAppOpen(k_2 optAdImplParam) {
        return new a_2(optAdImplParam);
    }

    @Override
    public g_2<?> createRewarded(k_2 optAdImplParam) {
        // Fully qualified because the imported k_2 is the parameter type.
        return new kg.k_2(optAdImplParam);
    }

    @Override
    public com.jalvator.ads.optActualAd.impl.h_2<?> createRewardedInterstitial(k_2 optAdImplParam) {
        return null;
    }

    @Override
    public c_2<?> createBanner(k_2 optAdImplParam) {
        return new d_2(optAdImplParam);
    }

    @Override
    public i_2<?> createVideo(k_2 optAdImplParam) {
        return new n_2(optAdImplParam);
    }

    @Override
    public com.jalvator.ads.optActualAd.impl.f_2<?> createNative(l_2 optAdImplParam) {
        return new h_2(optAdImplParam);
    }

    @Override
    public boolean isSingleCache(int adType) {
        return true;
    }

    @Override
    public Class<? extends BaseBidConfig> getBidConfig() {
        return null;
    }

    @Override
    public String getBidLUrl(String originalUrl, OptAdInfoInner adInfo, double winPriceCPM, sg.f_2 bidResult) {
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

    @Override
    public String getRequestErrPosition(String loadErrInfo) {
        return null;
    }

    @Override
    public String getShowErrPosition(String showErrInfo) {
        return null;
    }
}
