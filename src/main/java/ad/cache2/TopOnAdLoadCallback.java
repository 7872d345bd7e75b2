/*
 * Receives the outcome of loading one ad instance for an AdCacheManager2, reports the elapsed load
 * time when the platform is enabled, and hands the result to AdCacheManager2.handleLoadResult. On
 * failure it also sends a loss notice to the instance's bid listener. For a TOPON bid request made
 * while the owner is in admob dynamic floor or tradplus mode, both outcomes count down the owner's
 * toponLatch after the result is handled, so a thread waiting on it can continue. A show failure
 * may restart the owner's work on the main thread.
 */
package ad.cache2;

import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import ads.cache.ActualAdHolder;

import ads.bidding.BidResult;

import ad.listener.AdFailureListener;

import ads.config.AdSdk;

import ad.report.AdEventUtil;

import ads.bidding.BidInfo;

import ad.load.AdLogUtils;

import executor.TaskExecutor;

import debug.DebugFlags;

/**
 * AdCacheManager2的广告加载回调
 */
public final class TopOnAdLoadCallback implements AdFailureListener {
    public final AdCacheManager2 owner;
    public final OptAdInfoInner adInfo;
    public final long startTime;
    public final Context context;
    public final ActualAdHolder callback;
    /**
     * Its first element, when present, is named as the winning ad in the loss notice sent on
     * failure.
     */
    public final List adList;
    public final boolean bidFlag;
    public final boolean retryFlag;

    public boolean done = false;

    public TopOnAdLoadCallback(AdCacheManager2 owner, OptAdInfoInner adInfo, long startTime, Context context, ActualAdHolder callback, List adList, boolean bidFlag, boolean retryFlag) {
        this.owner = owner;
        this.adInfo = adInfo;
        this.startTime = startTime;
        this.context = context;
        this.callback = callback;
        this.adList = adList;
        this.bidFlag = bidFlag;
        this.retryFlag = retryFlag;
    }

    @Override
    public void onLoadFailed(String networkName, int errorCode, int errorLvl, String msg) {
        if (AdSdk.getInstance().isPlatformEnabled(adInfo.getPlatformId())) {
            AdEventUtil.reportInstanceEnquiryPriceResult(adInfo, System.currentTimeMillis() - startTime, false);
        }
        BidInfo bidInfo = adInfo.getBidInfo();
        if (bidInfo != null && bidInfo.getBidListener() != null) {
            // Error code -2009 suppresses only the loss notice; the result is still handled and
            // the latch is still released.
            if (errorCode != -2009) {
                if (adList.size() > 0) {
                    bidInfo.getBidListener().notifyLoss(adInfo, (OptAdInfoInner) adList.get(0), BidResult.AD_LOAD_FAIL);
                } else {
                    bidInfo.getBidListener().notifyLoss(adInfo, null, BidResult.AD_LOAD_FAIL);
                }
            }
        }
        AdCacheManager2.handleLoadResult(owner, context, adInfo, null, adList, false, bidFlag, errorCode, errorLvl, msg, retryFlag);

        // topon bid请求结束，释放等待
        if (adInfo.getPlatformId() == OptAdPlatform.TOPON && (owner.isAdmobDynamicFloor() || owner.isTradplusMode()) && bidFlag) {
            if (DebugFlags.enabled) {
                AdLogUtils.logDebug("[", adInfo.getPlacementId(), "]  topon bid结束2", "admob动态底价");
            }
            // Reading the field once into a local means the null check and countDown act on the
            // same latch, even if owner.toponLatch is reassigned in between.
            CountDownLatch toponLatch = owner.toponLatch;
            if (toponLatch != null) {
                toponLatch.countDown();
            }
        }
    }

    @Override
    public void onLoadSuccess(ActualAdHolder holder) {
        if (AdSdk.getInstance().isPlatformEnabled(adInfo.getPlatformId())) {
            AdEventUtil.reportInstanceEnquiryPriceResult(adInfo, System.currentTimeMillis() - startTime, true);
        }
        AdCacheManager2.handleLoadResult(owner, context, adInfo, holder, adList, true, bidFlag, 0, 0, null, retryFlag);
        // As on the failure path, the latch is read only after handleLoadResult has run, and a
        // null latch is skipped.
        CountDownLatch toponLatch = owner.toponLatch;
        if (adInfo.getPlatformId() == OptAdPlatform.TOPON && (owner.isAdmobDynamicFloor() || owner.isTradplusMode()) && bidFlag && toponLatch != null) {
            toponLatch.countDown();
        }
    }

    @Override
    public void onShowFailed(OptAdInfoInner adInfo) {
        // Tradplus展示失败，补充填充
        if (owner.autoMode && owner.working && adInfo.getPlatformId() == OptAdPlatform.TRADPLUS) {
            if (DebugFlags.enabled) {
                AdLog.d("algorithm", adInfo.getPlacementId() + " 展示失败Tradplus，准备重新检查");
            }
            TaskExecutor.getInstance().postToMainThread(() -> {
                owner.startWorkOnMain(true);
            });
        }

        // max激励视频失败，补充填充
        if (owner.autoMode && owner.working && adInfo.getPlatformId() == OptAdPlatform.MAX && adInfo.getAdType() == 4) {
            if (DebugFlags.enabled) {
                AdLog.d("algorithm", adInfo.getPlacementId() + " 展示失败Max Reward，准备重新检查");
            }
            // 失败后补充直接预加载
            TaskExecutor.getInstance().postToMainThread(() -> {
                owner.startWorkOnMain(true);
            });
        }
    }
}
