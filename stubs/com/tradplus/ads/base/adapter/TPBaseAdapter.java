// Stand-in for the TradPlus SDK's TPBaseAdapter, written for this project.
// The base of the network adapters (custom ones are created by the class name a waterfall layer gives) that TPFills
// asks for a bid and then to load.
package com.tradplus.ads.base.adapter;

import android.content.Context;

import java.util.Map;

public abstract class TPBaseAdapter {
    public interface OnC2STokenListener {
        void onC2SBiddingResult(Map<String, Object> result);

        default void onC2SBiddingResult(double ecpm) { onC2SBiddingResult(java.util.Collections.<String, Object>singletonMap("ecpm", ecpm)); }
        void onC2SBiddingFailed(String code, String msg);
    }

    protected TPLoadAdapterListener mLoadAdapterListener;

    public abstract void loadCustomAd(Context context, Map<String, Object> userParams, Map<String, String> tpParams);
    public abstract String getNetworkName();
    public abstract String getNetworkVersion();

    public void setLoadAdapterListener(TPLoadAdapterListener listener) { mLoadAdapterListener = listener; }
    public void clean() { }
    public boolean isReady() { return true; }
    public void showAd() { }

    public void getC2SBidding(Context context, Map<String, Object> userParams, Map<String, String> tpParams, OnC2STokenListener listener) {
        listener.onC2SBiddingFailed("", getNetworkName() + " does not bid");
    }
}
