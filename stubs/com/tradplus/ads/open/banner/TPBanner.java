// Stand-in for the TradPlus SDK's TPBanner, written for this project.
// Loads the unit through TPFills and shows the cached ad in itself, at once unless closeAutoShow was called.
package com.tradplus.ads.open.banner;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.mgr.TPAdMgr;
import com.tradplus.ads.mgr.TPFills;
import com.tradplus.ads.open.LoadAdEveryLayerListener;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

public class TPBanner extends FrameLayout {
    private TPAdMgr mgr;
    private volatile BannerAdListener listener;
    private LoadAdEveryLayerListener layerListener;
    private Map<String, Object> customParams = new HashMap<>();
    private final Map<String, String> defaultConfigs = new HashMap<>();
    private boolean autoLoadCallback, autoShow = true;

    public TPBanner(Context context) { super(context); }

    private void on(Consumer<BannerAdListener> call) {
        BannerAdListener l = listener;
        if (l != null) call.accept(l);
    }

    public void setAdListener(BannerAdListener listener) { this.listener = listener; }

    public void setAllAdLoadListener(LoadAdEveryLayerListener listener) {
        layerListener = listener;
        if (mgr != null) mgr.setLayerListener(listener);
    }

    public void setAutoLoadCallback(boolean auto) { autoLoadCallback = auto; }
    public void setCustomParams(Map<String, Object> params) { customParams = params != null ? params : new HashMap<>(); }
    public void setDefaultConfig(String unitId, String config) { defaultConfigs.put(unitId, config); }
    public void closeAutoShow() { autoShow = false; }
    public boolean isReady() { return mgr != null && TPFills.isReady(mgr.unitId()); }

    public void loadAd(String unitId) {
        if (mgr == null || !mgr.unitId().equals(unitId)) {
            mgr = new TPAdMgr.Plain(unitId, new TPAdMgr.Sink() {
                public void loaded(TPAdInfo i, TPBaseAd ad) {
                    on(l -> l.onAdLoaded(i));
                    if (autoShow) showAd();
                }
                public void loadFailed(TPAdError e) { on(l -> l.onAdLoadFailed(e)); }
                public void shown(TPAdInfo i) { on(l -> l.onAdImpression(i)); }
                public void showFailed(TPAdInfo i, TPAdError e) { on(l -> l.onAdShowFailed(e, i)); }
                public void clicked(TPAdInfo i) { on(l -> l.onAdClicked(i)); }
                public void closed(TPAdInfo i) {
                    removeAllViews();
                    on(l -> l.onAdClosed(i));
                }
            });
            mgr.setLayerListener(layerListener);
        }
        TPFills.load(getContext(), mgr, customParams);
    }

    public void showAd() {
        if (mgr == null) return;
        // A plain light-grey View filling the banner takes the place of the network's ad view that
        // the real TPBanner displays.
        TPFills.show(mgr, false, cache -> {
            View adView = new View(getContext());
            adView.setBackgroundColor(Color.LTGRAY);
            removeAllViews();
            addView(adView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        });
    }

    public void onDestroy() {
        listener = null;
        if (mgr != null) mgr.setLayerListener(null);
        removeAllViews();
    }
}
