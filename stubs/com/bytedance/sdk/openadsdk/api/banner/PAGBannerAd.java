// Stand-in for the Pangle SDK's PAGBannerAd, written for this project: its view reports the impression once attached to a
// window and a click when clicked.
package com.bytedance.sdk.openadsdk.api.banner;

import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.api.PAGAd;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

import java.util.Collections;

public class PAGBannerAd extends PAGAd {
    private FrameLayout bannerView;

    PAGBannerAd(String unitId, double price) { super(unitId, price); }

    public static void loadAd(String unitId, PAGBannerRequest request, PAGBannerAdLoadListener listener) {
        load(unitId, request, listener, price -> new PAGBannerAd(unitId, price));
    }

    public void setAdInteractionListener(PAGBannerAdInteractionListener listener) { interaction = listener; }

    public View getBannerView() {
        if (bannerView == null && PAGSdk.getContext() != null) {
            bannerView = new FrameLayout(PAGSdk.getContext());
            watch(bannerView, Collections.singletonList(bannerView));
        }
        return bannerView;
    }

    public void destroy() {
        interaction = null;
        if (bannerView != null) bannerView.setOnClickListener(null);
        bannerView = null;
    }
}
