// Stand-in for the TradPlus SDK's TPInterstitial, written for this project.
// Loads the unit through TPFills and shows the cached ad; its manager sits in field c.
package com.tradplus.ads.open.interstitial;

import android.app.Activity;
import android.content.Context;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.mgr.TPAdMgr;
import com.tradplus.ads.mgr.TPFills;
import com.tradplus.ads.mgr.interstitial.InterstitialMgr;
import com.tradplus.ads.open.LoadAdEveryLayerListener;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

public class TPInterstitial {
    private final Context context;
    private final InterstitialMgr c;
    private volatile InterstitialAdListener listener;
    private Map<String, Object> customParams = new HashMap<>();
    private String defaultConfig;
    private boolean autoLoadCallback;

    public TPInterstitial(Context context, String unitId) {
        this.context = context;
        c = new InterstitialMgr(unitId, new TPAdMgr.Sink() {
            public void loaded(TPAdInfo i, TPBaseAd ad) { on(l -> l.onAdLoaded(i)); }
            public void loadFailed(TPAdError e) { on(l -> l.onAdFailed(e)); }
            public void shown(TPAdInfo i) { on(l -> l.onAdImpression(i)); }
            public void showFailed(TPAdInfo i, TPAdError e) { on(l -> l.onAdVideoError(i, e)); }
            public void clicked(TPAdInfo i) { on(l -> l.onAdClicked(i)); }
            public void closed(TPAdInfo i) { on(l -> l.onAdClosed(i)); }
            public void videoStart(TPAdInfo i) { on(l -> l.onAdVideoStart(i)); }
            public void videoEnd(TPAdInfo i) { on(l -> l.onAdVideoEnd(i)); }
        });
    }

    private void on(Consumer<InterstitialAdListener> call) {
        InterstitialAdListener l = listener;
        if (l != null) call.accept(l);
    }

    public void setAdListener(InterstitialAdListener listener) { this.listener = listener; }
    public void setAllAdLoadListener(LoadAdEveryLayerListener listener) { c.setLayerListener(listener); }
    public void setAutoLoadCallback(boolean auto) { autoLoadCallback = auto; }
    public void setCustomParams(Map<String, Object> params) { customParams = params != null ? params : new HashMap<>(); }
    public void setDefaultConfig(String config) { defaultConfig = config; }
    public boolean isReady() { return TPFills.isReady(c.unitId()); }
    public void loadAd() { TPFills.load(context, c, customParams); }

    public void loadPayload(String payload) {
        Map<String, Object> params = new HashMap<>(customParams);
        params.put("payload", payload);
        TPFills.load(context, c, params);
    }

    /**
     * The activity and scene id are ignored and nothing is drawn, unlike the real TPInterstitial,
     * which shows the ad full screen over the activity; here the cached ad is only taken and its
     * events posted.
     */
    public void showAd(Activity activity, String sceneId) { TPFills.show(c, false, null); }

    public void onDestroy() {
        listener = null;
        c.setLayerListener(null);
    }
}
