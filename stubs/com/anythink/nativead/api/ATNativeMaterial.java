// Stand-in for the TopOn SDK's ATNativeMaterial, written for this project.
// The texts of a filled native ad, taken from its ad source.
package com.anythink.nativead.api;

import android.view.View;

import com.anythink.core.api.ATAdInfo;

public class ATNativeMaterial {
    private final ATAdInfo info;

    ATNativeMaterial(ATAdInfo info) { this.info = info; }

    public String getTitle() { return info.getNetworkName(); }
    public String getDescriptionText() { return info.getNetworkPlacementId(); }
    public String getCallToActionText() { return "Open"; }
    public View getAdIconView() { return null; }
    public String getIconImageUrl() { return null; }
    public View getAdMediaView(Object... args) { return null; }
    public String getMainImageUrl() { return null; }
    public String getAdFrom() { return info.getNetworkName(); }
    public String getDomain() { return null; }
    public String getWarning() { return null; }
}
