// Stand-in for the TradPlus SDK's TradPlusSdk, written for this project: init state and the settings later loads read.
package com.tradplus.ads.open;

import android.content.Context;

import com.tradplus.ads.mgr.TPFills;

import java.util.HashMap;
import java.util.Map;

public class TradPlusSdk {
    public interface TradPlusInitListener {
        void onInitSuccess();
    }

    private static volatile Context context;
    private static volatile String appId;
    private static volatile TradPlusInitListener initListener;
    private static final Map<String, Object> settingData = new HashMap<>();

    public static void setTradPlusInitListener(TradPlusInitListener listener) { initListener = listener; }

    /**
     * Unlike the real SDK, init contacts no server: it keeps the context and posts onInitSuccess
     * at once.
     */
    public static void initSdk(Context ctx, String id) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        appId = id;
        com.tradplus.ads.base.GlobalTradPlus.getInstance().refreshContext(context);
        TPFills.post(() -> { TradPlusInitListener l = initListener; if (l != null) l.onInitSuccess(); });
    }

    public static boolean getIsInit() { return context != null; }

    public static void clearCache(String unitId) { TPFills.take(unitId); }

    public static synchronized void setSettingDataParam(Map<String, Object> data) { settingData.putAll(data); }
}
