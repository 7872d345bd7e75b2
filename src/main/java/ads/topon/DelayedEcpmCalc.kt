package ads.topon

import com.anythink.core.api.ATAdInfo
import com.jalvator.ads.admanager.log.AdLog

import kotlinx.coroutines.delay
import debug.DebugFlags

internal suspend fun delayedEcpmCalc(owner: BannerAdWrapper, adInfo: ATAdInfo) {
    // Waits 30 ms before reading the ecpm. With no reward video ad, revenue is still reported, as
    // 0.0, with code 4.
    delay(30L)
    val ad = owner.rewardVideoAd
    if (ad != null) {
        owner.price = EcpmUtils.readEcpmFromAd(ad, adInfo, "d")
        if (DebugFlags.enabled) {
            AdLog.d("third", "[Topon] [激励] 计算ecpm1：${owner.price } ***")
        }
        owner.notifyRevenueWithCode(owner.price, 4)
    } else {
        owner.notifyRevenueWithCode(0.0, 4)
    }
}
