/*
 * Serves as a TradPlus rewarded adapter that never loads. loadCustomAd reports failure through the
 * inherited listener before it returns, so isReady is always false and showAd does nothing.
 */
package com.jalvator.ads.adapter.tradplusCustom;

import android.content.Context;

import com.jalvator.ads.admanager.log.AdLog;
import com.tradplus.ads.base.adapter.reward.TPRewardAdapter;
import com.tradplus.ads.base.common.TPError;

import java.util.Map;

import debug.DebugFlags;

public class RewardWfAdapter extends TPRewardAdapter {
    @Override
    public void loadCustomAd(Context context, Map<String, Object> map, Map<String, String> serverExtra) {
        // Debug logging reads "a" from serverExtra, which is why the null check is needed.
        // hashCode separates instances in the log.
        if (DebugFlags.enabled && serverExtra != null) {
            AdLog.d("virtual", "[TradplusVirtual] [激励] 虚拟瀑布层load a: " + serverExtra.get("a") + ", hashCode: " + hashCode());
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

    /**
     * A constant false matches the load that always fails, so there is never an ad ready to show.
     */
    @Override
    public boolean isReady() {
        return false;
    }
}
