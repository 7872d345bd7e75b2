// Stand-in for the TradPlus SDK's TPImageLoader, written for this project: shows a local image the ad names.
package com.tradplus.ads.base.common;

import android.net.Uri;
import android.widget.ImageView;

public class TPImageLoader {
    private static final TPImageLoader INSTANCE = new TPImageLoader();

    public static TPImageLoader getInstance() { return INSTANCE; }

    public void loadImage(ImageView view, String url) { view.setImageURI(url == null ? null : Uri.parse(url)); }
}
