// Stand-in for the Meta Audience Network SDK's AdOptionsView, written for this project.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdOptionsView extends LinearLayout {
    public AdOptionsView(Context context, NativeAdBase ad, NativeAdLayout layout) { super(context); }
}
