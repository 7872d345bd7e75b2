package ads.topon

import ads.util.AdResult
import ads.util.AdType
import debug.DebugFlags
import com.jalvator.ads.admanager.log.AdLog
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Topon 广告数据收集与上报工具类
 */
object ToponClReporter {

    /**
     * 收集数据并上报
     *
     * @param ad Topon 广告对象
     * @param cpm 价格
     * @param isBid 是否为竞价模式
     * @param callback 收集结果回调
     */
    fun collectAndReport(
        ad: Any,
        formatInt: Int,
        adType: AdType,
        requestId: String,
        cpm: Double,
        isBid: Boolean,
        callback: ((AdResult?) -> Unit)?
    ) {
        // Only starting the coroutine is covered here. Exceptions inside PlatformShowContinuation are
        // not caught, so callback(null) fires only when launch itself fails.
        runCatching {
            GlobalScope.launch {
                PlatformShowContinuation(ad, adType, callback, requestId, formatInt, cpm, isBid).run()
            }
        }.onFailure { e ->
            if (DebugFlags.enabled) {
                AdLog.e("VirtualUtil", "ToponCLUtil collectAndReport error: ${e.message}")
            }
            callback?.invoke(null)
        }
    }

}
