// Stand-in for the Meta Audience Network SDK's Ad and its load config, written for this project: a load asks
// adfills.UnitFills.META for the placement; the bid payload goes with the request.
package com.facebook.ads;

import adfills.UnitFills;

public interface Ad {
    String getPlacementId();

    boolean isAdLoaded();

    void destroy();

    final class LoadAdConfig {
        final String bid;
        final AdListener listener;

        LoadAdConfig(String bid, AdListener listener) { this.bid = bid; this.listener = listener; }

        void load(Ad ad, Runnable onLoaded) {
            UnitFills.META.load(ad.getPlacementId(), 0, ecpm -> {
                onLoaded.run();
                if (listener != null) listener.onAdLoaded(ad);
            }, (code, message) -> { if (listener != null) listener.onError(ad, new AdError(code, message)); });
        }
    }

    final class LoadConfigBuilder {
        private String bid;
        private AdListener listener;

        public LoadConfigBuilder withBid(String bidPayload) { bid = bidPayload; return this; }
        public LoadConfigBuilder withAdListener(AdListener adListener) { listener = adListener; return this; }
        public LoadConfigBuilder withFailOnCacheFailureEnabled(boolean enabled) { return this; }
        public LoadAdConfig build() { return new LoadAdConfig(bid, listener); }
    }
}
