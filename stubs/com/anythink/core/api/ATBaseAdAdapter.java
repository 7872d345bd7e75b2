// Stand-in for the TopOn SDK's ATBaseAdAdapter, written for this project.
// The base of custom-network adapters the SDK creates by class name and asks for a bid.
package com.anythink.core.api;

import android.content.Context;

import java.util.Map;

public abstract class ATBaseAdAdapter {
    public abstract String getNetworkName();
    public abstract String getNetworkPlacementId();
    public abstract String getNetworkSDKVersion();
    public abstract void destory();
    public abstract void loadCustomNetworkAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra);
    public abstract boolean isAdReady();

    public Map<String, Object> getNetworkInfoMap() { return null; }

    public boolean startBiddingRequest(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra, ATBiddingListener listener) {
        return false;
    }
}
