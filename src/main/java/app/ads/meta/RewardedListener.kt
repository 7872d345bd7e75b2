/*
 * Forwards Meta rewarded video SDK callbacks to the owning RewardedAdWrapper and logs each one
 * when debug logging is on. Load success, errors, clicks, impressions, completion and closing are
 * mapped onto the wrapper's notify methods.
 */
package app.ads.meta

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.RewardedVideoAdListener
import com.jalvator.ads.admanager.log.AdLog
import com.jalvator.ads.optAdApi.bean.OptAdPlatform
import ads.logging.LogHelper
import debug.DebugFlags

class RewardedListener(val adapter: RewardedAdWrapper) : RewardedVideoAdListener {
    override fun onAdLoaded(ad: Ad) {
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(StringBuilder("[Meta] [激励] 加载成功，adId："), adapter.adId, "third")
        }
        adapter.notifyStatusChanged(OptAdPlatform.META)
        // The status change is sent before the finished notice.
        adapter.notifyAdFinished()
    }

    override fun onError(ad: Ad, adError: AdError) {
        if (DebugFlags.enabled) {
            AdLog.d("third", "[Meta] [激励] 加载失败，adId：${adapter.adId} code：${adError.errorCode} message：${adError.errorMessage}")
        }
        // Errors are passed on as show errors carrying the SDK's code and message.
        adapter.notifyShowError(adError.errorCode, adError.errorMessage)
    }

    override fun onAdClicked(ad: Ad) {
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(StringBuilder("[Meta] [激励] 点击："), adapter.adId, "third")
        }
        adapter.notifyAdClicked()
    }

    override fun onLoggingImpression(ad: Ad) {
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(StringBuilder("[Meta] [激励] show成功，adId："), adapter.adId, "third")
        }
        // A successful show is reported at the impression, with META given for both arguments.
        adapter.notifyShowResult(OptAdPlatform.META, OptAdPlatform.META)
    }

    override fun onRewardedVideoCompleted() {
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(StringBuilder("[Meta] [激励] 获奖，adId："), adapter.adId, "third")
        }
        // Video completion is what grants the reward, and the amount passed is always 1.
        adapter.notifyRewardEarned(1)
    }

    override fun onRewardedVideoClosed() {
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(StringBuilder("[Meta] [激励] 关闭，adId："), adapter.adId, "third")
        }
        // Closing is reported separately from the reward callback above.
        adapter.notifyAdClosed()
    }
}
