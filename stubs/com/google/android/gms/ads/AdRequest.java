// Stand-in for the Google Mobile Ads SDK's AdRequest, written for this project. The AdMob extras' "rusd" (a floor in
// cents) is the floor the request carries: a unit priced under it does not fill.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class AdRequest {
    private final Bundle customTargeting;
    private final Map<Class<?>, Bundle> networkExtras;

    private AdRequest(Builder builder) { customTargeting = builder.customTargeting; networkExtras = builder.networkExtras; }

    double floorEcpm() {
        for (Bundle extras : networkExtras.values()) {
            try {
                String rusd = extras.getString("rusd");
                if (rusd != null && !rusd.isEmpty()) return Double.parseDouble(rusd) / 100;
            } catch (NumberFormatException ignored) {
            }
        }
        return 0;
    }

    public static final class Builder {
        private final Bundle customTargeting = new Bundle();
        private final Map<Class<?>, Bundle> networkExtras = new HashMap<>();

        public Builder addCustomTargeting(String key, String value) { customTargeting.putString(key, value); return this; }
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) { networkExtras.put(adapterClass, extras); return this; }
        public AdRequest build() { return new AdRequest(this); }
    }
}
