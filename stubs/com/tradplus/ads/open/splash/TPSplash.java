// Stand-in for the TradPlus SDK's TPSplash, written for this project.
// Loads the unit through TPFills and shows the cached ad in a container until it closes; its manager sits in field b.
package com.tradplus.ads.open.splash;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.mgr.TPAdMgr;
import com.tradplus.ads.mgr.TPFills;
import com.tradplus.ads.mgr.splash.SplashMgr;
import com.tradplus.ads.open.LoadAdEveryLayerListener;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

public class TPSplash {
    private final Context context;
    private final SplashMgr b;
    private volatile SplashAdListener listener;
    private Map<String, Object> customParams = new HashMap<>();
    private String defaultConfig;
    private boolean autoLoadCallback;
    private ViewGroup container;
    private View adView;

    public TPSplash(Context context, String unitId) {
        this.context = context;
        b = new SplashMgr(unitId, new TPAdMgr.Sink() {
            public void loaded(TPAdInfo i, TPBaseAd ad) { on(l -> l.onAdLoaded(i, ad)); }
            public void loadFailed(TPAdError e) { on(l -> l.onAdLoadFailed(e)); }
            public void shown(TPAdInfo i) { on(l -> l.onAdImpression(i)); }
            public void showFailed(TPAdInfo i, TPAdError e) { on(l -> l.onAdShowFailed(i, e)); }
            public void clicked(TPAdInfo i) { on(l -> l.onAdClicked(i)); }
            public void closed(TPAdInfo i) {
                if (adView != null && adView.getParent() instanceof ViewGroup) ((ViewGroup) adView.getParent()).removeView(adView);
                adView = null;
                on(l -> l.onAdClosed(i));
            }
        });
    }

    private void on(Consumer<SplashAdListener> call) {
        SplashAdListener l = listener;
        if (l != null) call.accept(l);
    }

    public void setAdListener(SplashAdListener listener) { this.listener = listener; }
    public void setAllAdLoadListener(LoadAdEveryLayerListener listener) { b.setLayerListener(listener); }
    public void setAutoLoadCallback(boolean auto) { autoLoadCallback = auto; }
    public void setCustomParams(Map<String, Object> params) { customParams = params != null ? params : new HashMap<>(); }
    public void setDefaultConfig(String config) { defaultConfig = config; }
    public boolean isReady() { return TPFills.isReady(b.unitId()); }

    public void loadAd(ViewGroup container) {
        this.container = container;
        TPFills.load(context, b, customParams);
    }

    public void loadPayload(ViewGroup container, String payload) {
        this.container = container;
        Map<String, Object> params = new HashMap<>(customParams);
        params.put("payload", payload);
        TPFills.load(context, b, params);
    }

    public void showAd() {
        Context shownFrom = GlobalTradPlus.getInstance().getContext();
        showAd(container != null || !(shownFrom instanceof Activity) ? container : ((Activity) shownFrom).findViewById(android.R.id.content));
    }

    public void showAd(ViewGroup into) {
        TPFills.show(b, false, cache -> {
            if (into == null) return;
            // Draws a plain dark-gray view in place of an ad, whereas the TradPlus SDK renders the
            // loaded network's splash creative into the container.
            adView = new View(into.getContext());
            adView.setBackgroundColor(Color.DKGRAY);
            into.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        });
    }

    public void onDestroy() {
        listener = null;
        b.setLayerListener(null);
        container = null;
    }
}
