/*
 * Computes a banner ad's revenue value shortly after it loads and reports it, always tagged with
 * the ADMOB platform. A top-level launcher runs the suspend extension on GlobalScope, so that
 * callers without a coroutine can start it.
 */
package ads.topon

import kotlinx.coroutines.launch
import kotlinx.coroutines.Job
import kotlinx.coroutines.GlobalScope
import debug.DebugFlags
import com.anythink.core.api.ATAdInfo
import com.jalvator.ads.admanager.log.AdLog
import com.jalvator.ads.optAdApi.bean.OptAdPlatform
import kotlinx.coroutines.delay

internal suspend fun BannerAdapter2.runBannerEcpmTask(adInfo: ATAdInfo) {
    delay(30L)
    // With no banner view, 0.0 is reported instead, so exactly one revenue notification is sent on
    // either path.
    bannerView?.let { view ->
        widthRatio = EcpmUtils.readEcpmFromAd(view, adInfo, "d")
        if (DebugFlags.enabled) {
            AdLog.d("third", "[Topon] [Banner] 计算ecpm1：${widthRatio} ***")
        }
        notifyRevenueWithCode(widthRatio, OptAdPlatform.ADMOB)
    } ?: notifyRevenueWithCode(0.0, OptAdPlatform.ADMOB)
}

/** Starts the job on a coroutine; the Java source listeners call this. */
fun launchBannerEcpmTask(adapter: BannerAdapter2, adInfo: ATAdInfo): Job = GlobalScope.launch {
    adapter.runBannerEcpmTask(adInfo)
}
