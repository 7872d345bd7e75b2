// Stand-in for the TradPlus SDK's InterstitialMgr, written for this project.
// The interstitial unit's manager (fields p: internal event listener, h: unit id, j: layer listener).
package com.tradplus.ads.mgr.interstitial;

import com.tradplus.ads.core.track.LoadAdListener;
import com.tradplus.ads.mgr.TPAdMgr;
import com.tradplus.ads.open.LoadAdEveryLayerListener;

public class InterstitialMgr extends TPAdMgr {
    private LoadAdListener p;
    private final String h;
    private volatile LoadAdEveryLayerListener j;

    public InterstitialMgr(String unitId, Sink sink) {
        super(sink);
        h = unitId;
        p = events();
    }

    public String unitId() { return h; }
    public LoadAdListener listener() { return p; }
    public LoadAdEveryLayerListener layerListener() { return j; }
    public void setLayerListener(LoadAdEveryLayerListener listener) { j = listener; }
}
