/*
 * Starts the Mintegral SDK when loadAd is called, using the process-wide app context, and reports
 * the outcome to the caller's InitListener under platform id 14. A success callback from the SDK
 * sets the ready flag that isReady returns. An SDK failure callback, or any exception thrown while
 * setting up, reports an InitError instead, and ready stays false.
 */
package com.jalvator.ads.adapter.mintegral;

import android.content.Context;

import com.jalvator.ads.optActualAd.ad.BaseActualAdAdapter;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.SDKInitStatusListener;
import com.mbridge.msdk.system.MBridgeSDKImpl;

import ads.adapter2.BidAdapter;
import ads.init.InitError;
import ads.init.InitListener;

/**
 * Mintegral (platform 14) as AdPlatformFactory makes it from its "appId#appKey" config: starting it
 * initialises the Mintegral SDK with consent given, as MintegralBidding does.
 */
public class MintegralAdPlatform implements BidAdapter {
    private final String appId;
    private final String appKey;
    /**
     * Written on the SDK's callback thread and read by isReady from other threads, hence volatile.
     */
    private volatile boolean ready;

    public MintegralAdPlatform(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    @Override
    public int getPlatformId() {
        return OptAdPlatform.MINTEGRAL;
    }

    @Override
    public Class<? extends BaseActualAdAdapter> getAdapterClass() {
        return MintegralActualAdAdapter.class;
    }

    @Override
    public void loadAd(InitListener listener) {
        try {
            Context context = app.context.AppContextProvider.getInstance().getContext();
            MBridgeSDKImpl sdk = MBridgeSDKFactory.getMBridgeSDK();
            sdk.setConsentStatus(context, 1);
            sdk.setUserPrivateInfoType(context, "authority_all_info", 1);
            sdk.init(sdk.getMBConfigurationMap(appId, appKey), context, new SDKInitStatusListener() {
                @Override
                public void onInitSuccess() {
                    // Set before notifying, so a listener that checks isReady sees true.
                    ready = true;
                    listener.onInitSuccess(getPlatformId());
                }

                @Override
                public void onInitFail(String errorMsg) {
                    listener.onInitFailure(getPlatformId(), InitError.create(getPlatformId() + " init fail:" + errorMsg));
                }
            });
        } catch (Exception e) {
            // Catches failures thrown before the SDK takes over; the error text reads "14 init
            // fail:" followed by the exception message.
            listener.onInitFailure(getPlatformId(), InitError.create(getPlatformId() + " init fail:" + e.getMessage()));
        }
    }

    @Override
    public boolean isReady() {
        return ready;
    }
}
