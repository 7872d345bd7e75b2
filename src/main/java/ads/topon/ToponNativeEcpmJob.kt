package ads.topon

import kotlinx.coroutines.launch
import kotlinx.coroutines.Job
import kotlinx.coroutines.GlobalScope
import debug.DebugFlags
import com.anythink.core.api.ATAdInfo
import com.jalvator.ads.admanager.log.AdLog
import com.jalvator.ads.optAdApi.bean.OptAdPlatform
import kotlinx.coroutines.delay

/**
 * Topon 原生广告 eCPM 计算任务
 *
 * 延迟 30 毫秒后读取 eCPM 并上报。
 *
 * @param adapter 原生广告适配器
 * @param adInfo 广告信息
 */
internal class ToponNativeEcpmJob(
    private val adapter: TopOnNativeAdAdapter,
    private val adInfo: ATAdInfo
) {
    /**
     * 执行 eCPM 计算
     */
    suspend fun calculateEcpm() {
        // The native ad object is read 30 ms later, not right away.
        delay(30)
        // If atNative is null after the delay, 0.0 is reported, so a report is always sent.
        adapter.atNative?.let {
            adapter.ecpm = EcpmUtils.readEcpmFromAd(it, adInfo, "d")
            if (DebugFlags.enabled) {
                AdLog.d("third", "[Topon] [原生] 计算ecpm1：${adapter.ecpm} ***")
            }
            adapter.notifyRevenueWithCode(adapter.ecpm, OptAdPlatform.ADMOB)
        } ?: adapter.notifyRevenueWithCode(0.0, OptAdPlatform.ADMOB)
    }

    /** Runs [calculateEcpm] on a coroutine; the Java source listeners call this. */
    fun launch(): Job = GlobalScope.launch { calculateEcpm() }
}
