package com.jalvator.ads.optActualAd.ad;

import com.jalvator.ads.optAdApi.renderview.IRenderView;

/**
 * A native ad is handed to the caller as its render view.
 */
public class ActualAdNative extends ActualAd implements IRenderView {
    public ActualAdNative(int platformId, String adId, ActualAdListener listener) {
        super(platformId, adId, listener);
    }

    /** A native ad sits in the app's own view; there is no full-screen page to close. */
    @Override
    public boolean forceClose() {
        return false;
    }
}
