/*
 * Acts as a TradPlus interstitial adapter that never produces an ad. loadCustomAd fails every
 * request before it returns, through the inherited load listener. Because no ad is ever loaded,
 * isReady returns a constant false and showAd has nothing to display.
 */
package com.jalvator.ads.adapter.tradplusCustom;

import android.content.Context;

import com.jalvator.ads.admanager.log.AdLog;
import com.tradplus.ads.base.adapter.interstitial.TPInterstitialAdapter;
import com.tradplus.ads.base.common.TPError;

import java.util.Map;

import debug.DebugFlags;

public class InterstitialWfAdapter extends TPInterstitialAdapter {
    @Override
    public void loadCustomAd(Context context, Map<String, Object> map, Map<String, String> serverExtra) {
        // Logs only when DebugFlags.enabled is set and serverExtra is non-null, since key "a" is
        // read from it. hashCode separates adapter instances in the log.
        if (DebugFlags.enabled && serverExtra != null) {
            AdLog.d("virtual", "[TradplusVirtual] [插页] 虚拟瀑布层load a: " + serverExtra.get("a") + ", hashCode: " + hashCode());
        }
        // virtual waterfall layer: always reports a load failure
        TPError interError = new TPError("Third-party network failed to provide an ad.");
        mLoadAdapterListener.loadAdapterLoadFailed(interError);
    }

    @Override
    public void showAd() {

    }

    @Override
    public String getNetworkName() {
        return "Wf";
    }

    @Override
    public String getNetworkVersion() {
        return "";
    }

    @Override
    public boolean isReady() {
        return false;
    }
}
