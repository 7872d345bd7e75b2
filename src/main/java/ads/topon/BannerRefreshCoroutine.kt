package ads.topon

import com.anythink.core.api.ATAdInfo
import kotlinx.coroutines.delay

// 延迟 100ms 后回调竞价结果
suspend fun TopOnInterstitialAdapter.refreshBanner(adInfo: ATAdInfo) {
    // Fixed 100 ms wait. The header-bidding flag is true only when the SDK reports 1.
    delay(100)
    loadCallback?.onAdBiddingResult(
        adInfo.adsourceId,
        adInfo.networkFirmId,
        extraValue,
        adInfo.isHeaderBiddingAdsource == 1
    )
}
