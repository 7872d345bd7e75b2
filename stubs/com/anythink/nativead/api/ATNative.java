// Stand-in for the TopOn SDK's ATNative, written for this project: loads through ATFills and hands out the cached ad.
package com.anythink.nativead.api;

import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.ATFills;
import com.anythink.core.api.AdError;

import java.util.HashMap;
import java.util.Map;

public class ATNative {
    private final Context context;
    private final String placementId;
    private volatile ATNativeNetworkListener listener;
    private ATAdSourceStatusListener sourceListener;
    private Map<String, Object> localExtra = new HashMap<>();

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setAdListener(ATNativeNetworkListener listener) { this.listener = listener; }
    public void setAdSourceStatusListener(ATAdSourceStatusListener listener) { sourceListener = listener; }
    public void setLocalExtra(Map<String, Object> extra) { localExtra = extra != null ? extra : new HashMap<>(); }
    public ATAdStatusInfo checkAdStatus() { return ATFills.status(placementId); }

    public void makeAdRequest() {
        ATFills.load(context, placementId, localExtra, sourceListener, Long.MAX_VALUE, new ATFills.Result() {
            public void loaded(ATAdInfo info) { ATNativeNetworkListener l = listener; if (l != null) l.onNativeAdLoaded(); }
            public void failed(AdError error) { ATNativeNetworkListener l = listener; if (l != null) l.onNativeAdLoadFail(error); }
        });
    }

    public NativeAd getNativeAd() {
        ATAdInfo info = ATFills.take(placementId);
        return info == null ? null : new NativeAd(info);
    }
}
