/*
 * Receives load, bidding and display events for one TopOn candidate and feeds them back into a
 * MediationCacheLoader. A load failure either retries the remaining candidates or calls
 * releaseLoadWait. A bid outcome raises the loader's bidEcpm to the highest value seen and calls
 * releaseToponWait. Loaded ads that carry bid info wait in pendingCandidates until onAdExpired
 * settles them by notifying the shown ad as the winner and cheaper ads as losers, then clearing
 * the set.
 */
package ads.bidding

import ads.mediation.MediationAdBase
import ads.waterfall.AdWorker
import ads.waterfall.WorkerCallback
import ads.bidding.BidResult
import com.jalvator.ads.ad.data.OptAdInfoInner
import com.jalvator.ads.admanager.log.AdLog
import com.jalvator.ads.optAdApi.bean.OptAdPlatform
import debug.DebugFlags
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import executor.TaskExecutor

class TopOnBidCallback(
    val list: MutableList<AdCandidate>,
    val placementMediationCache: MediationCacheLoader,
    val info: OptAdInfoInner,
    val baseCallback: AdWorker
) : WorkerCallback {

    /**
     * Set to true once a win or an accepted bid result arrives, and never reset here.
     */
    var bidResult: Boolean = false
    override fun onAdLoadFailed(errorCode: Int, errorMsg: String?) {
        val pmc = placementMediationCache
        // Removes, by reference, every candidate whose adInfo is this callback's info, while
        // holding the lock on list.
        synchronized(this@TopOnBidCallback.list) {
            this@TopOnBidCallback.list.removeAll { adCandidate: AdCandidate ->
                adCandidate.adInfo === info
            }
        }
        // With no candidate left the waiter is released. Otherwise the loader tries the rest:
        // three candidates with one failing leaves two to load.
        if (list.isEmpty()) {
            pmc.releaseLoadWait()
        } else {
            pmc.loadCandidate(list)
        }
    }

    /**
     * The wait is released either way, but the ad is cached only when inner is non-null.
     */
    override fun onAdReady(ad: MediationAdBase?, inner: OptAdInfoInner?) {
        if (inner != null) {
            baseCallback.cacheAd(placementMediationCache.placementId, ad)
            placementMediationCache.releaseLoadWait()
        } else {
            placementMediationCache.releaseLoadWait()
        }
    }

    override fun onAdLoadSuccess(ad: MediationAdBase?, inner: OptAdInfoInner?) {
        val pmc = placementMediationCache
        try {
            if (ad != null && inner != null) {
                pmc.context?.cacheAd(pmc.placementId, ad)
                // Only bidding ads, those with a non-null bidInfo, are kept for the win or loss
                // notice in onAdExpired.
                inner.bidInfo?.let {
                    pmc.pendingCandidates.add(ad)
                }
            }
            // The wait is released on both the normal path and the exception path, so a caller
            // waiting on the load is not left blocked.
            pmc.releaseLoadWait()
        } catch (e: Throwable) {
            e.printStackTrace()
            pmc.releaseLoadWait()
        }
    }

    override fun onBiddingWin(ecpm: Double, network: String?, adType: String?) {
        if (DebugFlags.enabled) {
            AdLog.d("mediationSdk", "[${placementMediationCache.placementId}] topon bid结束")
        }
        // bidEcpm only ever rises: with 1.2 stored, a 0.8 win leaves 1.2 and a 1.5 win stores 1.5.
        if (ecpm > placementMediationCache.bidEcpm) {
            placementMediationCache.bidEcpm = ecpm
        }
        placementMediationCache.releaseToponWait()
        if (!bidResult) {
            bidResult = true
        }
    }

    override fun onBidResult(ecpm: Double, code: Int, message: String?) {
        if (DebugFlags.enabled) {
            AdLog.d("mediationSdk", "[${placementMediationCache.placementId}] topon bid成功 $ecpm")
        }
        // Only results whose code equals OptAdPlatform.ADMOB update bidEcpm, release the TopOn
        // wait and set bidResult; any other result is just logged.
        if (code == OptAdPlatform.ADMOB) {
            if (ecpm > placementMediationCache.bidEcpm) {
                placementMediationCache.bidEcpm = ecpm
            }
            placementMediationCache.releaseToponWait()
            bidResult = true
        }
    }

    override fun onInstanceLoadFailed(ad: MediationAdBase?, inner: OptAdInfoInner?, errorCode: Int, message: String?) {
        // A failed TOPON instance ends the TopOn bid wait. After that, any failure with a non-null
        // inner goes to onBidLost, and a missing message is passed as an empty string.
        if (inner?.platformId == OptAdPlatform.TOPON) {
            if (DebugFlags.enabled) {
                AdLog.d("mediationSdk", "[${placementMediationCache.placementId}] topon bid结束2")
            }
            placementMediationCache.releaseToponWait()
        }
        if (inner != null) {
            placementMediationCache.onBidLost(ad, inner, list, errorCode, message ?: "")
        }
    }

    override fun onAdExpired(adBean: MediationAdBase, info: OptAdInfoInner?) {
        // The timeout task is re-run on the main thread only when the worker reports both loaded
        // and loading and the ad is TRADPLUS.
        if (baseCallback.isLoaded && baseCallback.isLoading) {
            if (info?.platformId == OptAdPlatform.TRADPLUS) {
                if (DebugFlags.enabled) {
                    AdLog.d("mediationSdk", "[${placementMediationCache.placementId}] 展示成功Tradplus，准备重新检查")
                }
                TaskExecutor.getInstance().postToMainThread {
                    baseCallback.runTimeoutTask()
                }
            }
        }
        adBean.adInfo.bidInfo?.bidListener?.notifyWin(adBean.adInfo, null)
        // The shown ad is notified as the winner first. Each other pending ad with a strictly
        // lower realEcpm is then told it lost: a shown ad at 2.0 against a pending ad at 1.5 gives
        // a loss, while 2.0 or 2.5 gives nothing. Ads with the same adId as the shown ad are
        // skipped.
        synchronized(placementMediationCache.pendingCandidates) {
            val iterator = placementMediationCache.pendingCandidates.iterator()
            while (iterator.hasNext()) {
                val otherAdBean = iterator.next()
                if (otherAdBean.adInfo.adId != adBean.adInfo.adId) {
                    if (otherAdBean.adInfo.realEcpm < adBean.adInfo.realEcpm) {
                        otherAdBean.adInfo.bidInfo?.bidListener?.notifyLoss(
                            otherAdBean.adInfo,
                            adBean.adInfo,
                            BidResult.LOST_TO_HIGHER_BIDDER
                        )
                    }
                }
            }
            // Emptied inside the same lock, so the ads pending in this round are not compared
            // again by a later call.
            placementMediationCache.pendingCandidates.clear()
        }
    }

    /**
     * Same TRADPLUS recheck as onAdExpired, but with no win or loss notices.
     */
    override fun onAdPayloadReady(info: OptAdInfoInner?) {
        if (baseCallback.isLoaded && baseCallback.isLoading) {
            if (info?.platformId == OptAdPlatform.TRADPLUS) {
                if (DebugFlags.enabled) {
                    AdLog.d("mediationSdk", "[${placementMediationCache.placementId}] 展示成功Tradplus，准备重新检查")
                }
                TaskExecutor.getInstance().postToMainThread {
                    baseCallback.runTimeoutTask()
                }
            }
        }
    }

    /**
     * This override and all the ones below it ignore their events.
     */
    override fun onAdCached(ad: MediationAdBase?) {}

    override fun onAdImpression(adId: String?) {}

    override fun onAdClosed(adPlaceholder: String?) {}

    override fun onRevenuePaid(revenue: Double) {}

    override fun onAdError(errorCode: String?, errorMsg: Int, s: String?) {}

    override fun onNoContext() {}

    override fun onNetworkError(errorCode: Int, errorMsg: String?) {}

    override fun onAdFillFailed(fillResult: Boolean, platform: String?, errorCode: Int) {}

    override fun onAdSourceChanged(adSourceId: String?, adSrcName: String?) {}

    override fun onAdValidated(validationResult: Boolean, validationCode: String?, validationMsg: Int) {}

}
