// Stand-in for the TradPlus SDK's TPNativeAdView, written for this project.
// The assets of a filled native ad, taken from its layer.
package com.tradplus.ads.base.adapter.nativead;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.tradplus.ads.base.bean.TPAdInfo;

public class TPNativeAdView {
    private final TPAdInfo info;

    public TPNativeAdView(TPAdInfo info) { this.info = info; }

    public View getMediaView() { return null; }
    public Drawable getMainImage() { return null; }
    public String getMainImageUrl() { return null; }
    public Drawable getIconImage() { return null; }
    public String getIconImageUrl() { return null; }
    public String getTitle() { return info.adSourceName; }
    public String getSubTitle() { return info.tpAdUnitId; }
    public String getCallToAction() { return "Open"; }
}
