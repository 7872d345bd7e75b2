// Stand-in for the Mintegral SDK's MBNativeHandler, written for this project: a registered view reports the impression
// once attached to a window and the click when clicked.
package com.mbridge.msdk.out;

import android.content.Context;
import android.view.View;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MBNativeHandler {
    private final String unitId;
    private NativeListener.NativeAdListener listener;
    private boolean impressed;

    /**
     * Only unit_id is read from the properties here; the Mintegral SDK also uses placement_id.
     */
    public MBNativeHandler(Map<String, Object> properties, Context context) { unitId = (String) properties.get("unit_id"); }

    public static Map<String, Object> getNativeProperties(String placementId, String unitId) {
        Map<String, Object> map = new HashMap<>();
        map.put("placement_id", placementId);
        map.put("unit_id", unitId);
        return map;
    }

    public void setAdListener(NativeListener.NativeAdListener listener) { this.listener = listener; }

    public boolean load() {
        impressed = false;
        MBFills.load(unitId, 0, ecpm -> { if (listener != null) listener.onAdLoaded(Collections.singletonList(new Campaign(unitId)), 2); },
                (code, message) -> { if (listener != null) listener.onAdLoadError(message); });
        return true;
    }

    public void registerView(View view, Campaign campaign) {
        view.setOnClickListener(v -> { if (listener != null) listener.onAdClick(campaign); });
        if (view.isAttachedToWindow()) impress();
        else view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            public void onViewAttachedToWindow(View v) { v.removeOnAttachStateChangeListener(this); impress(); }
            public void onViewDetachedFromWindow(View v) {}
        });
    }

    private void impress() {
        if (impressed || listener == null) return;
        impressed = true;
        listener.onLoggingImpression(1);
    }

    public void release() { listener = null; }
}
