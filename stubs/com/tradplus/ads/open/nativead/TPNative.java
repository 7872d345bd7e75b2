// Stand-in for the TradPlus SDK's TPNative, written for this project.
// Loads the unit through TPFills and shows the cached ad through the app's renderer.
package com.tradplus.ads.open.nativead;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tradplus.ads.base.adapter.nativead.TPNativeAdView;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.mgr.TPAdMgr;
import com.tradplus.ads.mgr.TPFills;
import com.tradplus.ads.open.LoadAdEveryLayerListener;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

public class TPNative {
    private final Context context;
    private final TPAdMgr mgr;
    private volatile NativeAdListener listener;
    private Map<String, Object> customParams = new HashMap<>();
    private String defaultConfig;
    private boolean autoLoadCallback;

    public TPNative(Context context, String unitId) {
        this.context = context;
        mgr = new TPAdMgr.Plain(unitId, new TPAdMgr.Sink() {
            public void loaded(TPAdInfo i, TPBaseAd ad) { on(l -> l.onAdLoaded(i, ad)); }
            public void loadFailed(TPAdError e) { on(l -> l.onAdLoadFailed(e)); }
            public void shown(TPAdInfo i) { on(l -> l.onAdImpression(i)); }
            public void showFailed(TPAdInfo i, TPAdError e) { on(l -> l.onAdShowFailed(e, i)); }
            public void clicked(TPAdInfo i) { on(l -> l.onAdClicked(i)); }
            public void closed(TPAdInfo i) { on(l -> l.onAdClosed(i)); }
        });
    }

    private void on(Consumer<NativeAdListener> call) {
        NativeAdListener l = listener;
        if (l != null) call.accept(l);
    }

    public void setAdListener(NativeAdListener listener) { this.listener = listener; }
    public void setAllAdLoadListener(LoadAdEveryLayerListener listener) { mgr.setLayerListener(listener); }
    public void setAutoLoadCallback(boolean auto) { autoLoadCallback = auto; }
    public void setCustomParams(Map<String, Object> params) { customParams = params != null ? params : new HashMap<>(); }
    public void setDefaultConfig(String config) { defaultConfig = config; }
    public boolean isReady() { return TPFills.isReady(mgr.unitId()); }
    public void loadAd() { TPFills.load(context, mgr, customParams); }

    public void showAd(ViewGroup container, TPNativeAdRender render, String sceneId) {
        TPFills.show(mgr, false, cache -> {
            render.createAdLayoutView();
            View view = render.renderAdView(new TPNativeAdView(cache.info));
            if (view != null && view.getParent() == null) container.addView(view);
            for (View v : render.getClickViews()) v.setOnClickListener(c -> mgr.listener().onAdClicked(cache.adapter));
        });
    }

    public void onDestroy() {
        listener = null;
        mgr.setLayerListener(null);
    }
}
