package com.jalvator.ads.adapter.topon;

import android.app.Application;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optActualAd.ad.BaseActualAdAdapter;
import com.jalvator.ads.optActualAd.ad.BaseBidConfig;
import com.jalvator.ads.optActualAd.impl.b_2;
import com.jalvator.ads.optActualAd.impl.e_2;
import com.jalvator.ads.optActualAd.impl.f_2;
import com.jalvator.ads.optActualAd.impl.h_2;
import com.jalvator.ads.optActualAd.impl.k_2;
import com.jalvator.ads.optActualAd.impl.l_2;

import jg.c_2;
import jg.g_2;
import jg.i_2;
import jg.j_2;
import jg.n_2;

/**
 * Show adapter named by ToponPlatform.getShowAdapterClass. App open, interstitial, rewarded,
 * banner and native have factories; every other method returns null or false.
 */
public class ToponActualAdapter extends BaseActualAdAdapter {
    @Override
    public void onSdkInit(Application application) {

    }

    @Override
    public boolean isSingleCache(int adType) {
        return false;
    }

    @Override
    public b_2<?> createAppOpen(k_2 optAdImplParam) {
        return new c_2(optAdImplParam);
    }

    @Override
    public e_2<?> createInterstitial(k_2 optAdImplParam) {
        return new i_2(optAdImplParam);
    }

    @Override
    public com.jalvator.ads.optActualAd.impl.g_2<?> createRewarded(k_2 optAdImplParam) {
        return new n_2(optAdImplParam);
    }

    @Override
    public h_2<?> createRewardedInterstitial(k_2 optAdImplParam) {
        return null;
    }

    @Override
    public com.jalvator.ads.optActualAd.impl.c_2<?> createBanner(k_2 optAdImplParam) {
        return new g_2(optAdImplParam);
    }

    @Override
    public com.jalvator.ads.optActualAd.impl.i_2<?> createVideo(k_2 optAdImplParam) {
        return null;
    }

    @Override
    public f_2<?> createNative(l_2 optAdImplParam) {
        return new j_2(optAdImplParam);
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
