/*
 * Tracks one bidding round for a single ad and turns its callbacks into an eCPM decision.
 * onNetworkError raises pendingCount for each network firm id below 100, and onBidResult and
 * onAdLoadFailed lower it. The call that brings the count to zero either sets the eCPM of the ad
 * stored in owner.toponNotifyMap under the given key or shows that ad. The first of
 * onAdLoadSuccess or onInstanceLoadFailed resumes the waiting continuation.
 */
package ads.bidding

import com.jalvator.ads.ad.data.OptAdInfoInner
import com.jalvator.ads.admanager.log.AdLog
import debug.DebugFlags
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.math.max
import kotlin.random.Random
import ads.mediation.MediationAdBase
import kotlin.jvm.internal.Ref
import util.ifFalse
import util.ifTrue

class BidAdCallback(
    private val owner: MediationBidCache,
    private val request: Ref.BooleanRef,
    private val callback: () -> Unit,
    private val adInfo: OptAdInfoInner,
    private val continuation: Continuation<Unit>
) : BaseBidListener(owner) {
    /**
     * Makes sure the continuation is resumed only once, because a second Continuation.resume would
     * throw.
     */
    private val notified = AtomicBoolean(false)
    /**
     * Counts bids still outstanding in this round, for network firm ids below 100 only.
     */
    private var pendingCount = 0
    /**
     * Holds the highest bid from onBidResult. It stays 0.0 when no bid arrived or every bid was 0
     * or less, and then the round calls show() instead of setEcpm.
     */
    private var maxPrice = 0.0

    override fun onAdLoadFailed(i: Int, s: String?) {
        if (DebugFlags.enabled) AdLog.d("mediationSdk", "[${owner.placementId}] topon bid 失败: networkFirmId=$i")
        //加载失败 触发
        if (i < 100) {
            pendingCount--
            if (pendingCount == 0) {
                val cachedAd = owner.toponNotifyMap[s]
                //bid 全部结束后提交 eCPM
                if (cachedAd != null) {
                    if (owner.isCacheEmpty()) {
                        // Example: with ecpmSmoother 0.9..1.0 and maxPrice 2.0, the eCPM set here
                        // falls between 1.8 and 2.0.
                        if (maxPrice > 0) {
                            cachedAd.setEcpm(
                                Random.nextDouble(
                                    owner.ecpmSmoother.start,
                                    owner.ecpmSmoother.endInclusive
                                ) * maxPrice
                            )
                        } else {
                            cachedAd.show()
                        }
                    } else {
                        //有缓存 比较eCPM 后提交
                        cachedAd.setEcpm(owner.getHighestEcpm(adInfo.adId))
                    }
                }
            }
        }
        // Once onAdValidated has set the shared flag to true, callback runs on every such event,
        // so it may fire several times in one round.
        request.element.ifTrue(callback)
    }

    override fun onAdLoadSuccess(n: MediationAdBase?, inner: OptAdInfoInner?) {
        super.onAdLoadSuccess(n, inner)
        // getAndSet returns the old value, so only the first of this method and
        // onInstanceLoadFailed resumes the suspended caller.
        notified.getAndSet(true).ifFalse { continuation.resume(Unit) }
    }

    override fun onNetworkError(i: Int, sourceId: String) {
        if (DebugFlags.enabled) AdLog.d("mediationSdk", "[${owner.placementId}] topon bid 开始: sourceId=$sourceId networkFirmId=$i")
        if (i < 100) pendingCount++
        request.element.ifTrue(callback)
    }

    override fun onBidResult(d1: Double, i: Int, s: String?) {
        //loaded 触发
        if (i < 100) {
            maxPrice = max(maxPrice, d1)
            pendingCount--
            owner.saveEcpm(d1, adInfo.adId, "")
            if (pendingCount == 0) {
                val cachedAd = owner.toponNotifyMap[s]
                //bid 全部结束后提交 eCPM
                if (cachedAd != null) {
                    if (owner.isCacheEmpty()) {
                        if (maxPrice > 0) {
                            cachedAd.setEcpm(
                                Random.nextDouble(
                                    owner.ecpmSmoother.start,
                                    owner.ecpmSmoother.endInclusive
                                ) * maxPrice
                            )
                        } else {
                            cachedAd.show()
                        }
                    } else {
                        //有缓存 比较eCPM 后提交
                        cachedAd.setEcpm(owner.getHighestEcpm(adInfo.adId))
                    }
                }
            }
        }
        request.element.ifTrue(callback)
    }

    override fun onInstanceLoadFailed(n: MediationAdBase?, inner: OptAdInfoInner?, i: Int, s: String?) {
        super.onInstanceLoadFailed(n, inner, i, s)
        // Removes this ad's active record and calls complete() on it. Nothing happens if no record
        // matches adInfo.adId.
        owner.activeBidAds.find { it.adId == adInfo.adId }?.let { adRecord ->
            owner.activeBidAds.remove(adRecord)
            adRecord.complete()
        }
        notified.getAndSet(true).ifFalse { continuation.resume(Unit) }
    }

    override fun onAdValidated(z: Boolean, s: String?, i: Int) {
        if (DebugFlags.enabled) AdLog.d("mediationSdk", "[${owner.placementId}] topon onAdSourceAttempt: isBidding=$z sourceId=$s networkFirmId=$i")
        // A bidding attempt sets the shared request flag, and from then on the bid event handlers
        // run callback.
        z.ifTrue { request.element = true }
        owner.activeBidAds.find { it.adId == adInfo.adId }?.let { adRecord ->
            owner.activeBidAds.remove(adRecord)
            adRecord.complete()
        }
    }
}
