/*
 * Reads a reward-video price 30 ms after launch by walking the adapter's rewardVideoAd with
 * EcpmUtils.readEcpmFromAd using holder field "d", and reports it with the ADMOB code, or 0.0 when
 * no ad is set. launchDelayedEcpmCalc runs this on GlobalScope and returns the Job.
 */
package ads.topon

import kotlinx.coroutines.launch
import kotlinx.coroutines.Job
import kotlinx.coroutines.GlobalScope
import com.anythink.core.api.ATAdInfo
import com.jalvator.ads.admanager.log.AdLog
import com.jalvator.ads.optAdApi.bean.OptAdPlatform

import kotlinx.coroutines.delay
import debug.DebugFlags

internal suspend fun delayedEcpmCalc(owner: RewardVideoAdapter, adInfo: ATAdInfo) {
    delay(30L)
    val ad = owner.rewardVideoAd
    if (ad != null) {
        // price is overwritten even when the read yields 0.0.
        owner.price = EcpmUtils.readEcpmFromAd(ad, adInfo, "d")
        if (DebugFlags.enabled) {
            AdLog.d("third", "[Topon] [激励] 计算ecpm1：${owner.price } ***")
        }
        owner.notifyRevenueWithCode(owner.price, OptAdPlatform.ADMOB)
    } else {
        owner.notifyRevenueWithCode(0.0, OptAdPlatform.ADMOB)
    }
}

/** Starts the job on a coroutine; the Java source listeners call this. */
fun launchDelayedEcpmCalc(adapter: RewardVideoAdapter, adInfo: ATAdInfo): Job = GlobalScope.launch {
    delayedEcpmCalc(adapter, adInfo)
}
