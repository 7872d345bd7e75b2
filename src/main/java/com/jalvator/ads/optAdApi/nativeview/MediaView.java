package com.jalvator.ads.optAdApi.nativeview;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Slot of a native ad layout that holds the network's media (image or video) view.
 */
public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }
}
