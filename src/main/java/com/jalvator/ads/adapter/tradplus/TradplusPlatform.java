/*
 * Connects the TradPlus SDK to the ad layer's BidAdapter contract. loadAd starts the SDK and
 * reports the outcome to the caller's InitListener. isReady reports whether the SDK has finished
 * starting, and getAdapterClass names the class that serves actual ads. The object also keeps a
 * thread-safe set of ad ids that callers can mark as loaded, query and remove.
 */
package com.jalvator.ads.adapter.tradplus;

import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.tradplus.ads.mobileads.util.TestDeviceUtil;
import com.tradplus.ads.open.TradPlusSdk;

import com.jalvator.ads.optActualAd.ad.BaseActualAdAdapter;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;

import ads.adapter2.BidAdapter;
import ads.init.InitError;
import ads.init.InitListener;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

@Keep
public class TradplusPlatform implements BidAdapter {
    /**
     * The application id passed to TradPlusSdk.initSdk.
     */
    private final String appId;

    /**
     * A synchronized set, so add, contains and remove may be called from different threads. Adding
     * the same id twice keeps only one entry, so a single remove clears it.
     */
    private Set<String> loadAdList = Collections.synchronizedSet(new HashSet<>());

    public TradplusPlatform(String appId) {
        this.appId = appId;
    }

    @Override
    public int getPlatformId() {
        return OptAdPlatform.TRADPLUS;
    }

    @Override
    public void loadAd(@NonNull final InitListener listener) {
        try {
            // When the SDK is already initialized, success is reported at once and no new listener
            // is registered, so repeated calls do not start the SDK again.
            if (TradPlusSdk.getIsInit()) {
                Log.i("TradPlusLog", "TradPlusLog has success, return");
                listener.onInitSuccess(getPlatformId());
                return;
            }
            // Test mode globally or for this platform enables TradPlus test devices
            if (debug.TestConfig.isTestMode() || debug.TestConfig.isTestPlatform(getPlatformId())) {
                // This is set before initSdk is called below.
                TestDeviceUtil.getInstance().setNeedTestDevice(true);
            }
            // Only the success callback is forwarded to the caller. A failure reaches the listener
            // only through the catch block below.
            TradPlusSdk.setTradPlusInitListener(new TradPlusSdk.TradPlusInitListener() {
                @Override
                public void onInitSuccess() {
                    listener.onInitSuccess(getPlatformId());
                }
            });
            TradPlusSdk.initSdk(app.context.AppContextProvider.getInstance().getContext(), appId);

        } catch (Exception e) {
            // An exception thrown by any step above is reported with a message of the form
            // "<platformId> init fail:<exception message>".
            listener.onInitFailure(getPlatformId(), InitError.create(getPlatformId() + " init fail:" + e.getMessage()));
        }
    }

    @Override
    public Class<? extends BaseActualAdAdapter> getAdapterClass() {
        return TradplusActualAdAdapter.class;
    }

    @Override
    public boolean isReady() {
        return TradPlusSdk.getIsInit();
    }

    public void addLoadedAdId(String adId) {
        this.loadAdList.add(adId);
    }

    public boolean hasLoadedAdId(String adId) {
        return this.loadAdList.contains(adId);
    }

    public void removeLoadedAdId (String adId) {
        this.loadAdList.remove(adId);
    }
}
