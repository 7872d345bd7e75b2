/*
 * Fills a slot as a TradPlus splash adapter that never delivers an ad. Each load is failed
 * immediately with a TPError through the inherited listener. The show and clean overrides are
 * empty, and the name, version and readiness overrides return constants.
 */
package com.jalvator.ads.adapter.tradplusCustom;

import android.content.Context;

import com.jalvator.ads.admanager.log.AdLog;
import com.tradplus.ads.base.adapter.splash.TPSplashAdapter;
import com.tradplus.ads.base.common.TPError;

import java.util.Map;

import debug.DebugFlags;

public class SplashWfAdapter extends TPSplashAdapter {
    @Override
    public void loadCustomAd(Context context, Map<String, Object> map, Map<String, String> serverExtra) {
        // Logging is gated on DebugFlags.enabled. serverExtra may be null, so it is checked before
        // key "a" is read, and hashCode identifies the instance.
        if (DebugFlags.enabled && serverExtra != null) {
            AdLog.d("virtual", "[TradplusVirtual] [开屏] 虚拟瀑布层load a: " + serverExtra.get("a") + ", hashCode: " + hashCode());
        }
        // virtual waterfall layer: always reports a load failure
        TPError interError = new TPError("Third-party network failed to provide an ad.");
        mLoadAdapterListener.loadAdapterLoadFailed(interError);
    }

    @Override
    public void showAd() {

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

    @Override
    public boolean isReady() {
        return false;
    }
}
