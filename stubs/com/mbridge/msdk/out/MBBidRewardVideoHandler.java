// Stand-in for the Mintegral SDK's MBBidRewardVideoHandler, written for this project.
package com.mbridge.msdk.out;

import android.content.Context;

public class MBBidRewardVideoHandler extends MBRewardVideoHandler {
    public MBBidRewardVideoHandler(Context context, String placementId, String unitId) { super(context, placementId, unitId); }

    public void loadFromBid(String bidToken) { request(); }
    public boolean isBidReady() { return ready(); }
    public void showFromBid() { present(); }
}
