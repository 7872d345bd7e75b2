// Stand-in for the Meta Audience Network SDK's NativeAdLayout, written for this project.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdLayout extends FrameLayout {
    public NativeAdLayout(Context context) { super(context); }
}
