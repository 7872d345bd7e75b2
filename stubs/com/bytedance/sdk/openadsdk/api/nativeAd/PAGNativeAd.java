// Stand-in for the Pangle SDK's PAGNativeAd, written for this project: once registered, the container reports the
// impression when attached to a window and the clickable views report clicks.
package com.bytedance.sdk.openadsdk.api.nativeAd;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.api.PAGAd;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

import java.util.List;

public class PAGNativeAd extends PAGAd {
    private PAGNativeAdData data;

    PAGNativeAd(String unitId, double price) { super(unitId, price); }

    public static void loadAd(String unitId, PAGNativeRequest request, PAGNativeAdLoadListener listener) {
        load(unitId, request, listener, price -> new PAGNativeAd(unitId, price));
    }

    public PAGNativeAdData getNativeAdData() {
        if (data == null) data = new PAGNativeAdData(unitId, PAGSdk.getContext());
        return data;
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews, View dislikeView,
                                           PAGNativeAdInteractionListener listener) {
        interaction = listener;
        watch(container, clickViews);
        for (View view : creativeViews) if (!clickViews.contains(view)) view.setOnClickListener(v -> { if (interaction != null) interaction.onAdClicked(); });
        if (dislikeView != null) dislikeView.setOnClickListener(v -> { if (interaction != null) interaction.onAdDismissed(); });
    }
}
