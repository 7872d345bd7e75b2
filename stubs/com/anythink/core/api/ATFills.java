// Stand-in for the TopOn SDK's ad sources and ad cache, written for this project.
// A test or config sets, per placement id, the network sources (firm id, price) and the custom-network adapter
// classes that bid there; a load asks them all at once and caches the highest bid, a placement with nothing set fails
// with no fill. Callbacks run on the main looper.
package com.anythink.core.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class ATFills {
    public interface Result {
        void loaded(ATAdInfo info);
        void failed(AdError error);
    }

    static final class Source {
        final int firmId;
        final double ecpm;
        final boolean bidding;
        final String adapterClass;
        final Map<String, Object> serverExtra;

        Source(int firmId, double ecpm, boolean bidding, String adapterClass, Map<String, Object> serverExtra) {
            this.firmId = firmId;
            this.ecpm = ecpm;
            this.bidding = bidding;
            this.adapterClass = adapterClass;
            this.serverExtra = serverExtra;
        }
    }

    static final Map<String, List<Source>> sources = new ConcurrentHashMap<>();
    static final Map<String, ATAdInfo> ready = new ConcurrentHashMap<>();
    static final Map<ATAdInfo, ATBaseAdAdapter> customAds = Collections.synchronizedMap(new WeakHashMap<>());
    public static long bidTimeoutMs = 5000;

    public static void network(String placementId, int networkFirmId, double ecpm, boolean headerBidding) {
        sources.computeIfAbsent(placementId, k -> new CopyOnWriteArrayList<>()).add(new Source(networkFirmId, ecpm, headerBidding, null, null));
    }

    // Custom networks get firm ids above the SDK's own networks (all below 100).
    static final int CUSTOM_FIRM_ID = 100001;

    public static void custom(String placementId, String adapterClass, Map<String, Object> serverExtra) {
        sources.computeIfAbsent(placementId, k -> new CopyOnWriteArrayList<>()).add(new Source(CUSTOM_FIRM_ID, 0, true, adapterClass, serverExtra));
    }

    public static void clear(String placementId) {
        sources.remove(placementId);
        ready.remove(placementId);
    }

    public static void post(Runnable... steps) {
        Handler main = new Handler(Looper.getMainLooper());
        for (Runnable step : steps) main.post(step);
    }

    public static ATAdStatusInfo status(String placementId) {
        return new ATAdStatusInfo(cached(placementId));
    }

    // An ad a custom network won stays cached while its adapter says it is ready.
    static ATAdInfo cached(String placementId) {
        ATAdInfo info = placementId == null ? null : ready.get(placementId);
        ATBaseAdAdapter custom = info == null ? null : customAds.get(info);
        if (custom != null && !custom.isAdReady()) { ready.remove(placementId, info); return null; }
        return info;
    }

    public static ATAdInfo take(String placementId) { return cached(placementId) == null ? null : ready.remove(placementId); }

    public static AdError noAd(String what) { return new AdError("4001", what, ""); }

    public static void load(Context ctx, String placementId, Map<String, Object> localExtra, ATAdSourceStatusListener src, long waitMs, Result result) {
        post(() -> {
            if (!ATSDK.isInited() || placementId == null) { result.failed(new AdError("2002", placementId == null ? "No placement id" : "SDK not initialized", "")); return; }
            ATAdInfo cached = cached(placementId);
            if (cached != null) { result.loaded(cached); return; }
            List<Source> list = new ArrayList<>();
            for (Source s : sources.getOrDefault(placementId, new ArrayList<>())) if (!ATSDK.forbidden(s.firmId)) list.add(s);
            bid(ctx, placementId, localExtra, src, Math.min(waitMs, bidTimeoutMs), result, list);
        });
    }

    // All sources bid at once: each network answers with its price, each custom adapter when it gets its bid (or at
    // the timeout); the highest answer is cached once every source has answered.
    private static void bid(Context ctx, String pid, Map<String, Object> localExtra, ATAdSourceStatusListener src, long waitMs,
                            Result result, List<Source> list) {
        ATAdInfo[] answers = new ATAdInfo[list.size()];
        AtomicInteger left = new AtomicInteger(list.size() + 1);
        Runnable answered = () -> {
            if (left.decrementAndGet() > 0) return;
            ATAdInfo best = null;
            for (ATAdInfo info : answers) if (info != null && (best == null || info.ecpm > best.ecpm)) best = info;
            if (best == null) { result.failed(noAd("No fill, placement " + pid)); return; }
            if (src != null) { src.onAdSourceAttempt(best); src.onAdSourceLoadFilled(best); }
            ready.put(pid, best);
            result.loaded(best);
        };
        for (int i = 0; i < list.size(); i++) {
            Source s = list.get(i);
            String sourceId = pid + "_" + i;
            int index = i;
            if (s.adapterClass == null) {
                ATAdInfo info = new ATAdInfo(pid, sourceId, "network" + s.firmId, s.firmId, s.ecpm, s.bidding);
                if (s.bidding && src != null) src.onAdSourceBiddingAttempt(info);
                post(() -> {
                    if (s.bidding && src != null) src.onAdSourceBiddingFilled(info);
                    answers[index] = info;
                    answered.run();
                });
                continue;
            }
            ATBaseAdAdapter adapter;
            try {
                adapter = (ATBaseAdAdapter) Class.forName(s.adapterClass).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                answered.run();
                continue;
            }
            ATAdInfo attempt = new ATAdInfo(pid, sourceId, s.adapterClass, s.firmId, 0, true);
            if (src != null) src.onAdSourceBiddingAttempt(attempt);
            AtomicBoolean done = new AtomicBoolean();
            ATBiddingListener answer = (res, ad) -> post(() -> {
                if (!done.compareAndSet(false, true)) return;
                if (res != null && res.isSuccess) {
                    ATAdInfo info = new ATAdInfo(pid, sourceId, adapter.getNetworkName(), s.firmId, res.price, true);
                    Map<String, ?> networkInfo = ad != null && ad.getNetworkInfoMap() != null ? ad.getNetworkInfoMap() : adapter.getNetworkInfoMap();
                    if (networkInfo != null) info.extInfoMap.putAll(networkInfo);
                    if (src != null) src.onAdSourceBiddingFilled(info);
                    if (ad == null) customAds.put(info, adapter);
                    answers[index] = info;
                } else if (src != null) {
                    src.onAdSourceBiddingFail(attempt, new AdError("2001", res == null ? "bid timeout" : res.errorMsg, ""));
                }
                answered.run();
            });
            new Handler(Looper.getMainLooper()).postDelayed(() -> answer.onC2SBiddingResultWithCache(null, null), waitMs);
            adapter.startBiddingRequest(ctx, s.serverExtra != null ? s.serverExtra : new ConcurrentHashMap<>(), localExtra, answer);
        }
        post(answered);
    }
}
