/*
 * Turns TopOn banner callbacks into notifications on the host adapter, mostly forwarding clicks,
 * closes, failures, refreshes and shows. Most of the logic is in onBannerLoaded. It reads the ecpm
 * from the host's banner view and reports revenue. It then uses the initializer's shared
 * loadingAdIds set to reject a second load of the same ad id. Finally it sends the price and load
 * data to the host's status holder and load checker. onBannerShow later clears the load checker's
 * blocked flag and reports show and price-difference data.
 */
package ads.topon

import android.content.Context
import com.anythink.banner.api.ATBannerExListener
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.ATNetworkConfirmInfo
import com.anythink.core.api.AdError
import com.anythink.network.admob.AdmobATBannerAdapter
import com.jalvator.ads.admanager.log.AdLog
import com.jalvator.ads.optAdApi.bean.OptAdPlatform
import ad.load.SimpleLogger
import ads.platform.AdCacheRegistry
import debug.DebugFlags
import ads.logging.LogHelper
import app.report.StatEvents

/**
 * TopOn Banner 广告事件监听器
 *
 * @param host Banner 适配器宿主实例
 * @param adId 广告位 ID
 */
class TopOnBannerListener(
    val host: BannerAdapter2,
    val adId: String,
) : ATBannerExListener {

    override fun onBannerAutoRefreshFail(e: AdError?) {}

    override fun onBannerAutoRefreshed(entity: ATAdInfo) {
        if (DebugFlags.enabled) LogHelper.appendAndLog(
            StringBuilder("[Topon] [Banner] 刷新成功，adId："),
            adId,
            "third"
        )
        // A successful auto-refresh counts as a new impression, and the refreshed ad's ecpm info
        // is then handed to the host as its token.
        host.notifyAdImpression()

        val info = EcpmUtils.toEcpmInfo(entity)
        host.notifyTokenReady(info)
    }

    override fun onBannerClicked(entity: ATAdInfo) {
        if (DebugFlags.enabled) LogHelper.appendAndLog(StringBuilder("[Topon] [Banner] 点击："), adId, "third")
        host.notifyAdClicked()
    }

    override fun onBannerClose(entity: ATAdInfo) {
        if (DebugFlags.enabled) LogHelper.appendAndLog(
            StringBuilder("[Topon] [Banner] 关闭，adId："),
            adId,
            "third"
        )
        host.notifyAdClosed()
    }

    override fun onBannerFailed(e: AdError?) {
        // Every failure first reports zero revenue, then the logged and parsed error.
        host.notifyRevenue(0.0)

        if (DebugFlags.enabled) LogHelper.appendAndLog(
            StringBuilder("[Topon] [Banner] 加载失败，adId：").append(adId)
                .append(" code：").append(e?.getCode()).append(" message："),
            e?.getDesc(),
            "third"
        )
        // A null error or a missing code falls back to "100", and a non-numeric code such as "abc"
        // makes parseInt throw, so either way the host receives 100.
        val errorCode = try {
            Integer.parseInt(e?.getCode() ?: "100")
        } catch (_: Exception) {
            100
        }
        host.notifyShowError(errorCode, e?.getDesc())
    }

    override fun onBannerLoaded() {
        // If the banner view, its status or the ad info is null, ec stays 0.0 and the flow ends in
        // the code 2 failure branch below.
        val bannerView = host.bannerView
        val adStatus = bannerView?.checkAdStatus()
        val atTopAdInfo = adStatus?.atTopAdInfo
        var ec = 0.0

        // 提取 ecpm，admob 通过反射获取
        if (null != atTopAdInfo) {
            ec = atTopAdInfo.ecpm

            // Maps the network firm id to a platform value that is used only to test for ADMOB;
            // any id not listed falls to TOPON.
            when (atTopAdInfo.networkFirmId) {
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
            }.also {
                // 反射获取 ecpm
                if (it == OptAdPlatform.ADMOB /*admob*/) {
                    // For AdMob, the SDK's ecpm is dropped and read by reflection instead. If
                    // private field "a" of the ad info holds an AdmobATBannerAdapter, the double
                    // field "M" of its unitGroupInfo becomes ec.
                    try {
                        ec = 0.0
                        val f = atTopAdInfo.javaClass.getDeclaredField("a")
                        f.isAccessible = true
                        val obj: Any? = f.get(atTopAdInfo)
                        if (obj is AdmobATBannerAdapter) {
                            val info = obj.unitGroupInfo
                            if (null != info) {
                                val ff = info.javaClass.getDeclaredField("M")
                                ff.isAccessible = true
                                ec = ff.getDouble(info)
                            }
                        }
                    } catch (t: Throwable) {
                        // Any reflection failure, such as a missing field or an access error,
                        // resets ec to 0.0 so the fallbacks below run.
                        if (DebugFlags.enabled) AdLog.d(
                            "third",
                            "[Topon] [***] 加载后获取ecpm异常：" + t.message + " ***"
                        )
                        t.printStackTrace()
                        ec = 0.0
                    }

                    // !(ec > 0.0) is also true for NaN. A zero, negative or NaN value falls back
                    // to host.widthRatio, and if that is not positive either, to
                    // EcpmUtils.estimateEcpm with 2.5, 20.5 and the placement id.
                    if (!(ec > 0.0)) {
                        ec = host.widthRatio
                        if (!(ec > 0.0)) {
                            ec = EcpmUtils.estimateEcpm(2.5, 20.5, atTopAdInfo.placementId)
                        }
                    }
                }
            }
        }

        // Revenue is reported on every load, including the failure branches below.
        host.notifyRevenue(ec)

        // If this ad id is already in the shared loadingAdIds set, the load is rejected with -2009
        // instead of being processed again.
        val initializer = AdCacheRegistry.get(OptAdPlatform.TOPON) as? ToponInitializer2
        if (initializer?.loadingAdIds?.contains(adId) == true) {
            if (DebugFlags.enabled) AdLog.d(
                "third",
                "[Topon] [Banner] 已经调用加载，不允许重复加载，adId：" + adId + ", " + hashCode()
            )
            host.notifyShowError(-2009, "load twice")
        } else if (null != atTopAdInfo) {
            // An ext info entry "custom" equal to "admob" forces a failure: notifyLoadFailed with
            // an empty string, then error 3.
            val map = atTopAdInfo.extInfoMap
            val custom = map?.get("custom")?.toString()
            if ("admob" == custom) {
                host.notifyLoadFailed("")
                if (DebugFlags.enabled) SimpleLogger.appendAndLog(
                    StringBuilder("[Topon] [Banner] 加载到自定义Adapter，强制失败，adId："),
                    adId,
                    " code：3 message：load failed custom",
                    "third"
                )
                host.notifyShowError(3, "load failed custom")
            } else {

                (AdCacheRegistry.get(OptAdPlatform.TOPON) as? ToponInitializer2)?.loadingAdIds?.add(host.adId)

                if (DebugFlags.enabled) LogHelper.appendAndLog(
                    StringBuilder("[Topon] [Banner] 加载成功，adId："),
                    adId,
                    "third"
                )

                // Only AdMob (firm id 2) uses the ec derived above as its price; other networks
                // pass the SDK's ecpm directly.
                var ecpm: Double
                if (atTopAdInfo.networkFirmId == 2) {
                    ecpm = ec
                    if (DebugFlags.enabled) AdLog.d(
                        "third",
                        "[Topon] [Banner] 计算ecpm2：" + ecpm + " ***"
                    )
                    host.notifyPriceReceived(ecpm)
                } else {
                    ecpm = atTopAdInfo.ecpm
                    host.notifyPriceReceived(atTopAdInfo.ecpm)
                }

                // The same ecpm goes to both the status holder and the load checker, and the
                // trailing lambda lets the checker destroy the host.
                host.statusHolder.reportShow(1, atTopAdInfo, ecpm)

                host.loadChecker.reportAdLoad(
                    adId, host.sceneId,
                    host.bannerView, atTopAdInfo,
                    host.extraData, ecpm, host
                ) {
                    host.destroy()
                }
            }
        } else {
            if (DebugFlags.enabled) SimpleLogger.appendAndLog(
                StringBuilder("[Topon] [Banner] 加载失败，adId："),
                adId,
                " code：2 message：load failed",
                "third"
            )
            host.notifyShowError(2, "load failed")
        }
    }

    override fun onBannerShow(atAdInfo: ATAdInfo) {
        if (DebugFlags.enabled) LogHelper.appendAndLog(
            StringBuilder("[Topon] [Banner] show成功，adId："),
            adId,
            "third"
        )
        // 统计汇总
        val checker = host.loadChecker
        // Clearing the flag here means the stat pair is reported only on the first show after the
        // checker was marked blocked.
        if (checker.blocked) {
            checker.blocked = false
            StatEvents.reportIntPairB4(checker.networkFirmId, OptAdPlatform.TOPON)
        }

        host.notifyShowResult(
            OptAdPlatform.TOPON,
            EcpmUtils.mapNetworkFirmId(atAdInfo.networkFirmId)
        )

        val info = EcpmUtils.toEcpmInfo(atAdInfo)
        // The price difference uses the ecpm computed by toEcpmInfo, which is also the token sent
        // next.
        host.statusHolder.reportPriceDiff(atAdInfo, info.ecpm)
        host.notifyTokenReady(info)
    }

    override fun onDeeplinkCallback(
        isSuccess: Boolean,
        adInfo: ATAdInfo,
        isDeeplink: Boolean
    ) {
    }

    override fun onDownloadConfirm(
        context: Context,
        adInfo: ATAdInfo,
        networkConfirmInfo: ATNetworkConfirmInfo
    ) {
    }
}
