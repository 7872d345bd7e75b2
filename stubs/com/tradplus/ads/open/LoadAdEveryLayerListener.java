// Stand-in for the TradPlus SDK's LoadAdEveryLayerListener, written for this project.
package com.tradplus.ads.open;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;

public interface LoadAdEveryLayerListener {
    void onAdStartLoad(String unitId);
    void onAdIsLoading(String unitId);
    void onAdAllLoaded(boolean isAdAllLoaded);
    void onBiddingStart(TPAdInfo info);
    void onBiddingEnd(TPAdInfo info, TPAdError error);
    void oneLayerLoadStart(TPAdInfo info);
    void oneLayerLoaded(TPAdInfo info);
    void oneLayerLoadFailed(TPAdError error, TPAdInfo info);
}
