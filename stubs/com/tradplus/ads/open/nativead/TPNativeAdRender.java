// Stand-in for the TradPlus SDK's TPNativeAdRender, written for this project.
// The app's renderer fills its layout and names the views that take clicks.
package com.tradplus.ads.open.nativead;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tradplus.ads.base.adapter.nativead.TPNativeAdView;

import java.util.ArrayList;

public abstract class TPNativeAdRender {
    private final ArrayList<View> clickViews = new ArrayList<>();

    public abstract ViewGroup createAdLayoutView();
    public abstract ViewGroup renderAdView(TPNativeAdView nativeAdView);

    public ArrayList<View> getClickViews() { return clickViews; }
    public void setImageView(ImageView view, boolean clickable) { bind(view, clickable); }
    public void setIconView(ImageView view, boolean clickable) { bind(view, clickable); }
    public void setTitleView(TextView view, boolean clickable) { bind(view, clickable); }
    public void setSubTitleView(TextView view, boolean clickable) { bind(view, clickable); }
    public void setCallToActionView(TextView view, boolean clickable) { bind(view, clickable); }

    private void bind(View view, boolean clickable) { if (view != null && clickable && !clickViews.contains(view)) clickViews.add(view); }
}
