// Stand-in for the TradPlus SDK's TPLoadAdapterListener, written for this project.
package com.tradplus.ads.base.adapter;

import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.base.common.TPError;

public interface TPLoadAdapterListener {
    void loadAdapterLoaded(TPBaseAd ad);
    void loadAdapterLoadFailed(TPError error);
}
