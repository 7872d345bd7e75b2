// Stand-in for the TopOn SDK's ATAdInfo, written for this project: the filled ad source and its price.
package com.anythink.core.api;

import java.util.HashMap;
import java.util.Map;

public class ATAdInfo {
    final String placementId, adsourceId, networkName, networkPlacementId;
    final int networkFirmId, headerBidding;
    final double ecpm;
    final Map<String, Object> extInfoMap = new HashMap<>();

    ATAdInfo(String placementId, String adsourceId, String networkName, int networkFirmId, double ecpm, boolean headerBidding) {
        this.placementId = placementId;
        this.adsourceId = adsourceId;
        this.networkName = networkName;
        // This stub joins the network name and placement id with an underscore, where the TopOn
        // SDK returns the ad network's own placement id.
        this.networkPlacementId = networkName + "_" + placementId;
        this.networkFirmId = networkFirmId;
        this.ecpm = ecpm;
        this.headerBidding = headerBidding ? 1 : 0;
        if (networkFirmId == 2) extInfoMap.put("value_micros", Math.round(ecpm * 1000));
    }

    public String getPlacementId() { return placementId; }
    public String getAdsourceId() { return adsourceId; }
    public String getNetworkName() { return networkName; }
    public String getNetworkPlacementId() { return networkPlacementId; }
    public int getNetworkFirmId() { return networkFirmId; }
    public double getEcpm() { return ecpm; }
    public int isHeaderBiddingAdsource() { return headerBidding; }
    public Map<String, Object> getExtInfoMap() { return extInfoMap; }
    public String getEcpmPrecision() { return headerBidding == 1 ? "exact" : "publisher_defined"; }
    public String getCurrency() { return "USD"; }
}
