package com.jalvator.ads.adapter.pangle;

import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd;
import com.jalvator.ads.optActualAd.impl.AdLoadParams;
import com.jalvator.ads.optActualAd.impl.AppOpenAd;

/**
 * Pangle's app-open ad in the actual-ad framework, as the adapter creates it from its load params.
 */
public class PangleAppOpenAd extends AppOpenAd<PAGAppOpenAd> {
    public final AdLoadParams params;

    public PangleAppOpenAd(AdLoadParams params) {
        this.params = params;
    }
}
