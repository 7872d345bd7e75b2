// Stand-in for the Meta Audience Network SDK's MediaView, written for this project.
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public class MediaView extends RelativeLayout {
    public MediaView(Context context) { super(context); }
}
