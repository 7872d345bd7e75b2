// Stand-in for the TradPlus SDK's waterfall and ad cache, written for this project.
// A test or config sets, per unit id, the layers: networks (network id, price, bidding or not) and custom adapter
// classes. A load asks the bidding layers for a bid, all at once, then loads the layers from the highest price down and caches the
// first that fills; a unit with nothing set fails with no fill. Events go through the unit manager's internal
// listener (field p) on the main looper.
package com.tradplus.ads.mgr;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.adapter.TPLoadAdapterListener;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.base.common.TPError;
import com.tradplus.ads.base.network.response.ConfigResponse.WaterfallBean;
import com.tradplus.ads.base.util.SegmentUtils;
import com.tradplus.ads.core.cache.AdCache;
import com.tradplus.ads.core.track.LoadAdListener;
import com.tradplus.ads.open.TradPlusSdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class TPFills {
    public static final int NO_FILL = 12, SHOW_FAILED = 13;
    public static long bidTimeoutMs = 5000;
    static final Map<String, List<WaterfallBean>> layers = new ConcurrentHashMap<>();
    static final Map<String, AdCache> ready = new ConcurrentHashMap<>();

    public static void network(String unitId, String networkId, double ecpm, boolean bidding) {
        WaterfallBean bean = add(unitId, networkId, ecpm, bidding);
        bean.adsourceId = unitId + "_" + layers.get(unitId).size();
        bean.name = "network" + networkId;
    }

    public static void custom(String unitId, String adapterClass, double ecpm, boolean bidding, Map<String, String> params) {
        WaterfallBean bean = add(unitId, "custom", ecpm, bidding);
        bean.adsourceId = "";
        bean.className = adapterClass;
        if (params != null) bean.params = params;
    }

    private static WaterfallBean add(String unitId, String networkId, double ecpm, boolean bidding) {
        WaterfallBean bean = new WaterfallBean();
        bean.id = networkId;
        bean.ecpm = ecpm;
        bean.bidding = bidding;
        layers.computeIfAbsent(unitId, k -> new CopyOnWriteArrayList<>()).add(bean);
        return bean;
    }

    public static void clear(String unitId) {
        layers.remove(unitId);
        ready.remove(unitId);
    }

    public static void post(Runnable... steps) {
        Handler main = new Handler(Looper.getMainLooper());
        for (Runnable step : steps) main.post(step);
    }

    public static boolean isReady(String unitId) {
        AdCache cache = unitId == null ? null : ready.get(unitId);
        return cache != null && cache.adapter.isReady();
    }

    public static double readyPrice(String unitId) {
        AdCache cache = unitId == null ? null : ready.get(unitId);
        return cache == null ? -1 : Double.parseDouble(cache.info.ecpm);
    }

    public static AdCache take(String unitId) { return unitId == null ? null : ready.remove(unitId); }

    private static final class Layer {
        final TPBaseAdapter adapter;
        WaterfallBean bean;
        TPAdInfo info;

        Layer(TPBaseAdapter adapter, WaterfallBean bean) {
            this.adapter = adapter;
            this.bean = bean;
        }
    }

    private static final class NetworkAdapter extends TPBaseAdapter {
        private final WaterfallBean bean;

        NetworkAdapter(WaterfallBean bean) { this.bean = bean; }

        /**
         * Every network layer here fills at once with an empty TPBaseAd and bids its configured
         * ecpm, unlike a real network adapter, which requests an ad from its network and can fail.
         */
        public void loadCustomAd(Context context, Map<String, Object> userParams, Map<String, String> tpParams) {
            mLoadAdapterListener.loadAdapterLoaded(new TPBaseAd());
        }

        public void getC2SBidding(Context context, Map<String, Object> userParams, Map<String, String> tpParams, OnC2STokenListener listener) {
            Map<String, Object> result = new HashMap<>();
            result.put("ecpm", bean.ecpm);
            listener.onC2SBiddingResult(result);
        }

        public String getNetworkName() { return bean.name; }
        public String getNetworkVersion() { return ""; }
    }

    public static void load(Context context, TPAdMgr mgr, Map<String, Object> params) {
        post(() -> {
            LoadAdListener p = mgr.listener();
            String unit = mgr.unitId();
            p.onAdStartLoad();
            AdCache cached = isReady(unit) ? ready.get(unit) : null;
            if (cached != null || !TradPlusSdk.getIsInit()) {
                if (cached != null) p.onAdLoaded(cached);
                else p.onAdLoadFailed("TradPlus SDK not initialized");
                p.onAdAllLoaded(cached != null, false);
                return;
            }
            Map<String, Object> segment = SegmentUtils.customPlacementMap.get(unit);
            boolean noMeta = segment != null && segment.containsKey("custom_nometa");
            String requestId = UUID.randomUUID().toString();
            List<Layer> list = new ArrayList<>();
            for (WaterfallBean bean : layers.getOrDefault(unit, new ArrayList<>())) {
                if (noMeta && "1".equals(bean.id)) continue;
                try {
                    TPBaseAdapter adapter = bean.className == null ? new NetworkAdapter(bean)
                            : (TPBaseAdapter) Class.forName(bean.className).getDeclaredConstructor().newInstance();
                    list.add(new Layer(adapter, bean));
                } catch (ReflectiveOperationException | ClassCastException e) {
                    p.oneLayerLoadFailed("cannot create " + bean.className + ": " + e, null, requestId);
                }
            }
            bid(context, mgr, params, requestId, list);
        });
    }

    // The bidding layers bid at once; once each has answered (or timed out), the layers load from the highest price down.
    private static void bid(Context context, TPAdMgr mgr, Map<String, Object> params, String requestId, List<Layer> list) {
        List<Layer> candidates = new CopyOnWriteArrayList<>();
        AtomicInteger left = new AtomicInteger(list.size() + 1);
        Runnable answered = () -> {
            if (left.decrementAndGet() > 0) return;
            List<Layer> sorted = new ArrayList<>(candidates);
            sorted.sort((a, b) -> Double.compare(b.bean.ecpm, a.bean.ecpm));
            waterfall(context, mgr, params, requestId, sorted, 0);
        };
        for (Layer layer : list) {
            if (!layer.bean.bidding) {
                candidates.add(layer);
                answered.run();
                continue;
            }
            mgr.listener().onBiddingStart(layer.bean, requestId);
            AtomicBoolean done = new AtomicBoolean();
            TPBaseAdapter.OnC2STokenListener answer = new TPBaseAdapter.OnC2STokenListener() {
                public void onC2SBiddingResult(Map<String, Object> result) {
                    Object price = result == null ? null : result.get("ecpm");
                    finish(price instanceof Number ? ((Number) price).doubleValue() : -1, price instanceof Number ? null : "no price in bid");
                }

                public void onC2SBiddingFailed(String code, String msg) { finish(-1, msg == null || msg.isEmpty() ? "bid failed" : msg); }

                private void finish(double price, String error) {
                    post(() -> {
                        if (!done.compareAndSet(false, true)) return;
                        if (error == null) layer.bean = new WaterfallBean(layer.bean, price);
                        mgr.listener().onBiddingEnd(layer.bean, 0, true, error, requestId);
                        if (error == null) candidates.add(layer);
                        answered.run();
                    });
                }
            };
            new Handler(Looper.getMainLooper()).postDelayed(() -> answer.onC2SBiddingFailed("", "bid timeout"), bidTimeoutMs);
            layer.adapter.getC2SBidding(context, params, layer.bean.params, answer);
        }
        post(answered);
    }

    private static void waterfall(Context context, TPAdMgr mgr, Map<String, Object> params, String requestId, List<Layer> list, int k) {
        LoadAdListener p = mgr.listener();
        if (k == list.size()) {
            p.onAdLoadFailed("No fill, unit " + mgr.unitId());
            p.onAdAllLoaded(false, false);
            return;
        }
        Layer layer = list.get(k);
        layer.info = new TPAdInfo(mgr.unitId(), layer.bean, 0, requestId, layer.bean.bidding);
        mgr.infos.put(layer.adapter, layer.info);
        AtomicBoolean done = new AtomicBoolean();
        layer.adapter.setLoadAdapterListener(new TPLoadAdapterListener() {
            public void loadAdapterLoaded(TPBaseAd ad) {
                post(() -> {
                    if (!done.compareAndSet(false, true)) return;
                    AdCache cache = new AdCache(layer.adapter, layer.info, ad);
                    mgr.listener().oneLayerLoaded(cache);
                    ready.put(mgr.unitId(), cache);
                    mgr.listener().onAdLoaded(cache);
                    mgr.listener().onAdAllLoaded(true, false);
                });
            }

            public void loadAdapterLoadFailed(TPError error) {
                post(() -> {
                    if (!done.compareAndSet(false, true)) return;
                    mgr.listener().oneLayerLoadFailed(error == null ? "load failed" : error.getErrorMessage(), layer.adapter, requestId);
                    waterfall(context, mgr, params, requestId, list, k + 1);
                });
            }
        });
        p.oneLayerLoadStart(layer.adapter);
        layer.adapter.loadCustomAd(context, params, layer.bean.params);
    }

    // Shows the unit's cached ad (render puts it on screen): shown, video start/end, the reward when asked, a click, then the close.
    public static void show(TPAdMgr mgr, boolean reward, java.util.function.Consumer<AdCache> render) {
        AdCache cache = take(mgr.unitId());
        if (cache == null) {
            post(() -> mgr.listener().onAdVideoError("No ad ready to show", null, null));
            return;
        }
        mgr.infos.put(cache.adapter, cache.info);
        cache.adapter.showAd();
        if (render != null) render.accept(cache);
        TPBaseAdapter a = cache.adapter;
        // The impression, video start and end, reward, a click and the close are all posted right
        // after show with no user action, whereas a real ad reports a click or close only when the
        // user makes one.
        post(() -> mgr.listener().onAdShow(a), () -> mgr.listener().onAdVideoStart(a), () -> mgr.listener().onAdVideoEnd(a),
                () -> { if (reward) mgr.listener().onReward(a); }, () -> mgr.listener().onAdClicked(a), () -> mgr.listener().onAdClosed(a));
    }
}
