/*
 * Reacts to the close button on a native ad view by logging the adapter's ad id under the debug
 * flag and then calling notifyAdClosed on the adapter. The view and info passed in are not used.
 */
package ads.topon;

import com.anythink.core.api.ATAdInfo;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeDislikeListener;

import ads.logging.LogHelper;

import debug.DebugFlags;

public final class NativeDislikeListener extends ATNativeDislikeListener {
    public final TopOnNativeAdAdapter nativeAd;

    public NativeDislikeListener(TopOnNativeAdAdapter nativeAd) {
        this.nativeAd = nativeAd;
    }

    @Override
    public final void onAdCloseButtonClick(ATNativeAdView view, ATAdInfo info) {
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(new StringBuilder("[Topon] [原生] 关闭，adId："), nativeAd.getAdId(), "third");
        }
        nativeAd.notifyAdClosed();
    }
}
