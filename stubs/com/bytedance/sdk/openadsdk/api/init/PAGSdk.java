// Stand-in for the Pangle SDK's PAGSdk, written for this project: init succeeds on the main looper for a config with an
// app id; the bidding token names the app.
package com.bytedance.sdk.openadsdk.api.init;

import android.content.Context;

import adfills.UnitFills;

public final class PAGSdk {
    public interface PAGInitCallback {
        void success();
        void fail(int code, String message);
    }

    private static volatile Context context;
    private static volatile String appId;

    private PAGSdk() {}

    public static void init(Context ctx, PAGConfig config, PAGInitCallback callback) {
        UnitFills.post(() -> {
            if (ctx == null || config == null || config.getAppId() == null || config.getAppId().isEmpty()) {
                if (callback != null) callback.fail(4000, "init param error: app id is empty");
                return;
            }
            context = ctx.getApplicationContext();
            appId = config.getAppId();
            if (callback != null) callback.success();
        });
    }

    public static boolean isInitSuccess() { return appId != null; }

    public static String getBiddingToken() { return appId == null ? null : "pag-token-" + appId; }

    public static Context getContext() { return context; }
}
