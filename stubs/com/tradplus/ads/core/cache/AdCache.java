// Stand-in for the TradPlus SDK's AdCache, written for this project: a loaded layer's adapter, info and ad.
package com.tradplus.ads.core.cache;

import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.base.bean.TPBaseAd;

public class AdCache {
    public final TPBaseAdapter adapter;
    public final TPAdInfo info;
    public final TPBaseAd ad;

    public AdCache(TPBaseAdapter adapter, TPAdInfo info, TPBaseAd ad) {
        this.adapter = adapter;
        this.info = info;
        this.ad = ad;
    }
}
