/*
 * Per-instance load callback for a WaterfallAdLoader. It captures one ad instance, its request
 * start time and the round's flags, then routes both failure and success into
 * WaterfallAdLoader.handleLoadResult. Before that, it reports the enquiry-price result with the
 * elapsed time for enabled platforms. On failure, it also tells a bid listener that the instance
 * lost. Show failures for TradPlus ads, and for MAX ads of type 4, schedule a forced reload on the
 * main thread while the loader auto-refreshes and is working.
 */
package ad.cache2;

import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;

import java.util.List;

import ads.cache.ActualAdHolder;

import ads.bidding.BidInfo;
import ads.bidding.BidResult;

import ads.config.AdSdk;

import ad.report.AdEventUtil;

import executor.TaskExecutor;

import debug.DebugFlags;

import ad.listener.AdFailureListener;

public final class LoadFailureHandler implements AdFailureListener {
    public final WaterfallAdLoader manager;
    public final OptAdInfoInner adInfo;
    public final long startTime;
    public final Context context;
    public final ActualAdHolder strategy;
    public final List adList;
    public final boolean serial;
    public final boolean retry;
    public final boolean bidding;

    public LoadFailureHandler(final WaterfallAdLoader manager, final OptAdInfoInner adInfo, final long startTime, final Context context, final ActualAdHolder strategy,
                       final List adList, final boolean serial, final boolean retry, boolean bidding) {
        this.manager = manager;
        this.adInfo = adInfo;
        this.startTime = startTime;
        this.context = context;
        this.strategy = strategy;
        this.adList = adList;
        this.serial = serial;
        this.retry = retry;
        this.bidding = bidding;
    }

    @Override
    public final void onLoadFailed(String networkName, int code, int networkCode, String msg) {
        // Elapsed time is measured from startTime; for example, a start at 1000 ms and a failure
        // at 3500 ms reports 2500 ms.
        if (AdSdk.getInstance().isPlatformEnabled(this.adInfo.getPlatformId())) {
            AdEventUtil.reportInstanceEnquiryPriceResult(this.adInfo, System.currentTimeMillis() - this.startTime, false);
        }

        BidInfo bidInfo = this.adInfo.getBidInfo();
        // No loss is reported for code -2009. The first entry of adList, when present, is passed
        // as the competing ad; otherwise null is passed.
        if (null != bidInfo && bidInfo.getBidListener() != null && code != -2009) {
            if (this.adList.size() > 0) {
                bidInfo.getBidListener().notifyLoss(this.adInfo, (OptAdInfoInner)this.adList.get(0), BidResult.AD_LOAD_FAIL);
            } else {
                bidInfo.getBidListener().notifyLoss(this.adInfo, null, BidResult.AD_LOAD_FAIL);
            }
        }

        // The failure path reaches handleLoadResult with a null holder, the false flag, and the
        // network's codes and message.
        WaterfallAdLoader.handleLoadResult(this.manager, this.context, this.adInfo, null, this.adList, false, this.serial, code, networkCode, msg, this.retry, this.bidding);
    }

    @Override
    public final void onLoadSuccess(ActualAdHolder holder) {
        if (AdSdk.getInstance().isPlatformEnabled(this.adInfo.getPlatformId())) {
            AdEventUtil.reportInstanceEnquiryPriceResult(this.adInfo, System.currentTimeMillis() - this.startTime, true);
        }
        // Success passes the holder with true, zeroed codes and a null message through the same
        // handler.
        WaterfallAdLoader.handleLoadResult(this.manager, this.context, this.adInfo, holder, this.adList, true, this.serial, 0, 0, null, this.retry, this.bidding);
    }

    @Override
    public final void onShowFailed(OptAdInfoInner adInfoInner) {
        // 22: Tradplus
        if (this.manager.autoRefresh && this.manager.working && adInfoInner.getPlatformId() == OptAdPlatform.TRADPLUS) {
            if (DebugFlags.enabled) {
                AdLog.d("algorithm", adInfoInner.getPlacementId() + " 展示失败Tradplus，准备重新检查");
            }

            // The reload is posted to the main thread rather than run on the callback's thread.
            TaskExecutor.getInstance().postToMainThread(() -> this.manager.scheduleLoad(true));
        }

        // 20: Max, ad type 4: reward
        if (this.manager.autoRefresh && this.manager.working && adInfoInner.getPlatformId() == OptAdPlatform.MAX && adInfoInner.getAdType() == 4) {
            if (DebugFlags.enabled) {
                AdLog.d("algorithm", adInfoInner.getPlacementId() + " 展示失败Max Reward，准备重新检查");
            }

            TaskExecutor.getInstance().postToMainThread(() -> this.manager.scheduleLoad(true));
        }
    }
}
