package ads.topon

import debug.DebugFlags
import com.anythink.core.api.ATAdInfo
import com.jalvator.ads.admanager.log.AdLog
import kotlinx.coroutines.delay

/**
 * Waits 30 ms before reading the view. Without a bannerView, 0.0 is reported.
 */
internal suspend fun BannerAdapter2.runBannerEcpmTask(adInfo: ATAdInfo) {
    delay(30L)
    bannerView?.let { view ->
        ecpm1 = EcpmUtils.readEcpmFromAd(view, adInfo, "d")
        if (DebugFlags.enabled) {
            AdLog.d("third", "[Topon] [Banner] 计算ecpm1：${ecpm1} ***")
        }
        updateEcpm(ecpm1, 4)
    } ?: updateEcpm(0.0, 4)
}
