package ads.admob

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.jalvator.ads.admanager.log.AdLog
import com.jalvator.ads.optAdApi.bean.OptAdPlatform
import app.report.StatEvents
import ads.logging.LogHelper
import debug.DebugFlags

/**
 * Maps AdMob full-screen events of a shown rewarded ad onto the owning RewardedAdHolder's notify
 * methods, with debug logging. A show failure goes to notifyLoadError, with a null message turned
 * into an empty string. On impression the handler clears and reports the showTracker blocked flag
 * once, then calls notifyShowResult with the code derived from adSourceId.
 * onAdShowedFullScreenContent does nothing, so the impression is the only shown signal.
 */
class RewardedFullScreenCallback(val owner: RewardedAdHolder) : FullScreenContentCallback() {
    override fun onAdClicked() {
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(StringBuilder("[Admob] [激励] 点击："), owner.adId, "third")
        }
        owner.notifyAdClicked()
    }

    override fun onAdDismissedFullScreenContent() {
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(StringBuilder("[Admob] [激励] 关闭，adId："), owner.adId, "third")
        }
        owner.notifyAdClosed()
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        if (DebugFlags.enabled) {
            AdLog.d("third", "[Admob] [激励] show失败，adId：" + owner.adId +
            " code：" + adError.code + " message：" + adError.message)
        }
        owner.notifyLoadError(adError.code, adError.message ?: "")
    }

    override fun onAdImpression() {
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(StringBuilder("[Admob] [激励] show成功，adId："), owner.adId, "third")
        }
        // The tracker acts as the config here; clearing blocked before reporting sends the
        // StatEvents pair only once.
        val adConfig = owner.showTracker
        if (adConfig.blocked) {
            adConfig.blocked = false
            StatEvents.reportIntPair(adConfig.platformId, OptAdPlatform.ADMOB)
        }
        owner.notifyShowResult(OptAdPlatform.ADMOB, AdmobHelper.getAdSourceCode(owner.adSourceId))
    }

    override fun onAdShowedFullScreenContent() {}
}
