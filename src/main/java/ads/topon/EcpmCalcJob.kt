package ads.topon

import kotlinx.coroutines.launch
import kotlinx.coroutines.Job
import kotlinx.coroutines.GlobalScope
import com.anythink.core.api.ATAdInfo
import com.jalvator.ads.admanager.log.AdLog
import com.jalvator.ads.optAdApi.bean.OptAdPlatform
import debug.DebugFlags
import kotlinx.coroutines.delay

/**
 * ============================================================================
 *  EcpmCalcJob —— 开屏 ECPM 计算 & 回传
 *  - 有开屏实例时读取价格写入 adapter.ecpm 并回传；
 *  - 没有开屏实例时回传 0.0。
 * ============================================================================
 */
class EcpmCalcJob(
    private val adapter: TopOnSplashAdapter,
    private val adInfo: ATAdInfo,
) {
    /**
     * 延迟 30ms 后，从 ad 读取价格（字段名 "c"），
     * 通过 notifyRevenueWithCode(price, 4) 回传。
     */
    suspend fun calculate() {
        delay(30)
        val ad = adapter.splashAd
        if (ad != null) {
            // The value is stored on the adapter, and the splash listener uses it as its second
            // fallback when the reflected price is not positive.
            adapter.ecpm = EcpmUtils.readEcpmFromAd(ad, adInfo, "c")
            if (DebugFlags.enabled) {
                AdLog.d(
                    "third",
                    "[" + adapter.logTag + "] [Topon] [开屏] 计算ecpm1：" + adapter.ecpm + " ***"
                )
            }
            adapter.notifyRevenueWithCode(adapter.ecpm, OptAdPlatform.ADMOB)
        } else {
            // Without a splash instance, adapter.ecpm is left unchanged and zero is reported.
            adapter.notifyRevenueWithCode(0.0, OptAdPlatform.ADMOB)
        }
    }

    /** Runs [calculate] on a coroutine; the Java source listeners call this. */
    fun launch(): Job = GlobalScope.launch { calculate() }
}
