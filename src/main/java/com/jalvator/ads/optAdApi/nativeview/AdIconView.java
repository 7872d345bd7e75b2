package com.jalvator.ads.optAdApi.nativeview;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Slot of a native ad layout that holds the network's icon view.
 */
public class AdIconView extends FrameLayout {
    public AdIconView(Context context) {
        super(context);
    }
}
