/*
 * Gives bid listeners shared WorkerCallback handling, with all state kept in one
 * MediationBidCache. A load success hands the ad to adPlacement.cacheAd and saves its ecpm. A
 * cache notice or an instance load failure removes that ecpm again. Close and impression callbacks
 * take the requestId's entry out of toponNotifyMap or tradplusNotifyMap and release it. Expiry and
 * payload callbacks can rerun the placement's timeout task, and the other callbacks do nothing
 * unless a subclass overrides them.
 */
package ads.bidding

import ads.mediation.MediationAdBase
import ads.waterfall.WorkerCallback
import com.jalvator.ads.ad.data.OptAdInfoInner
import com.jalvator.ads.admanager.log.AdLog
import com.jalvator.ads.optAdApi.bean.OptAdPlatform
import debug.DebugFlags
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

abstract class BaseBidListener(
    val manager: MediationBidCache
) : WorkerCallback {

    override fun onNoContext() {
        /* no-op */
    }

    /**
     * The ad's ecpm record is dropped once the ad reports as cached; a null ad or a null adInfo
     * leaves the records untouched.
     */
    override fun onAdCached(mediationAdBase: MediationAdBase?) {
        if (mediationAdBase != null) {
            val bidAdInfo = mediationAdBase.adInfo
            if (bidAdInfo != null) {
                // This is the same adId plus resolveObjectId key that onAdLoadSuccess saves under,
                // so the save and the remove address the same record.
                val adKey = manager.resolveObjectId(mediationAdBase, bidAdInfo)
                manager.removeEcpm(bidAdInfo.adId, adKey)
            }
        }
    }

    /**
     * Removing the entry before releasing it means a repeated close for the same requestId finds
     * nothing, so release runs at most once per entry here.
     */
    override fun onAdClosed(requestId: String?) {
        if (DebugFlags.enabled) {
            AdLog.d("mediationSdk", "[${manager.placementId}] onToponCustomUnReady requestId:$requestId")
        }
        if (requestId != null) {
            val cacheableBid = manager.toponNotifyMap.remove(requestId)
            cacheableBid?.release()
        }
    }

    override fun onAdReady(mediationAdBase: MediationAdBase?, adInfo: OptAdInfoInner?) {
        if (DebugFlags.enabled) {
            AdLog.d("mediationSdk", "[${manager.placementId}] 加载成功超时 omAdInfo:${adInfo?.adId}")
        }
        // Unlike onAdLoadSuccess, this only caches the ad and saves no ecpm; a null adPlacement
        // skips the caching.
        manager.adPlacement?.cacheAd(manager.placementId, mediationAdBase)
    }

    override fun onAdLoadFailed(errorCode: Int, errorMsg: String?) {
        /* no-op */
    }

    /**
     * A null requestId is ignored. Otherwise the tradplus entry is removed and released, and a
     * repeat call finds no entry because remove returns null.
     */
    override fun onAdImpression(requestId: String?) {
        if (requestId != null) {
            if (DebugFlags.enabled) {
                AdLog.d(
                    "mediationSdk",
                    "[${manager.placementId}] onTradplusCustomUnReady" +
                        " tradplusAdapterNotifyMap:${manager.tradplusNotifyMap.values.joinToString(" , ") { it.placementId }}"
                )
            }
            manager.tradplusNotifyMap.remove(requestId)?.let {
                if (DebugFlags.enabled) {
                    AdLog.d("mediationSdk", "[${manager.placementId}] onTradplusCustomUnReady requestId:$requestId")
                }
                it.release()
            }
        }
    }

    override fun onAdLoadSuccess(mediationAdBase: MediationAdBase?, omAdInfo: OptAdInfoInner?) {
        if (DebugFlags.enabled) {
            AdLog.d("mediationSdk", "[${manager.placementId}] 加载成功 omAdInfo:${omAdInfo?.adId}")
        }
        // The ad is cached even when mediationAdBase is null; only the ecpm save needs its adInfo.
        manager.adPlacement?.cacheAd(manager.placementId, mediationAdBase)
        // The ecpm is saved under the adId and resolveObjectId key that onAdCached and
        // onInstanceLoadFailed later remove.
        if (mediationAdBase != null) {
            val bidAdInfo = mediationAdBase.adInfo
            if (bidAdInfo != null) {
                val adKey = manager.resolveObjectId(mediationAdBase, bidAdInfo)
                manager.saveEcpm(bidAdInfo.ecpm, bidAdInfo.adId, adKey)
            }
        }
    }

    override fun onAdError(
        sourceId: String?,
        networkFirmId: Int,
        requestId: String?
    ) {
        /* no-op */
    }

    override fun onRevenuePaid(revenue: Double) {
        /* no-op */
    }

    override fun onNetworkError(errorCode: Int, sourceId: String) {
        /* no-op */
    }

    override fun onBidResult(bidPrice: Double, result: Int, adId: String?) {
        /* no-op */
    }

    override fun onInstanceLoadFailed(
        mediationAd: MediationAdBase?,
        adInfo: OptAdInfoInner?,
        errorCode: Int,
        errorMsg: String?
    ) {
        if (DebugFlags.enabled) {
            AdLog.d("mediationSdk", "[${manager.placementId}] 加载失败 omAdInfo:${adInfo?.adId} errorMsg:$errorMsg")
        }
        // The adInfo parameter is only logged; the ecpm key comes from mediationAd.adInfo.
        if (mediationAd != null) {
            val mediationAdInfo = mediationAd.adInfo
            if (mediationAdInfo != null) {
                val adKey = manager.resolveObjectId(mediationAd, mediationAdInfo)
                manager.removeEcpm(mediationAdInfo.adId, adKey)
            }
        }
    }

    override fun onAdExpired(
        mediationAdBase: MediationAdBase?,
        omAdInfo: OptAdInfoInner?
    ) {
        // Both tests must pass: the placement is loaded and still loading. isLoading is read again
        // through manager.adPlacement, so a placement cleared between the two reads counts as not
        // loading.
        val cachedAd = manager.adPlacement
        if (cachedAd != null && cachedAd.isLoaded()) {
            val isLoading = manager.adPlacement?.isLoading() ?: false
            // 平台 22 为 Tradplus
            if (isLoading && omAdInfo != null && omAdInfo.platformId == OptAdPlatform.TRADPLUS) {
                if (DebugFlags.enabled) {
                    AdLog.d("mediationSdk", "[${manager.placementId}] 展示成功Tradplus，准备重新检查")
                }
                // The task is launched in GlobalScope on Dispatchers.Main, so the callback returns
                // without waiting and the task is not tied to this listener.
                GlobalScope.launch(Dispatchers.Main) { manager.adPlacement?.runTimeoutTask() }
            }
        }
    }

    /**
     * Same test and same timeout rerun as onAdExpired, here driven by the adInfo parameter's
     * platform.
     */
    override fun onAdPayloadReady(adInfo: OptAdInfoInner?) {
        val cachedAd = manager.adPlacement
        if (cachedAd != null && cachedAd.isLoaded()) {
            val isLoading = manager.adPlacement?.isLoading() ?: false
            // 平台 22 为 Tradplus
            if (isLoading && adInfo != null && adInfo.platformId == OptAdPlatform.TRADPLUS) {
                if (DebugFlags.enabled) {
                    AdLog.d("mediationSdk", "[${manager.placementId}] 展示失败Tradplus，准备重新检查")
                }
                GlobalScope.launch(Dispatchers.Main) { manager.adPlacement?.runTimeoutTask() }
            }
        }
    }

    override fun onBiddingWin(bidPrice: Double, sourceId: String?, requestId: String?) {
        /* no-op */
    }

    override fun onAdValidated(isReward: Boolean, reason: String?, errorCode: Int) {
        /* no-op */
    }

    override fun onAdSourceChanged(sourceId: String?, requestId: String?) {
        /* no-op */
    }

    override fun onAdFillFailed(
        isBidding: Boolean,
        sourceId: String?,
        networkFirmId: Int
    ) {
        /* no-op */
    }
}
