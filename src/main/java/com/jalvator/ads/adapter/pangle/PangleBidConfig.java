/*
 * Connects Pangle bidding to the shared bid-config contract. The bidding token comes straight from
 * PAGSdk, and initBid registers an init listener on the Pangle BiddingSdk held in AdCacheRegistry.
 */
package com.jalvator.ads.adapter.pangle;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optActualAd.ad.BaseBidConfig;
import com.jalvator.ads.optActualAd.ad.BidCallback;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;

import ads.platform.AdCacheRegistry;
import ads.wrapper.BiddingSdk;
import callback.AdCallbackBase;

public class PangleBidConfig extends BaseBidConfig {
    @Override
    public void initBid(Context context) {
        // When AdCacheRegistry holds no Pangle entry, init stops here and no listener is
        // registered.
        BiddingSdk sdk = AdCacheRegistry.get(OptAdPlatform.PANGLE);
        if (sdk == null) {
            return;
        }
        sdk.addInitListener(new AdCallbackBase() {
            @Override
            public void onInitSuccess() {
            }

            @Override
            public void onInitFailed(String error) {
            }
        });
    }

    /**
     * The token comes from a direct static call to PAGSdk with no exception handling, unlike the
     * Mintegral config.
     */
    @Override
    public String getBiddingToken(@NonNull Context context) {
        return PAGSdk.getBiddingToken();
    }

    @Override
    public void executeC2SBid(Context context, String ortbResponse, OptAdInfoInner adDataInfo, BidCallback callback) {

    }
}
