package com.jalvator.ads.optAdApi.listener;

import com.jalvator.ads.optAdApi.bean.OptAdInfo;

/**
 * Show listener of the views that stay on screen (banner, native, mix).
 */
public interface OptAdRenderShowListener extends OptAdShowListener {
    /** The view showed a new ad. */
    void onAdRefresh(OptAdInfo optAdInfo);

    /** An ad became ready after the show was asked for. */
    void onAdDelayReady();
}
