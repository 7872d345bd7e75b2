// Stand-in for the Mintegral SDK's BidRequestParams, written for this project.
package com.mbridge.msdk.mbbid.out;

public class BidRequestParams {
    private final String placementId;
    private final String unitId;

    public BidRequestParams(String placementId, String unitId) { this.placementId = placementId; this.unitId = unitId; }

    public String getPlacementId() { return placementId; }
    public String getUnitId() { return unitId; }
}
