// Stand-in for the Meta Audience Network SDK's NativeBannerAd, written for this project.
package com.facebook.ads;

import android.content.Context;

public class NativeBannerAd extends NativeAdBase {
    public NativeBannerAd(Context context, String placementId) { super(context, placementId); }
}
