// Stand-in for the TradPlus SDK's ConfigResponse, written for this project: a unit's waterfall as TPFills holds it,
// and the unit's payload-cache lifetime.
package com.tradplus.ads.base.network.response;

import java.util.HashMap;
import java.util.Map;

public class ConfigResponse {
    // How long (ms) a payload cached for the unit stays valid; 0 = no limit.
    public long expireTime;

    public static class WaterfallBean {
        public String id, adsourceId, name, className;
        public double ecpm;
        public boolean bidding;
        public Map<String, String> params = new HashMap<>();

        public WaterfallBean() { }

        public WaterfallBean(WaterfallBean other, double ecpm) {
            id = other.id;
            adsourceId = other.adsourceId;
            name = other.name;
            className = other.className;
            bidding = other.bidding;
            params = other.params;
            this.ecpm = ecpm;
        }
    }
}
