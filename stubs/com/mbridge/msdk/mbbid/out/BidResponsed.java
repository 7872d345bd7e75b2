// Stand-in for the Mintegral SDK's BidResponsed, written for this project: win and loss notices are recorded in
// adfills.UnitFills.MINTEGRAL.notices.
package com.mbridge.msdk.mbbid.out;

import android.content.Context;

import adfills.UnitFills;

public class BidResponsed {
    private final String unitId;
    private final String price;
    private final String bidToken;

    public BidResponsed(String unitId, String price, String bidToken) { this.unitId = unitId; this.price = price; this.bidToken = bidToken; }

    public String getPrice() { return price; }
    public String getCur() { return "USD"; }
    public String getBidToken() { return bidToken; }

    public void sendWinNotice(Context context) { UnitFills.MINTEGRAL.notices.add("win " + unitId + " " + price); }

    public void sendLossNotice(Context context, BidLossCode code) {
        UnitFills.MINTEGRAL.notices.add("loss " + unitId + " " + price + " " + code.getCurrentCode());
    }
}
