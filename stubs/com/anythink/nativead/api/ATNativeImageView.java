// Stand-in for the TopOn SDK's ATNativeImageView, written for this project: shows a local image the ad names.
package com.anythink.nativead.api;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

public class ATNativeImageView extends ImageView {
    public ATNativeImageView(Context context) { super(context); }

    public void setImage(String url) { setImageURI(url == null ? null : Uri.parse(url)); }
}
