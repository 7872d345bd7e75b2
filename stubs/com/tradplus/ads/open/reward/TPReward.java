// Stand-in for the TradPlus SDK's TPReward, written for this project.
// Loads the unit through TPFills, plays the cached ad to its end and grants the reward.
package com.tradplus.ads.open.reward;

import android.app.Activity;
import android.content.Context;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.mgr.TPAdMgr;
import com.tradplus.ads.mgr.TPFills;
import com.tradplus.ads.open.LoadAdEveryLayerListener;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

public class TPReward {
    private final Context context;
    private final TPAdMgr mgr;
    private volatile RewardAdListener listener;
    private Map<String, Object> customParams = new HashMap<>();
    private String defaultConfig;
    private boolean autoLoadCallback;

    public TPReward(Context context, String unitId) {
        this.context = context;
        mgr = new TPAdMgr.Plain(unitId, new TPAdMgr.Sink() {
            public void loaded(TPAdInfo i, TPBaseAd ad) { on(l -> l.onAdLoaded(i)); }
            public void loadFailed(TPAdError e) { on(l -> l.onAdFailed(e)); }
            public void shown(TPAdInfo i) { on(l -> l.onAdImpression(i)); }
            public void showFailed(TPAdInfo i, TPAdError e) { on(l -> l.onAdVideoError(i, e)); }
            public void clicked(TPAdInfo i) { on(l -> l.onAdClicked(i)); }
            public void closed(TPAdInfo i) { on(l -> l.onAdClosed(i)); }
            public void rewarded(TPAdInfo i) { on(l -> l.onAdReward(i)); }
            public void videoStart(TPAdInfo i) { on(l -> l.onAdVideoStart(i)); }
            public void videoEnd(TPAdInfo i) { on(l -> l.onAdVideoEnd(i)); }
        });
    }

    private void on(Consumer<RewardAdListener> call) {
        RewardAdListener l = listener;
        if (l != null) call.accept(l);
    }

    public void setAdListener(RewardAdListener listener) { this.listener = listener; }
    public void setAllAdLoadListener(LoadAdEveryLayerListener listener) { mgr.setLayerListener(listener); }
    public void setAutoLoadCallback(boolean auto) { autoLoadCallback = auto; }
    public void setCustomParams(Map<String, Object> params) { customParams = params != null ? params : new HashMap<>(); }
    public void setDefaultConfig(String config) { defaultConfig = config; }
    public boolean isReady() { return TPFills.isReady(mgr.unitId()); }
    public void loadAd() { TPFills.load(context, mgr, customParams); }
    /**
     * The activity and scene id are ignored here, whereas the TradPlus SDK presents the rewarded
     * video from the given activity.
     */
    public void showAd(Activity activity, String sceneId) { TPFills.show(mgr, true, null); }

    public void onDestroy() {
        listener = null;
        mgr.setLayerListener(null);
    }
}
