package ads.topon

import kotlinx.coroutines.launch
import kotlinx.coroutines.Job
import kotlinx.coroutines.GlobalScope
import com.anythink.core.api.ATAdInfo
import kotlinx.coroutines.delay

// 延迟 100ms 后回调竞价结果
suspend fun TopOnInterstitialAdapter.refreshBanner(adInfo: ATAdInfo) {
    // Fixed 100 ms wait. The header-bidding flag is true only when the SDK reports 1.
    delay(100)
    listener?.onAdBiddingResult(
        adInfo.adsourceId,
        adInfo.networkFirmId,
        extraValue,
        adInfo.isHeaderBiddingAdsource == 1
    )
}

/** Starts the job on a coroutine; the Java source listeners call this. */
fun launchRefreshBanner(adapter: TopOnInterstitialAdapter, adInfo: ATAdInfo): Job = GlobalScope.launch {
    adapter.refreshBanner(adInfo)
}
