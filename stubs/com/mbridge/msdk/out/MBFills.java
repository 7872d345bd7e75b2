// Stand-in for the Mintegral SDK's ad serving, written for this project: a load (plain or from a bid token) asks
// adfills.UnitFills.MINTEGRAL for the unit once the SDK is initialised; a full-screen show runs shown, clicked, completed
// and closed (with a completed reward) on the main looper.
package com.mbridge.msdk.out;

import android.content.Context;

import adfills.UnitFills;

public final class MBFills {
    private static volatile String appId;

    private MBFills() {}

    public static void init(Context ctx, String id) { appId = id; }
    public static String appId() { return appId; }

    public static void load(String unitId, long timeoutMs, UnitFills.Filled ok, UnitFills.Failed fail) {
        if (appId == null) { UnitFills.post(() -> fail.failed(-1, "init error: the SDK is not initialised")); return; }
        UnitFills.MINTEGRAL.load(unitId, timeoutMs, ok, fail);
    }

    public abstract static class FullScreen {
        protected final MBridgeIds ids;
        private boolean ready;

        protected FullScreen(String placementId, String unitId) { ids = new MBridgeIds(placementId, unitId); }

        protected abstract void loaded();
        protected abstract void failed(String message);
        protected abstract void showFailed(String message);
        protected abstract Runnable[] showSteps();

        protected void request() {
            ready = false;
            load(ids.getUnitId(), 0, ecpm -> { ready = true; loaded(); }, (code, message) -> failed(message));
        }

        protected boolean ready() { return ready; }

        protected void present() {
            if (!ready) { UnitFills.post(() -> showFailed("ad is not ready")); return; }
            ready = false;
            UnitFills.post(showSteps());
        }
    }
}
