package ads.topon

import kotlinx.coroutines.launch
import kotlinx.coroutines.Job
import kotlinx.coroutines.GlobalScope
import com.anythink.core.api.ATAdInfo
import kotlinx.coroutines.delay

/**
 * 广告源信息回传任务（协程）
 *
 * 说明：
 *  - 延迟 100ms 后，把广告源 ID、平台 ID、是否头部竞价回传给宿主适配器的监听器
 *
 * @param adapter 宿主适配器（拿 listener、customData）
 * @param adInfo  第三方广告信息
 */
internal class AdSourceReportJob(
    private val adapter: TopOnSplashAdapter,
    private val adInfo: ATAdInfo,
) {
    suspend fun report() {
        // It waits 100ms before reporting, and the header bidding flag is true only when the SDK
        // returns 1.
        delay(100)

        adapter.listener?.onAdBiddingResult(
            adInfo.adsourceId, adInfo.networkFirmId, adapter.customData, adInfo.isHeaderBiddingAdsource()==1
        )
    }

    /** Runs [report] on a coroutine; the Java source listeners call this. */
    fun launch(): Job = GlobalScope.launch { report() }
}
