// Stand-in for the Mintegral SDK's BannerBidRequestParams, written for this project.
package com.mbridge.msdk.mbbid.out;

public class BannerBidRequestParams extends BidRequestParams {
    public BannerBidRequestParams(String placementId, String unitId, int width, int height) { super(placementId, unitId); }
}
