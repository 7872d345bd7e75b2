/*
 * Holds references to the child views a native ad fills, with a getter and setter for each, plus
 * the two standard view constructors. Every slot starts null and holds only what is set. The
 * setters only store the reference and add nothing to the layout's view hierarchy.
 */
package ads.nativeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * The app's layout for a native ad: the network adapters fill its slots (title, description,
 * call-to-action, ad flag, and the media and icon containers) and register it for clicks.
 */
public class NativeAdLayout2 extends RelativeLayout {
    private View titleView;
    private View descView;
    private View callToActionView;
    private View adFlagView;
    /**
     * The media and icon slots are ViewGroups, unlike the View slots above, so they can act as
     * containers for other views.
     */
    private ViewGroup mediaView;
    private ViewGroup adIconView;

    public NativeAdLayout2(Context context) {
        super(context);
    }

    /**
     * This constructor lets the layout be inflated from XML.
     */
    public NativeAdLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getTitleView() {
        return titleView;
    }

    public void setTitleView(View titleView) {
        this.titleView = titleView;
    }

    public View getDescView() {
        return descView;
    }

    public void setDescView(View descView) {
        this.descView = descView;
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    public void setCallToActionView(View callToActionView) {
        this.callToActionView = callToActionView;
    }

    public View getAdFlagView() {
        return adFlagView;
    }

    public void setAdFlagView(View adFlagView) {
        this.adFlagView = adFlagView;
    }

    public ViewGroup getMediaView() {
        return mediaView;
    }

    public void setMediaView(ViewGroup mediaView) {
        this.mediaView = mediaView;
    }

    public ViewGroup getAdIconView() {
        return adIconView;
    }

    public void setAdIconView(ViewGroup adIconView) {
        this.adIconView = adIconView;
    }
}
