// Stand-in for the TradPlus SDK's TPAdInfo, written for this project: the filled layer and its price.
package com.tradplus.ads.base.bean;

import com.tradplus.ads.base.network.response.ConfigResponse;

import java.util.HashMap;
import java.util.Map;

public class TPAdInfo {
    public String tpAdUnitId, adSourceId, adSourceName, adNetworkId, ecpm, ecpmExact, requestId;
    public boolean isBiddingNetwork;
    public Map<String, Object> impPaidData = new HashMap<>();

    public TPAdInfo(String tpAdUnitId, ConfigResponse.WaterfallBean bean, long fromType, String requestId, boolean isBiddingNetwork) {
        this.tpAdUnitId = tpAdUnitId;
        this.requestId = requestId;
        this.isBiddingNetwork = isBiddingNetwork;
        if (bean == null) return;
        adSourceId = bean.adsourceId;
        adSourceName = bean.name;
        adNetworkId = bean.id;
        ecpm = ecpmExact = String.valueOf(bean.ecpm);
        if ("2".equals(bean.id)) impPaidData.put("paid_valueMicros", Math.round(bean.ecpm * 1000));
    }
}
