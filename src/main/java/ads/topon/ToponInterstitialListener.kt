/*
 * Receives ATSDK interstitial callbacks for one TopOnInterstitialAdapter and ad id and forwards
 * them to the adapter's notify methods. The main path is onInterstitialAdLoaded, which derives an
 * ecpm from the top ad info and reports revenue. It then rejects ids already in the registered
 * ToponInitializer2's loadingAdIds and forces a failure for ads tagged custom "admob". Otherwise
 * it records the id, reports the price and hands the ad to loadState with a callback that releases
 * the adapter's load lock. Show callbacks clear the blocked flag, report the show and pass ecpm
 * info on, while failure callbacks convert SDK error codes to integers.
 */
package ads.topon

import debug.DebugFlags
import ads.platform.AdCacheRegistry
import app.report.StatEvents
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.interstitial.api.ATInterstitialListener
import com.anythink.network.admob.AdmobATInterstitialAdapter
import com.jalvator.ads.admanager.log.AdLog
import com.jalvator.ads.optAdApi.bean.OptAdPlatform

// Interstitial Listener
class ToponInterstitialListener(
    val ad: TopOnInterstitialAdapter,
    val adId: String,
) : ATInterstitialListener {
    override fun onInterstitialAdClicked(atAdInfo: ATAdInfo) {
        if (DebugFlags.enabled) {
            AdLog.d("third", "[${ad.adSourceId}] [Topon] [插页] 点击：$adId")
        }
        ad.notifyAdClicked()
    }

    override fun onInterstitialAdClose(atAdInfo: ATAdInfo) {
        if (DebugFlags.enabled) {
            AdLog.d("third", "[${ad.adSourceId}] [Topon] [插页] 关闭，adId：$adId")
        }
        ad.notifyAdClosed()
    }

    /**
     * A failed load first reports zero revenue, then reports the error.
     */
    override fun onInterstitialAdLoadFail(err: AdError?) {
        ad.notifyRevenue(0.0)
        if (DebugFlags.enabled) {
            AdLog.d("third", "[${ad.adSourceId}] [Topon] [插页] 加载失败，adId：$adId code：${err?.code} message：${err?.desc}")
        }
        // A null error or null code falls back to 100. A code that does not parse as an int also
        // gives 100 through the catch.
        val code = try {
            err?.code?.toInt() ?: 100
        } catch (e: Exception) {
            100
        }
        ad.notifyShowError(code, err?.desc)
    }

    override fun onInterstitialAdLoaded() {
        val interstitialAd = ad.interstitialAd
        // checkAdStatus is null when the adapter has no interstitialAd. That leaves adInfo null,
        // which ends in the load-failed branch at the bottom after zero revenue is reported.
        val checkAdStatus = interstitialAd?.checkAdStatus()
        
        // Revenue reporting
        var ecpm = 0.0
        
        val adInfo = checkAdStatus?.getATTopAdInfo()
        if (adInfo != null) {
            ecpm = adInfo.ecpm

            // Admob: prefer ecpm2 or estimated ecpm for bidding
            var firmId = adInfo.networkFirmId
            // Ids up to 100 are remapped to OptAdPlatform values through this table, and unmatched
            // ids fall to TOPON. Ids above 100 are kept unchanged, so the ADMOB comparison below
            // sees them as-is.
            if (firmId <= 100) {
                firmId = when (firmId) {
                    1 -> OptAdPlatform.META
                    2 -> OptAdPlatform.ADMOB
                    3 -> 13
                    6 -> OptAdPlatform.MINTEGRAL
                    13 -> 12
                    28 -> 30
                    33 -> 29
                    48 -> 28
                    50 -> OptAdPlatform.PANGLE
                    57 -> 32
                    59 -> 19
                    else -> OptAdPlatform.TOPON
                }
            }
            // In the AdMob case, the ecpm is read by reflection from declared fields of the ad
            // info and its unit group info. A missing field, a different adapter type or a null
            // unit group each set ecpm to 0.0.
            if (firmId == OptAdPlatform.ADMOB) {
                try {
                    val actuallyCauseFieldInfo = adInfo.javaClass.getDeclaredField("a")
                    actuallyCauseFieldInfo.isAccessible = true
                    val actuallyCause = actuallyCauseFieldInfo.get(adInfo)
                    if (actuallyCause is AdmobATInterstitialAdapter) {
                        val unitGroupInfo = actuallyCause.unitGroupInfo
                        if (unitGroupInfo != null) {
                            val ecpm2Field = unitGroupInfo.javaClass.getDeclaredField("M")
                            ecpm2Field.isAccessible = true
                            ecpm = ecpm2Field.getDouble(unitGroupInfo)
                        } else {
                            ecpm = 0.0
                        }
                    } else {
                        ecpm = 0.0
                    }
                } catch (th: Throwable) {
                    if (DebugFlags.enabled) {
                        AdLog.d("third", "[Topon] [***] 计算ecpm2异常：${th.message} ***")
                    }
                    th.printStackTrace()
                    ecpm = 0.0
                }

                // When reflection yields nothing positive, the fallback is the adapter's own ecpm,
                // then EcpmUtils.estimateEcpm with bounds 10.5 and 100.5 and the placement id. The
                // negated comparison also catches NaN, because NaN > 0.0 is false.
                if (!(ecpm > 0.0)) {
                     ecpm = ad.ecpm
                     if (!(ecpm > 0.0)) {
                        ecpm = EcpmUtils.estimateEcpm(10.5, 100.5, adInfo.placementId)
                    }
                }
            } else {
                ecpm = adInfo.ecpm
            }
        }
        // Revenue is reported before the duplicate and custom checks, so it is sent even when the
        // load is then rejected.
        ad.notifyRevenue(ecpm)

        // 回调中重复加载判断
        val fetcher = AdCacheRegistry.get(OptAdPlatform.TOPON)

        // If the registry holds anything other than a ToponInitializer2, this check is skipped. A
        // duplicate reports -2009 and returns before any price or loadState reporting.
        if (fetcher is ToponInitializer2 && fetcher.loadingAdIds.contains(adId)) {
            if (DebugFlags.enabled) {
                AdLog.d("third", "[${ad.adSourceId}] [Topon] [插页] 已经调用加载，不允许重复加载，adId：$adId, ${hashCode()}")
            }
            ad.notifyShowError(-2009, "load twice")
            return
        }

        if (adInfo != null) {
            // Calling toString on a null lookup yields the text "null", so only a value whose
            // string form is exactly "admob" matches.
            val customType = adInfo.extInfoMap?.get("custom").toString()
            if (customType == "admob") {
                // This path calls both notifyLoadFailed and notifyShowError and never adds the id
                // to loadingAdIds, so a later load of the same id is not treated as a duplicate.
                ad.notifyLoadFailed(ad.extraValue)

                if (DebugFlags.enabled) {
                    AdLog.d("third", "[${ad.adSourceId}] [Topon] [插页] 加载到自定义Adapter，强制失败，adId：$adId code：3 message：load failed custom")
                }
                ad.notifyShowError(3, "load failed custom")
                return
            }

            // 标记正在加载
            (AdCacheRegistry.get(OptAdPlatform.TOPON) as? ToponInitializer2)?.loadingAdIds?.add(
                ad.adId
            )

            if (DebugFlags.enabled) {
                AdLog.d("third", "[${ad.adSourceId}] [Topon] [插页] 加载成功，adId：$adId, 平台:${adInfo.networkName}, networkFirmId：${adInfo.networkFirmId}")
            }

            // Raw firm id 2 reports the ecpm computed above, which may come from reflection or
            // estimation. Every other firm reports adInfo.ecpm and also uses that value for the
            // tracker and loadState.
            if (adInfo.networkFirmId == 2) {
                if (DebugFlags.enabled) {
                    AdLog.d("third", "[${ad.adSourceId}] [Topon] [插页] 计算ecpm2：${ecpm} ***")
                }
                ad.notifyPriceReceived(ecpm)
            } else {
                ecpm = adInfo.ecpm
                ad.notifyPriceReceived(adInfo.ecpm)
            }
            ad.loadTracker.reportShow(
                2,
                adInfo,
                ecpm
            )
            // The lambda lets loadState release the adapter's load lock later through releaseAd.
            ad.loadState.reportAdLoad(
                adId,
                ad.adSourceId,
                ad.interstitialAd,
                adInfo,
                ad.extraValue,
                ecpm,
                ad,
                { releaseAd(ad) },
            )
        } else {
            if (DebugFlags.enabled) {
                AdLog.d("third", "[${ad.adSourceId}] [Topon] [插页] 加载失败，adId：$adId code：2 message：load failed")
            }
            ad.notifyShowError(2, "load failed")
        }
    }

    private fun releaseAd(ad: TopOnInterstitialAdapter) {
        ad.releaseLoadLock()
    }

    override fun onInterstitialAdShow(atAdInfo: ATAdInfo) {
        if (DebugFlags.enabled) {
            AdLog.d("third", "[${ad.adSourceId}] [Topon] [插页] show成功，adId：$adId")
        }
        val loadState = ad.loadState
        // Clearing the flag before reporting means StatEvents is sent once each time blocked is
        // set, not on every show.
        if (loadState.blocked) {
            loadState.blocked = false
            StatEvents.reportIntPairB4(loadState.networkFirmId, OptAdPlatform.TOPON)
        }
        // Here the firm id is mapped through EcpmUtils.mapNetworkFirmId, not the inline table used
        // on load.
        ad.notifyShowResult(OptAdPlatform.TOPON, EcpmUtils.mapNetworkFirmId(atAdInfo.networkFirmId))
        val ecpmInfo = EcpmUtils.toEcpmInfo(atAdInfo)
        ad.loadTracker.reportPriceDiff(atAdInfo, ecpmInfo.ecpm)
        ad.notifyTokenReady(ecpmInfo)
    }

    override fun onInterstitialAdVideoStart(atAdInfo: ATAdInfo) {

    }

    /**
     * Uses the same code fallback as a load failure, but the result goes through notifyLoadError.
     */
    override fun onInterstitialAdVideoError(err: AdError?) {
        if (DebugFlags.enabled) {
            AdLog.d("third", "[${ad.adSourceId}] [Topon] [插页] show失败，adId：$adId code：${err?.code} message：${err?.desc}")

        }
        
        val code = try {
            err?.code?.toInt() ?: 100
        } catch (e: Exception) {
            100
        }
        ad.notifyLoadError(code, err?.desc)
    }

    /**
     * Video end triggers nothing; the close is handled by onInterstitialAdClose.
     */
    override fun onInterstitialAdVideoEnd(atAdInfo: ATAdInfo) {

    }

}
