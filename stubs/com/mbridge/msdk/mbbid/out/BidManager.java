// Stand-in for the Mintegral SDK's BidManager, written for this project: a client-side bid answers, on the main looper,
// with the price adfills.UnitFills.MINTEGRAL holds for the unit and a bid token for it; a unit with no price fails.
package com.mbridge.msdk.mbbid.out;

import android.content.Context;

import com.mbridge.msdk.out.MBFills;

import java.util.concurrent.atomic.AtomicInteger;

import adfills.UnitFills;

public class BidManager {
    private static final AtomicInteger tokens = new AtomicInteger();
    private final String unitId;
    private BidListennning listener;

    public BidManager(String placementId, String unitId) { this.unitId = unitId; }
    public BidManager(BidRequestParams params) { this(params.getPlacementId(), params.getUnitId()); }

    public static String getBuyerUid(Context context) { return MBFills.appId() == null ? "" : "mb-buyer-" + MBFills.appId(); }

    public void setBidListener(BidListennning listener) { this.listener = listener; }

    public void bid() {
        UnitFills.post(() -> {
            if (listener == null) return;
            double price = UnitFills.MINTEGRAL.ecpm(unitId);
            if (MBFills.appId() == null) listener.onFailed("init error: the SDK is not initialised");
            else if (price < 0) listener.onFailed("no bid for unit " + unitId);
            else listener.onSuccessed(new BidResponsed(unitId, String.valueOf(price), "mb-bid-" + unitId + "-" + tokens.incrementAndGet()));
        });
    }
}
