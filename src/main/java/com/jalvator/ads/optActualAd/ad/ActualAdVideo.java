package com.jalvator.ads.optActualAd.ad;

import com.jalvator.ads.optAdApi.renderview.IRenderView;

/**
 * A video ad is handed to the caller as its render view.
 */
public class ActualAdVideo extends ActualAd implements IRenderView {
    public ActualAdVideo(int platformId, String adId, ActualAdListener listener) {
        super(platformId, adId, listener);
    }

    /** A video plays in a view; there is no full-screen page to close. */
    @Override
    public boolean forceClose() {
        return false;
    }
}
