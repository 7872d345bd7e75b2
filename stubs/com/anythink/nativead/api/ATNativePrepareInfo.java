// Stand-in for the TopOn SDK's ATNativePrepareInfo, written for this project: the views a native ad binds.
package com.anythink.nativead.api;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ATNativePrepareInfo {
    /**
     * Unlike TopOn's class, which offers public getters for these views, this stub reads them only
     * inside its package.
     */
    View titleView, descView, ctaView, iconView, mainImageView, adFromView, warningView, domainView;
    List<View> clickViewList = new ArrayList<>();

    public void setTitleView(View v) { titleView = v; }
    public void setDescView(View v) { descView = v; }
    public void setCtaView(View v) { ctaView = v; }
    public void setIconView(View v) { iconView = v; }
    public void setMainImageView(View v) { mainImageView = v; }
    public void setAdFromView(View v) { adFromView = v; }
    public void setWarningView(View v) { warningView = v; }
    public void setDomainView(View v) { domainView = v; }
    public void setClickViewList(List<View> views) { clickViewList = views != null ? views : new ArrayList<>(); }
    public List<View> getClickViewList() { return clickViewList; }
}
