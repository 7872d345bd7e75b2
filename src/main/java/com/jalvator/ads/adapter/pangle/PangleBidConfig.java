package com.jalvator.ads.adapter.pangle;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optActualAd.ad.BaseBidConfig;

import sf.BidError;
import sf.BidInitListener;

import tg.BidCallback;

import vh.BidSdkManager;

public class PangleBidConfig extends BaseBidConfig {
    @Override
    public void initBid(Context context) {
        // Initializes the bid SDK registered under id 6. Both init callbacks are empty, so success
        // or failure changes nothing here.
        BidSdkManager.getInstance().getSdk(6).init(new BidInitListener() {
            @Override
            public void onInitSuccess(int ids) {
            }

            @Override
            public void onInitFailure(int ids, @NonNull BidError error) {
            }
        });
    }

    @Override
    public String getBiddingToken(@NonNull Context context) {
        // The token comes straight from PAGSdk. Unlike the Mintegral config, exceptions are not
        // caught here.
        return PAGSdk.getBiddingToken();
    }

    @Override
    public void executeC2SBid(Context context, String ortbResponse, OptAdInfoInner adDataInfo, BidCallback callback) {

    }
}
