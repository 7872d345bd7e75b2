/*
 * Relays AnyThink native-ad interaction events to a TopOnNativeAdAdapter. A click becomes
 * notifyAdClicked, and an impression reports the show result first and then ecpm data. Video
 * start, progress and end callbacks and the deeplink callback are accepted and ignored.
 */
package ads.topon;

import com.anythink.core.api.ATAdInfo;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeEventExListener;

import ads.logging.LogHelper;

import debug.DebugFlags;

import callback.EcpmResult;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;

public final class NativeEventListener implements ATNativeEventExListener {
    public final TopOnNativeAdAdapter nativeAd;

    public NativeEventListener(TopOnNativeAdAdapter nativeAd) {
        this.nativeAd = nativeAd;
    }

    @Override
    public final void onAdClicked(ATNativeAdView view, ATAdInfo info) {
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(new StringBuilder("[Topon] [原生] 点击："), nativeAd.getAdId(), "third");
        }
        nativeAd.notifyAdClicked();
    }

    @Override
    public final void onAdImpressed(ATNativeAdView view, ATAdInfo info) {
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(new StringBuilder("[Topon] [原生] show成功，adId："), nativeAd.getAdId(), "third");
        }
        // The show result is sent even without info, in which case mapNetworkFirmId receives 0. It
        // goes out before any ecpm work below.
        nativeAd.notifyShowResult(OptAdPlatform.TOPON, EcpmUtils.INSTANCE.mapNetworkFirmId(info != null ? info.getNetworkFirmId() : 0));
        if (info != null) {
            // The converted EcpmResult feeds the price-diff report first and then
            // notifyTokenReady; both happen only when info is present.
            EcpmResult ecpmInfo = EcpmUtils.INSTANCE.toEcpmInfo(info);
            nativeAd.getReporter().reportPriceDiff(info, ecpmInfo.ecpm);
            nativeAd.notifyTokenReady(ecpmInfo);
        }
    }

    @Override
    public final void onAdVideoStart(ATNativeAdView view) {}

    @Override
    public final void onAdVideoProgress(ATNativeAdView view, int progress) {}

    @Override
    public final void onAdVideoEnd(ATNativeAdView view) {}

    @Override
    public final void onDeeplinkCallback(ATNativeAdView view, ATAdInfo info, boolean success) {}
}
