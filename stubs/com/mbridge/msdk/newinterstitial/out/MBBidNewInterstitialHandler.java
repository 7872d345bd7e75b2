// Stand-in for the Mintegral SDK's MBBidNewInterstitialHandler, written for this project.
package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;

public class MBBidNewInterstitialHandler extends MBNewInterstitialHandler {
    public MBBidNewInterstitialHandler(Context context, String placementId, String unitId) { super(context, placementId, unitId); }

    public void loadFromBid(String bidToken) { request(); }
    public boolean isBidReady() { return ready(); }
    public void showFromBid() { present(); }
}
