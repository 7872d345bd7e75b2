/*
 * Plays the role of a TradPlus native adapter that never returns an ad. Every load call is
 * answered synchronously with a TPError through the inherited listener. The adapter reports the
 * network name "Wf" and an empty version, and clean has no resources to release.
 */
package com.jalvator.ads.adapter.tradplusCustom;

import android.content.Context;

import com.jalvator.ads.admanager.log.AdLog;
import com.tradplus.ads.base.adapter.nativead.TPNativeAdapter;
import com.tradplus.ads.base.common.TPError;

import java.util.Map;

import debug.DebugFlags;

public class NativeWfAdapter extends TPNativeAdapter {
    @Override
    public void loadCustomAd(Context context, Map<String, Object> map, Map<String, String> serverExtra) {
        // The serverExtra null check must stay, because value "a" is read from it for this debug
        // log line.
        if (DebugFlags.enabled && serverExtra != null) {
            AdLog.d("virtual", "[TradplusVirtual] [原生] 虚拟瀑布层load a: " + serverExtra.get("a") + ", hashCode: " + hashCode());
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
