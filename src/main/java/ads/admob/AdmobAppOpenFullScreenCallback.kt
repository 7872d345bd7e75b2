/*
 * Forwards AdMob full-screen events for an app-open ad to its AppOpenAdHolder, writing a debug log
 * for each only when DebugFlags.enabled is set. Clicks, dismissals, show failures and impressions
 * each map to one notify call on the holder, and the impression path also settles the holder's
 * showTracker.
 */
package ads.admob

import debug.DebugFlags
import app.report.StatEvents
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.jalvator.ads.admanager.log.AdLog
import com.jalvator.ads.optAdApi.bean.OptAdPlatform

internal class AdmobAppOpenFullScreenCallback(private val adapter: AppOpenAdHolder) :
    FullScreenContentCallback() {

    override fun onAdClicked() {
        if (DebugFlags.enabled) {
            AdLog.d("mediationSdk", "[${adapter.sdkName}] [Admob] [开屏] 点击：${adapter.adId}")
        }
        adapter.notifyAdClicked()
    }

    override fun onAdDismissedFullScreenContent() {
        if (DebugFlags.enabled) {
            AdLog.d("mediationSdk", "[${adapter.sdkName}] [Admob] [开屏] 关闭，adId：${adapter.adId}")
        }
        adapter.notifyAdClosed()
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        if (DebugFlags.enabled) {
            AdLog.d("mediationSdk", "[${adapter.sdkName}] [Admob] [开屏] show失败，adId：${adapter.adId} code：${adError.code} message：${adError.message}")
        }
        adapter.notifyLoadError(adError.code, adError.message.orEmpty())
    }

    override fun onAdImpression() {
        if (DebugFlags.enabled) {
            AdLog.d("mediationSdk", "[${adapter.sdkName}] [Admob] [开屏] show成功，adId：${adapter.adId}")
        }

        adapter.showTracker.let {
            // blocked is cleared before the report, so further impressions on the same tracker do
            // not report the pair again.
            if (it.blocked) {
                it.blocked = false
                StatEvents.reportIntPair(it.platformId, OptAdPlatform.ADMOB)
            }
        }

        // adSourceId was stored by the load callback and is empty when the response carried none.
        adapter.notifyShowResult(OptAdPlatform.ADMOB, AdmobHelper.getAdSourceCode(adapter.adSourceId))
    }

    /**
     * Left empty because the show result is reported from onAdImpression instead.
     */
    override fun onAdShowedFullScreenContent() {

    }
}
