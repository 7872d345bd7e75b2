// Stand-in for the Pangle SDK's PAGAppOpenAd, written for this project.
package com.bytedance.sdk.openadsdk.api.open;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.api.PAGAd;

public class PAGAppOpenAd extends PAGAd {
    PAGAppOpenAd(String unitId, double price) { super(unitId, price); }

    public static void loadAd(String unitId, PAGAppOpenRequest request, PAGAppOpenAdLoadListener listener) {
        load(unitId, request, listener, price -> new PAGAppOpenAd(unitId, price));
    }

    public void setAdInteractionListener(PAGAppOpenAdInteractionListener listener) { interaction = listener; }

    /**
     * The activity is ignored, though the Pangle SDK shows from it.
     */
    public void show(Activity activity) { present(null); }
}
