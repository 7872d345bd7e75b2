package com.jalvator.ads.optAdApi.ad;

import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

/**
 * One placement of the SDK. The ready checks return the ad that would be shown, or null.
 */
public interface IOptAd {
    void loadAd(boolean autoLoad, OptAdLoadListener listener);

    OptAdInfo isReady();

    OptAdInfo isReady(String scene);

    OptAdInfo isHighOrMidPriceReady();

    OptAdInfo isHighOrMidPriceReady(String scene);

    OptAdInfo isReadyForGame();

    OptAdInfo isReadyForGame(String scene);

    boolean isLoadComplete();

    void shouldShow(String scene);

    void stopAutoLoad();

    void destroy();

    int getAdType();
}
