// Stand-in for the TopOn SDK's ATSDK, written for this project: init state and the settings later loads read.
package com.anythink.core.api;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ATSDK {
    static volatile Context context;
    static volatile String appId, appKey, localStrategyAssetPath;
    static volatile boolean networkLogDebug;
    static volatile ATDebuggerConfig debuggerConfig;
    static final List<String> forbidNetworkFirmIds = new ArrayList<>();

    public static void init(Context ctx, String id, String key) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        appId = id;
        appKey = key;
    }

    static boolean isInited() { return context != null; }

    public static synchronized void setForbidNetworkFirmIdList(List<String> ids) {
        forbidNetworkFirmIds.clear();
        forbidNetworkFirmIds.addAll(ids);
    }

    static synchronized boolean forbidden(int networkFirmId) { return forbidNetworkFirmIds.contains(String.valueOf(networkFirmId)); }

    public static void setLocalStrategyAssetPath(Context ctx, String path) { localStrategyAssetPath = path; }

    public static void setNetworkLogDebug(boolean debug) { networkLogDebug = debug; }

    /**
     * This stub logs one line on init state, app id and strategy path, where the TopOn SDK reports
     * on each integrated network.
     */
    public static void integrationChecking(Context ctx) {
        Log.i("anythink", "init " + (context != null) + ", appId " + appId + ", strategy " + localStrategyAssetPath);
    }

    /**
     * This stub ignores deviceId and only stores the config, where the TopOn SDK puts that device
     * in test mode for the network.
     */
    public static void setDebuggerConfig(Context ctx, String deviceId, ATDebuggerConfig config) { debuggerConfig = config; }

    public static void testModeDeviceInfo(Context ctx, DeviceInfoCallback callback) {
        String androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        ATFills.post(() -> callback.deviceInfo("{\"android_id\":\"" + androidId + "\"}"));
    }
}
