// Stand-in for the Google Mobile Ads SDK's ad serving, written for this project: a load asks adfills.UnitFills.ADMOB for
// the request's unit (a unit priced under the request's floor does not fill); a full-screen show runs shown, impression,
// paid (an AdValue of the unit's price), clicked, reward and dismissed on the main looper.
package com.google.android.gms.ads;

import android.app.Activity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import adfills.UnitFills;

/**
 * Serves all the stubbed AdMob formats: load turns the unit's price from UnitFills into a
 * ResponseInfo, and FullScreen.present plays a whole full-screen lifecycle at once.
 */
public final class AdFills {
    public static final String DOMAIN = "com.google.android.gms.ads";
    public static final String ADMOB_SOURCE_ID = "5450213213286189855";
    public static final Map<String, String> adSourceIds = new ConcurrentHashMap<>();

    public interface Loaded { void loaded(double ecpm, ResponseInfo info); }
    public interface LoadFailed { void failed(LoadAdError error); }

    private AdFills() {}

    public static void load(String unitId, AdRequest request, Loaded ok, LoadFailed fail) {
        double floor = request == null ? 0 : request.floorEcpm();
        UnitFills.ADMOB.load(unitId, 0, ecpm -> {
            if (ecpm < floor) { fail.failed(new LoadAdError(3, "No fill.", DOMAIN)); return; }
            ok.loaded(ecpm, new ResponseInfo(new AdapterResponseInfo(adSourceIds.getOrDefault(unitId, ADMOB_SOURCE_ID))));
        }, (code, message) -> fail.failed(new LoadAdError(code, message, DOMAIN)));
    }

    public static AdValue value(double ecpm) { return new AdValue(AdValue.PrecisionType.PRECISE, "USD", Math.round(ecpm * 1000)); }

    public abstract static class FullScreen {
        private final String unitId;
        private final double ecpm;
        private final ResponseInfo responseInfo;
        private OnPaidEventListener paidListener;
        private FullScreenContentCallback callback;
        private boolean shown;

        protected FullScreen(String unitId, double ecpm, ResponseInfo responseInfo) { this.unitId = unitId; this.ecpm = ecpm; this.responseInfo = responseInfo; }

        public ResponseInfo getResponseInfo() { return responseInfo; }
        public OnPaidEventListener getOnPaidEventListener() { return paidListener; }
        public void setOnPaidEventListener(OnPaidEventListener listener) { paidListener = listener; }
        public FullScreenContentCallback getFullScreenContentCallback() { return callback; }
        public void setFullScreenContentCallback(FullScreenContentCallback callback) { this.callback = callback; }

        protected void present(Activity activity, Runnable reward) {
            if (shown || activity == null) {
                UnitFills.post(() -> { if (callback != null) callback.onAdFailedToShowFullScreenContent(shown
                        ? new AdError(1, "The ad has already been shown.", DOMAIN) : new AdError(0, "Activity is null.", DOMAIN)); });
                return;
            }
            shown = true;
            // A click and the reward fire on every show with no user action, whereas the real SDK
            // reports a click only on a tap and a reward only once it is earned.
            UnitFills.post(() -> { if (callback != null) callback.onAdShowedFullScreenContent(); },
                    () -> { if (callback != null) callback.onAdImpression(); },
                    () -> { if (paidListener != null) paidListener.onPaidEvent(value(ecpm)); },
                    () -> { if (callback != null) callback.onAdClicked(); },
                    reward != null ? reward : () -> {},
                    () -> { if (callback != null) callback.onAdDismissedFullScreenContent(); });
        }
    }
}
