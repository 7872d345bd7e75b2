/*
 * Acts as a TradPlus banner adapter that never yields an ad. Each load request is answered at once
 * with a failure through the inherited load listener. It reports the network name "Wf" with an
 * empty version, and clean has nothing to release.
 */
package com.jalvator.ads.adapter.tradplusCustom;

import android.content.Context;

import com.jalvator.ads.admanager.log.AdLog;
import com.tradplus.ads.base.adapter.banner.TPBannerAdapter;
import com.tradplus.ads.base.common.TPError;

import java.util.Map;

import debug.DebugFlags;

public class BannerWfAdapter extends TPBannerAdapter {
    @Override
    public void loadCustomAd(Context context, Map<String, Object> map, Map<String, String> serverExtra) {
        // Logging runs only when DebugFlags.enabled is set. The null check guards the read of key
        // "a" from serverExtra, and hashCode tells adapter instances apart in the log.
        if (DebugFlags.enabled && serverExtra != null) {
            AdLog.d("virtual", "[TradplusVirtual] [横幅] 虚拟瀑布层load a: " + serverExtra.get("a") + ", hashCode: " + hashCode());
        }

        // virtual waterfall layer: always reports a load failure
        TPError interError = new TPError("Third-party network failed to provide an ad.");
        mLoadAdapterListener.loadAdapterLoadFailed(interError);
    }

    @Override
    public void clean() {

    }

    @Override
    public String getNetworkName() {
        return "Wf";
    }

    @Override
    public String getNetworkVersion() {
        return "";
    }
}
