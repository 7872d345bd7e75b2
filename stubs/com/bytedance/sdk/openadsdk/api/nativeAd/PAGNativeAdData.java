// Stand-in for the Pangle SDK's PAGNativeAdData, written for this project: texts name the unit; no icon image.
package com.bytedance.sdk.openadsdk.api.nativeAd;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class PAGNativeAdData {
    private final String unitId;
    private final View mediaView;

    PAGNativeAdData(String unitId, Context context) {
        this.unitId = unitId;
        mediaView = new FrameLayout(context);
        mediaView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public String getTitle() { return "Ad " + unitId; }
    public String getDescription() { return "Pangle native ad of unit " + unitId; }
    public String getButtonText() { return "Open"; }
    public View getMediaView() { return mediaView; }
    /**
     * This stub always returns null, where the Pangle SDK gives the ad's icon.
     */
    public PAGImageItem getIcon() { return null; }
}
