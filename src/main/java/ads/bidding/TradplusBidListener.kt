/*
 * Collects tradplus bidding results for one adInfo and releases a shared waiter. onAdError with a
 * non-empty sourceId raises counter, and onBiddingWin and onAdSourceChanged lower it. maxPrice
 * keeps the highest winning price. When counter reaches zero, the requestId's tradplusNotifyMap
 * entry gets an ecpm or is shown, and continuation completes. The shown flag lets only the first
 * completing callback complete continuation.
 */
package ads.bidding

import ads.mediation.MediationAdBase
import com.jalvator.ads.ad.data.OptAdInfoInner
import com.jalvator.ads.admanager.log.AdLog
import debug.DebugFlags
import kotlinx.coroutines.CompletableDeferred
import util.ifFalse
import util.ifTrue
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref
import kotlin.random.Random

internal class TradplusBidListener(
    manager: MediationBidCache,
    private val shown: AtomicBoolean,
    private val continuation: CompletableDeferred<Unit>,
    private val adInfo: OptAdInfoInner,
    private val counter: Ref.IntRef,
    private val maxPrice: Ref.DoubleRef
) : BaseBidListener(manager) {

    override fun onAdLoadSuccess(mediationAdBase: MediationAdBase?, omAdInfo: OptAdInfoInner?) {
        super.onAdLoadSuccess(mediationAdBase, omAdInfo)
        // 只在首次回调时结束等待
        shown.getAndSet(true).ifFalse { continuation.complete(Unit) }
        // 查询 adId 对应的 bidAdId
        val adSourceIds = manager.bidAdIds.firstOrNull { it.adId == this.adInfo.adId }
        // The bidAdIds entry is looked up by this listener's adInfo.adId rather than by the
        // callback's omAdInfo, and its continuation is completed too; a missing entry is skipped.
        adSourceIds?.continuation?.complete(Unit)
    }

    override fun onAdError(
        sourceId: String?,
        networkFirmId: Int,
        requestId: String?
    ) {
        if (!sourceId.isNullOrEmpty()) {
            if (DebugFlags.enabled) {
                AdLog.d(
                    "mediationSdk",
                    "[${manager.placementId}] tradplus bid开始: sourceId=$sourceId networkFirmId=$networkFirmId requestId=$requestId"
                )
            }
            counter.element += 1
        }
    }

    override fun onInstanceLoadFailed(
        mediationAd: MediationAdBase?,
        adInfo: OptAdInfoInner?,
        errorCode: Int,
        errorMsg: String?
    ) {
        super.onInstanceLoadFailed(mediationAd, adInfo, errorCode, errorMsg)
        // 只在首次回调时结束等待
        shown.getAndSet(true).ifFalse { continuation.complete(Unit) }
        // 查询 adId 对应的 bidAdId
        val adSourceIds = manager.bidAdIds.firstOrNull { it.adId == this.adInfo.adId }
        // This is the same release as in onAdLoadSuccess, so a failed load also ends both waits.
        adSourceIds?.continuation?.complete(Unit)
    }

    override fun onBiddingWin(
        bidPrice: Double,
        sourceId: String?,
        requestId: String?
    ) {
        if (!sourceId.isNullOrEmpty()) {
            // Example: two onAdError calls set counter to 2. A win at 1.5 leaves counter at 1 and
            // maxPrice at 1.5. A win at 2.0 brings counter to 0 and maxPrice to 2.0, which is then
            // used for the entry.
            maxPrice.element = maxOf(maxPrice.element, bidPrice)
            counter.element -= 1
            // The running maximum is saved after every win under an empty object id, not only when
            // the count reaches zero.
            manager.saveEcpm(maxPrice.element, adInfo.adId, "")
            if (counter.element == 0) {
                val cachedItem = manager.tradplusNotifyMap[requestId]
                if (cachedItem != null) {
                    // With an empty cache the price comes from the wins; otherwise the entry takes
                    // manager.getHighestEcpm for this adId.
                    if (manager.isCacheEmpty()) {
                        val price = maxPrice.element
                        if (price > 0) {
                            // Scales the bid by a random factor from ecpmSmoother's start up to
                            // its end (0.6..0.99); factor 0.9 on 2.0 gives 1.8.
                            val factor = Random.nextDouble(
                                manager.ecpmSmoother.start,
                                manager.ecpmSmoother.endInclusive
                            )
                            cachedItem.setEcpm(factor * price)
                        } else {
                            // When maxPrice is 0 or below, no ecpm is set and the entry is shown
                            // instead.
                            cachedItem.show()
                        }
                    } else {
                        val values = manager.getHighestEcpm(adInfo.adId)
                        cachedItem.setEcpm(values)
                    }
                }
                // This runs whether or not the map held the entry, so the waiter is released once
                // the count reaches zero.
                shown.getAndSet(true).ifFalse { continuation.complete(Unit) }
            }
        }
    }

    override fun onAdSourceChanged(
        sourceId: String?,
        requestId: String?
    ) {
        if (!sourceId.isNullOrEmpty()) {
            // A changed source counts down like a win but leaves maxPrice and the saved ecpm
            // unchanged, so the zero-count branch uses only prices from earlier wins.
            counter.element -= 1
            if (counter.element == 0) {
                val cachedItem = manager.tradplusNotifyMap[requestId]
                if (cachedItem != null) {
                    if (manager.isCacheEmpty()) {
                        val price = maxPrice.element
                        if (price > 0) {
                            val factor = Random.nextDouble(
                                manager.ecpmSmoother.start,
                                manager.ecpmSmoother.endInclusive
                            )
                            cachedItem.setEcpm(factor * price)
                        } else {
                            cachedItem.show()
                        }
                    } else {
                        val values = manager.getHighestEcpm(adInfo.adId)
                        cachedItem.setEcpm(values)
                    }
                }
                shown.getAndSet(true).ifFalse { continuation.complete(Unit) }
            }
        }
    }

    override fun onAdFillFailed(
        isBidding: Boolean,
        sourceId: String?,
        networkFirmId: Int
    ) {
        if (DebugFlags.enabled) {
            AdLog.d(
                "mediationSdk",
                "[${manager.placementId}] tradplus onTradplusLayerLoadStart: isBidding=$isBidding sourceId=$sourceId networkFirmId=$networkFirmId"
            )
        }
        // Only a bidding fill failure completes continuation, and it skips the shown flag;
        // completing an already completed CompletableDeferred has no effect.
        isBidding.ifTrue { continuation.complete(Unit) }
    }
}
