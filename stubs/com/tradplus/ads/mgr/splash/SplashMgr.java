// Stand-in for the TradPlus SDK's SplashMgr, written for this project.
// The splash unit's manager (fields p: internal event listener, g: unit id, j: layer listener).
package com.tradplus.ads.mgr.splash;

import com.tradplus.ads.core.track.LoadAdListener;
import com.tradplus.ads.mgr.TPAdMgr;
import com.tradplus.ads.open.LoadAdEveryLayerListener;

public class SplashMgr extends TPAdMgr {
    private LoadAdListener p;
    private final String g;
    private volatile LoadAdEveryLayerListener j;

    public SplashMgr(String unitId, Sink sink) {
        super(sink);
        g = unitId;
        p = events();
    }

    public String unitId() { return g; }
    public LoadAdListener listener() { return p; }
    public LoadAdEveryLayerListener layerListener() { return j; }
    public void setLayerListener(LoadAdEveryLayerListener listener) { j = listener; }
}
