// Stand-in for the TradPlus SDK's LoadAdListener, written for this project.
// The internal events of one unit's load and show; each ad manager holds one (TPAdMgr.Events) that passes them to the
// public listeners.
package com.tradplus.ads.core.track;

import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.network.response.ConfigResponse;
import com.tradplus.ads.core.cache.AdCache;

import java.util.Map;

public abstract class LoadAdListener {
    public void onAdStartLoad() { }
    public void onAdLoaded(AdCache adCache) { }
    public void onAdLoadFailed(String msg) { }
    public void onAdTapped(TPBaseAdapter adapter) { }
    public void onAdClicked(TPBaseAdapter adapter) { }
    public void onAdClicked(TPBaseAdapter adapter, String s) { }
    public void onAdShow(TPBaseAdapter adapter) { }
    public void onAdClosed(TPBaseAdapter adapter) { }
    public void onAdPause(TPBaseAdapter adapter) { }
    public void onAdResume(TPBaseAdapter adapter) { }
    public void onReward(TPBaseAdapter adapter) { }
    public void onReward(TPBaseAdapter adapter, Map<Object, Object> map) { }
    public void onReward(TPBaseAdapter adapter, String type, int number) { }
    public void onAdAllLoaded(boolean loaded, boolean b2) { }
    public void onAdProgress(TPBaseAdapter adapter, float f, double d) { }
    public void onAdAgainShow(TPBaseAdapter adapter) { }
    public void onAdAgainVideoClicked(TPBaseAdapter adapter) { }
    public void onAdAgainVideoEnd(TPBaseAdapter adapter) { }
    public void onAdAgainVideoStart(TPBaseAdapter adapter) { }
    public void onPlayAgainReward(TPBaseAdapter adapter) { }
    public void onPlayAgainReward(TPBaseAdapter adapter, Map<Object, Object> map) { }
    public void onPlayAgainReward(TPBaseAdapter adapter, String type, int number) { }
    public void onAdSkiped(TPBaseAdapter adapter) { }
    public void onBiddingStart(ConfigResponse.WaterfallBean bean, String requestId) { }
    public void onBiddingEnd(ConfigResponse.WaterfallBean bean, long fromType, boolean isBidding, String errorMsg, String requestId) { }
    public void onDownloadStart(TPBaseAdapter adapter, long total, long current, String fileName, String appName) { }
    public void onDownloadUpdate(TPBaseAdapter adapter, long total, long current, String fileName, String appName, int progress) { }
    public void onDownloadPause(TPBaseAdapter adapter, long total, long current, String fileName, String appName) { }
    public void onDownloadFinish(TPBaseAdapter adapter, long total, long current, String fileName, String appName) { }
    public void onDownloadFail(TPBaseAdapter adapter, long total, long current, String fileName, String appName) { }
    public void onInstalled(TPBaseAdapter adapter, long total, long current, String fileName, String appName) { }
    public void onAdVideoError(String error, TPBaseAdapter adapter, String removeAd) { }
    public void onAdVideoStart(TPBaseAdapter adapter) { }
    public void onAdVideoEnd(TPBaseAdapter adapter) { }
    public void onShowSkip(TPBaseAdapter adapter) { }
    public void onClickSkip(TPBaseAdapter adapter) { }
    public void onCountDown(TPBaseAdapter adapter, int seconds) { }
    public void oneLayerLoadStart(TPBaseAdapter adapter) { }
    public void oneLayerLoaded(AdCache adCache) { }
    public void oneLayerLoadFailed(String msg, TPBaseAdapter adapter, String requestId) { }
    public void onLoadBefor(LoadLifecycleCallback callback, TPBaseAdapter adapter) { }
    public void onZoomOutStart(TPBaseAdapter adapter) { }
    public void onZoomOutEnd(TPBaseAdapter adapter) { }
}
