/*
 * Starts the AdMob, Meta, TopOn and TradPlus flows concurrently in the given scope and suspends
 * until all four finish, then waits for every job in bidAdIds. The awaits run in a fixed order,
 * which sets the order of the logs. A failed flow's exception is rethrown by its await, which
 * skips the later awaits and logs.
 */
package ads.bidding

import com.jalvator.ads.admanager.log.AdLog
import debug.DebugFlags
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.joinAll

suspend fun MediationBidCache.mainFlowCoroutine(scope: CoroutineScope) {
    // 启动四个独立协程处理各自平台
    val admobJob = scope.async { loadAdmobTwice() }
    val metaJob = scope.async { runMetaBidFlow() }
    val toponJob = scope.async { toponFlowCoroutine() }
    val tradplusJob = scope.async { tradplusFlowCoroutine() }

    // 等待所有流程完成
    admobJob.await()
    if (DebugFlags.enabled) {
        AdLog.d("mediationSdk", "[$placementId] admob流程结束")
    }
    metaJob.await()
    if (DebugFlags.enabled) {
        AdLog.d("mediationSdk", "[$placementId] meta流程结束")
    }
    toponJob.await()
    if (DebugFlags.enabled) {
        AdLog.d("mediationSdk", "[$placementId] topon流程结束")
    }
    tradplusJob.await()
    bidAdIds.joinAll()
    if (DebugFlags.enabled) {
        AdLog.d("mediationSdk", "[$placementId] tradplus流程结束")
    }
    if (DebugFlags.enabled) {
        AdLog.d("mediationSdk", "[$placementId] 主流程结束")
    }
}
