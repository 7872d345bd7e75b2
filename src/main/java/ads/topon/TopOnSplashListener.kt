/*
 * Bridges TopOn splash SDK callbacks to TopOnSplashAdapter. onAdLoaded derives a price from the
 * top ad info and reports revenue first. It then rejects the load through notifyShowError if the
 * adId is already in the shared loadingAdIds set, if the ext info marks it custom "admob", or if
 * no info exists. On success it adds adapter.adId to that set, reports the price and hands off to
 * adapter.timer.reportAdLoad, whose callback clears the loading state. Show, click, dismiss,
 * timeout and failure callbacks forward to the adapter's notify methods; show also ends the
 * timer's block state and reports the price difference.
 */
package ads.topon

import ad.load.SimpleLogger
import ads.logging.LogHelper
import android.content.Context
import android.view.View
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.ATNetworkConfirmInfo
import com.anythink.core.api.AdError
import com.anythink.network.admob.AdmobATSplashAdapter
import com.anythink.splashad.api.ATSplashAdExtraInfo
import com.anythink.splashad.api.ATSplashExListener
import com.jalvator.ads.admanager.log.AdLog
import com.jalvator.ads.optAdApi.bean.OptAdPlatform
import debug.DebugFlags
import ads.platform.AdCacheRegistry
import app.report.StatEvents

/**
 * ============================================================================
 *  TopOnSplashListener —— TopOn 开屏广告事件监听器
 *
 *  说明：
 *  这是 TopOn SDK 的 `ATSplashExListener` 接口实现，
 *  把加载/展示/点击/关闭/失败等事件桥接到 {@link TopOnSplashAdapter}。
 * ============================================================================
 */
class TopOnSplashListener(
    private val adapter: TopOnSplashAdapter,
    private val adId: String,
) : ATSplashExListener {

    /**
     * 广告加载完成：
     *  - 读取 TopOn 的 AdInfo，映射平台 ID 并计算 ecpm
     *  - 防重复加载检查
     *  - 加载到自定义 Adapter（custom = admob）时按失败处理并拦截
     *  - 成功时记录缓存、回传价格并上报
     */
    override fun onAdLoaded(isTimeout: Boolean) {
        // Null when there is no splashAd or no top ad info; ecpm then stays 0.0 and the no-info
        // failure branch runs at the end.
        val info = adapter.splashAd?.checkAdStatus()?.atTopAdInfo
        var ecpm = 0.0
        // Stays 0.0 unless the reflection path below or the success branch sets it.
        var ecpm2 = 0.0

        // ---------------------- 解析加载的平台/ecpm ----------------------
        if (info != null) {
            ecpm = info.ecpm
            var networkFirmId = info.networkFirmId

            // 把 TopOn 的平台 ID 映射为内部平台 ID
            if (networkFirmId <= 100) {
                networkFirmId = when (networkFirmId) {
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

            // 映射后为 4 的平台：尝试反射获取 M 值作为 ecpm
            if (networkFirmId == OptAdPlatform.ADMOB) {
                // Reads the declared field "a" of info; only when it is an AdmobATSplashAdapter
                // with a non-null unitGroupInfo is the double field "M" read into ecpm2. Any
                // throwable is logged and leaves ecpm2 at 0.0.
                try {
                    val classField = info.javaClass.getDeclaredField("a")
                    classField.isAccessible = true
                    val any = classField[info]
                    if (any is AdmobATSplashAdapter) {
                        // This local shadows the listener's adapter property inside the block, so
                        // adapter here refers to unitGroupInfo.
                        val adapter = any.unitGroupInfo
                        if (adapter != null) {
                            val fieldAdapter = adapter.javaClass.getDeclaredField("M")
                            fieldAdapter.isAccessible = true
                            ecpm2 = fieldAdapter.getDouble(adapter)
                        }
                    }
                } catch (error: Throwable) {
                    if (DebugFlags.enabled) {
                        AdLog.d(
                            "third",
                            "[Topon] [***] 加载后获取ecpm异常：${error.message} ***",
                        )
                    }
                    error.printStackTrace()
                }

                // 兜底：缓存值 > 系统估算
                if (!(ecpm2 > 0)) {
                    // Fallback order is reflected value, then adapter.ecpm, then estimateEcpm; the
                    // negated > 0 test also catches NaN. Example: reflection throws and
                    // adapter.ecpm is 0.0, so estimateEcpm(10.5, 100.5, placementId) is used.
                    ecpm2 = adapter.ecpm
                    if (!(ecpm2 > 0)) {
                        ecpm2 = EcpmUtils.estimateEcpm(
                            10.5,
                            100.5,
                            info.placementId,
                        )
                    }
                }
                // For the mapped ADMOB platform, the derived price replaces the SDK's ecpm before
                // revenue is reported.
                ecpm = ecpm2
            }
        }

        // 加载阶段先回传一次价格
        adapter.notifyRevenue(ecpm)

        // ---------------------- 防重复加载检查 ----------------------
        val cache = AdCacheRegistry.get(OptAdPlatform.TOPON)
        // The check uses the listener's adId, while success adds adapter.adId. A rejected load has
        // already reported revenue but gets no price or load reporting.
        if (cache is ToponInitializer2 && cache.loadingAdIds.contains(adId)) {
            if (DebugFlags.enabled) {
                AdLog.d(
                    "third",
                    "[" + adapter.logTag + "] [Topon] [开屏] 已经调用加载，不允许重复加载，adId：" + adId + ", " + this.hashCode(),
                )
            }
            adapter.notifyShowError(-2009, "load twice")

            return
        }
        // ---------------------- 自定义 Adapter 拦截 ----------------------
        if (info != null) {
            val mapInfo = info.extInfoMap
            // A "custom" ext value of "admob" counts as failure: customData goes to
            // notifyLoadFailed, code 3 is reported, and the id is not added to the loading set.
            if (mapInfo?.get("custom")?.toString() == "admob") {
                adapter.notifyLoadFailed(adapter.customData)
                if (DebugFlags.enabled) {
                    SimpleLogger.appendAndLog(
                        StringBuilder().append("[").append(adapter.logTag)
                            .append("] [Topon] [开屏] 加载到自定义Adapter，强制失败，adId："),
                        adId,
                        " code：3 message：load failed custom",
                        "third",
                    )
                }
                adapter.notifyShowError(
                    3,
                    "load failed custom",
                )
                return
            }
        }

        // ---------------------- 成功：记录缓存/打点/回传价格/上报 ----------------------
        if (info != null) {
            //记录缓存
            val cache = AdCacheRegistry.get(OptAdPlatform.TOPON)
            if (cache is ToponInitializer2) {
                // The mark makes a second onAdLoaded for the same id hit the duplicate check
                // above.
                cache.loadingAdIds.add(adapter.adId)
            }

            if (DebugFlags.enabled) {
                AdLog.d(
                    "third",
                    "[" + adapter.logTag + "] [Topon] [开屏] 加载成功，adId：" + adId + ", 平台:" + info.networkName,
                )
            }

            // networkFirmId 为 2 时用上面计算的 ecpm2，其它平台用回包 ecpm
            if (info.networkFirmId == 2) {
                if (DebugFlags.enabled) {
                    LogHelper.appendAndLog(
                        StringBuilder().append("[").append(adapter.logTag)
                            .append("] [Topon] [开屏] 计算ecpm2：").append(ecpm2),
                        " ***",
                        "third",
                    )
                }
                // This test uses the raw SDK id 2, not the mapped value, so only that id reports
                // the derived ecpm2.
                adapter.notifyPriceReceived(ecpm2)
            } else {
                // ecpm2 is overwritten so reportShow and reportAdLoad receive the same price that
                // was just sent.
                ecpm2 = info.ecpm
                adapter.notifyPriceReceived(info.ecpm)
            }

            adapter.dataStore.reportShow(
                5,
                info,
                ecpm2,
            )

            // The trailing lambda is passed as a callback that clears the adapter's loading state;
            // when it runs is decided by timer.
            adapter.timer.reportAdLoad(
                adId,
                adapter.logTag,
                adapter.splashAd,
                info,
                adapter.customData,
                ecpm2,
                adapter,
            ) {
                adapter.clearLoadingState()
            }

        } else {
            // ---------------------- 失败：未取到 AdInfo（视为 load failed） ----------------------
            if (DebugFlags.enabled) {
                SimpleLogger.appendAndLog(
                    StringBuilder().append("[").append(adapter.logTag)
                        .append("] [Topon] [开屏] 加载失败，adId："),
                    adId,
                    " code：2 message：load failed",
                    "third",
                )
            }
            // Revenue of 0.0 was already reported above; this adds error code 2.
            adapter.notifyShowError(2, "load failed")
        }

    }

    /**
     * deeplink 回调，当前不需要处理。
     */
    override fun onDeeplinkCallback(adInfo: ATAdInfo, success: Boolean) {
    }

    /**
     * 开屏展示成功：
     *  - 打点
     *  - 结束拦截计时
     *  - 回传展示结果
     *  - 取展示广告的价格信息并上报、回传
     */
    override fun onAdShow(atAdInfo: ATAdInfo) {
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(
                StringBuilder().append("[").append(adapter.logTag)
                    .append("] [Topon] [开屏] show成功，adId："),
                adId,
                "third",
            )
        }

        // 结束拦截计时
        val handler = adapter.timer
        // The stat event fires only when the flag was set, and clearing it stops a second show
        // from firing it again.
        if (handler.blocked) {
            handler.blocked = false
            StatEvents.reportIntPairB4(handler.networkFirmId, OptAdPlatform.TOPON)
        }

        // The platform id here comes from EcpmUtils.mapNetworkFirmId, not from the table in
        // onAdLoaded.
        adapter.notifyShowResult(OptAdPlatform.TOPON, EcpmUtils.mapNetworkFirmId(atAdInfo.networkFirmId))

        val info: ATAdInfo = atAdInfo

        // The single show-time price feeds both reportPriceDiff and notifyTokenReady.
        val realPrice = EcpmUtils.toEcpmInfo(info)

        adapter.dataStore.reportPriceDiff(info, realPrice.ecpm)

        adapter.notifyTokenReady(realPrice)
    }

    /**
     * 广告点击：
     *  - 打点
     *  - 通知上层点击事件
     */
    override fun onAdClick(entity: ATAdInfo) {
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(
                StringBuilder().append("[").append(adapter.logTag)
                    .append("] [Topon] [开屏] 点击："),
                adId,
                "third",
            )
        }

        adapter.notifyAdClicked()
    }

    /**
     * 开屏关闭：
     *  - 打点
     *  - 隐藏容器
     *  - 通知上层关闭事件
     */
    override fun onAdDismiss(entity: ATAdInfo, splashAdExtraInfo: ATSplashAdExtraInfo) {
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(
                StringBuilder().append("[").append(adapter.logTag)
                    .append("] [Topon] [开屏] 关闭，adId："),
                adId,
                "third",
            )
        }

        val c = adapter.container
        // A null container is skipped; notifyAdClosed is sent either way.
        c?.visibility = View.GONE
        adapter.notifyAdClosed()
    }

    /**
     * 加载超时：回传 0 价
     */
    override fun onAdLoadTimeout() {
        // A timeout reports zero revenue only; no error code is sent.
        adapter.notifyRevenue(0.0)
    }

    /**
     * 无广告/加载失败：
     *  - 回传 0.0 价
     *  - 打点
     *  - 解析 TopOn 错误码（数字字符串→Int），解析不到时为 100
     *  - 回传错误码与 message
     */
    override fun onNoAdError(adError: AdError?) {
        adapter.notifyRevenue(0.0)
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(
                StringBuilder().append("[").append(adapter.logTag)
                    .append("] [Topon] [开屏] 加载失败，adId：").append(adId).append(" code：")
                    .append(adError?.code).append(" message："), adError?.desc,
                "third",
            )
        }

        //失败
        val code = try {
            // A numeric code string such as "4001" gives 4001; a non-numeric one throws and a null
            // adError or code gives 100.
            adError?.code?.toInt() ?: 100
        } catch (e: Exception) {
            100
        }
        adapter.notifyShowError(code, adError?.desc)

    }

    /**
     * 下载确认回调，不需要处理
     */
    override fun onDownloadConfirm(
        context: Context,
        adInfo: ATAdInfo,
        networkConfirmInfo: ATNetworkConfirmInfo,
    ) {
        // 不需要处理
    }
}
