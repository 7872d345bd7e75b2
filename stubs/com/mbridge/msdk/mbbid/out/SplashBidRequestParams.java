// Stand-in for the Mintegral SDK's SplashBidRequestParams, written for this project.
package com.mbridge.msdk.mbbid.out;

public class SplashBidRequestParams extends BidRequestParams {
    public SplashBidRequestParams(String placementId, String unitId, boolean canSkip, int orientation, int logoWidth, int logoHeight) {
        super(placementId, unitId);
    }
}
