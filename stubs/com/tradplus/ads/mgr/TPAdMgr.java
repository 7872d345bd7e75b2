// Stand-in for the TradPlus SDK's per-unit ad manager, written for this project.
// Holds the unit's internal event listener (by default Events, which passes each event on to the public listener
// through a Sink and to the layer listener).
package com.tradplus.ads.mgr;

import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.base.network.response.ConfigResponse;
import com.tradplus.ads.core.cache.AdCache;
import com.tradplus.ads.core.track.LoadAdListener;
import com.tradplus.ads.open.LoadAdEveryLayerListener;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public abstract class TPAdMgr {
    public interface Sink {
        default void loaded(TPAdInfo info, TPBaseAd ad) { }
        default void loadFailed(TPAdError error) { }
        default void shown(TPAdInfo info) { }
        default void showFailed(TPAdInfo info, TPAdError error) { }
        default void clicked(TPAdInfo info) { }
        default void closed(TPAdInfo info) { }
        default void rewarded(TPAdInfo info) { }
        default void videoStart(TPAdInfo info) { }
        default void videoEnd(TPAdInfo info) { }
    }

    final Sink sink;
    final Map<TPBaseAdapter, TPAdInfo> infos = Collections.synchronizedMap(new WeakHashMap<>());

    protected TPAdMgr(Sink sink) { this.sink = sink; }

    public abstract String unitId();
    public abstract LoadAdListener listener();
    public abstract LoadAdEveryLayerListener layerListener();
    public abstract void setLayerListener(LoadAdEveryLayerListener listener);

    protected LoadAdListener events() { return new Events(); }

    private class Events extends LoadAdListener {
        private LoadAdEveryLayerListener layers() {
            LoadAdEveryLayerListener l = layerListener();
            return l != null ? l : new LoadAdEveryLayerListener() {
                public void onAdStartLoad(String unitId) { }
                public void onAdIsLoading(String unitId) { }
                public void onAdAllLoaded(boolean isAdAllLoaded) { }
                public void onBiddingStart(TPAdInfo info) { }
                public void onBiddingEnd(TPAdInfo info, TPAdError error) { }
                public void oneLayerLoadStart(TPAdInfo info) { }
                public void oneLayerLoaded(TPAdInfo info) { }
                public void oneLayerLoadFailed(TPAdError error, TPAdInfo info) { }
            };
        }

        @Override public void onAdStartLoad() { layers().onAdStartLoad(unitId()); }
        @Override public void onAdLoaded(AdCache cache) { sink.loaded(cache.info, cache.ad); }
        @Override public void onAdLoadFailed(String msg) { sink.loadFailed(new TPAdError(TPFills.NO_FILL, msg)); }
        @Override public void onAdAllLoaded(boolean loaded, boolean b2) { layers().onAdAllLoaded(loaded); }
        @Override public void onBiddingStart(ConfigResponse.WaterfallBean bean, String requestId) {
            layers().onBiddingStart(new TPAdInfo(unitId(), bean, 0, requestId, true));
        }
        @Override public void onBiddingEnd(ConfigResponse.WaterfallBean bean, long fromType, boolean isBidding, String errorMsg, String requestId) {
            layers().onBiddingEnd(new TPAdInfo(unitId(), bean, fromType, requestId, isBidding), new TPAdError(errorMsg));
        }
        @Override public void oneLayerLoadStart(TPBaseAdapter adapter) { layers().oneLayerLoadStart(infos.get(adapter)); }
        @Override public void oneLayerLoaded(AdCache cache) { layers().oneLayerLoaded(cache.info); }
        @Override public void oneLayerLoadFailed(String msg, TPBaseAdapter adapter, String requestId) {
            layers().oneLayerLoadFailed(new TPAdError(TPFills.NO_FILL, msg), infos.get(adapter));
        }
        @Override public void onAdShow(TPBaseAdapter adapter) { sink.shown(infos.get(adapter)); }
        @Override public void onAdVideoError(String error, TPBaseAdapter adapter, String removeAd) {
            sink.showFailed(adapter == null ? null : infos.get(adapter), new TPAdError(TPFills.SHOW_FAILED, error));
        }
        @Override public void onAdVideoStart(TPBaseAdapter adapter) { sink.videoStart(infos.get(adapter)); }
        @Override public void onAdVideoEnd(TPBaseAdapter adapter) { sink.videoEnd(infos.get(adapter)); }
        @Override public void onReward(TPBaseAdapter adapter) { sink.rewarded(infos.get(adapter)); }
        @Override public void onAdClicked(TPBaseAdapter adapter) { sink.clicked(infos.get(adapter)); }
        @Override public void onAdClosed(TPBaseAdapter adapter) { sink.closed(infos.get(adapter)); }
    }

    public static class Plain extends TPAdMgr {
        private final LoadAdListener p;
        private final String h;
        private volatile LoadAdEveryLayerListener j;

        public Plain(String unitId, Sink sink) {
            super(sink);
            h = unitId;
            p = events();
        }

        public String unitId() { return h; }
        public LoadAdListener listener() { return p; }
        public LoadAdEveryLayerListener layerListener() { return j; }
        public void setLayerListener(LoadAdEveryLayerListener listener) { j = listener; }
    }
}
