/*
 * Connects an interstitial bidding adapter to the cache-item interface, so cache callbacks decide
 * the adapter's client-side bid outcome. show() and release() clear the adapter's bidSuccess flag,
 * and setEcpm sets it. show() and setEcpm also notify the token listener, if any, with the failure
 * or the price. Debug log lines carry the adapter's tag.
 */
package ads.bidding2;

import com.jalvator.ads.admanager.log.AdLog;
import com.tradplus.ads.base.adapter.TPBaseAdapter;

import ads.bidding.LogMessageBuilder;

import java.util.HashMap;
import java.util.Map;

import kotlin.text.StringsKt;

import ad.cache2.AdCacheItem;

import ad.load.SimpleLogger;

import debug.DebugFlags;

public final class InterstitialBidCallback implements AdCacheItem {
    public final InterstitialBiddingAdapter ad;
    public final TPBaseAdapter.OnC2STokenListener listener;

    public InterstitialBidCallback(InterstitialBiddingAdapter ad,
                                   TPBaseAdapter.OnC2STokenListener listener) {
        this.ad = ad;
        this.listener = listener;
    }

    @Override
    public void show() {
        if (DebugFlags.enabled) {
            SimpleLogger.appendAndLog(new StringBuilder("["), ad.tag, "] [TradplusCustom] [插页] onC2SFailed111", "third");
        }
        ad.bidSuccess = false;
        if (listener != null) {
            listener.onC2SBiddingFailed("", "bid failed");
        }
    }

    @Override
    public void release() {
        if (DebugFlags.enabled) {
            SimpleLogger.appendAndLog(new StringBuilder("["), ad.tag, "] [TradplusCustom] [插页] onCustomUnReady", "third");
        }
        // Only the flag is cleared here; unlike in show(), the listener hears nothing.
        ad.bidSuccess = false;
    }

    @Override
    public void setEcpm(double ecpm) {
        if (DebugFlags.enabled) {
            AdLog.d("third", LogMessageBuilder.buildMessage(new StringBuilder("["), ad.tag,
                    "] [TradplusCustom] [插页] onC2SSuccess price：", ecpm));
        }
        // The flag is set before the null check, so it changes even when no listener was given.
        ad.bidSuccess = true;
        if (listener != null) {
            // The price is reported as a map keyed by the stripped key string
            Map<String, Object> map = new HashMap<>();
            // Removing every '=' from "===ecpm===" leaves "ecpm", so a price of 2.5 reaches the
            // listener as the map {ecpm=2.5} rather than as a bare double.
            map.put(StringsKt.replace("===ecpm===", "=", "", false), ecpm);
            listener.onC2SBiddingResult(map);

            if (DebugFlags.enabled) {
                AdLog.d("third", LogMessageBuilder.buildMessage(new StringBuilder("["), ad.tag,
                        "] [TradplusCustom] [插页] onC2SBiddingResult price：", ecpm));
            }
        }
    }

    @Override
    public String getPlacementId() {
        return ad.getRequestId();
    }
}
