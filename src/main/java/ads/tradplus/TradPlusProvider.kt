/*
 * Initializes the TradPlus SDK for the ad manager and owns the set of loaded native adIds that
 * TradPlusNativeListener checks. startInit needs an app context and a non-blank sdkKey from
 * ConfigManager. It initializes AdmobHelper, registers the init listener and calls initSdk;
 * success arrives later through that listener. Every early failure, and any throw, is reported
 * with notifyInitFinished(message, false). The bid token methods return null or empty strings.
 */
package ads.tradplus

import ads.admob.AdmobHelper
import ads.config.AdSdk
import ads.fetch.ConfigManager
import ads.wrapper.InitListenerAdapter
import ads.wrapper.InitManager
import android.content.Context
import com.jalvator.ads.admanager.log.AdLog
import com.jalvator.ads.optAdApi.bean.OptAdPlatform
import com.tradplus.ads.open.TradPlusSdk
import java.util.Collections
import java.util.HashSet
import ads.bidding.BidResult
import app.context.AppContextProvider
import debug.DebugFlags

/**
 * Tradplus 初始化，持有已经加载过的 Tradplus 广告 adId。
 */
internal class TradPlusProvider : InitManager() {
    /** 记录已加载过的 adId，防止重复加载 */
    val loadedAdIds = Collections.synchronizedSet(HashSet<String>())

    override fun getBiddingToken(): String? {
        return null
    }
    override fun startInit(listener: InitListenerAdapter) {
        try {
            val p: Context? = AppContextProvider.getInstance().context
            if (null == p) {
                listener.manager.notifyInitFinished("init error by context is null", false)
                return
            }
            val config = ConfigManager.getInstance().getPlatformConfig(OptAdPlatform.TRADPLUS)
            // A blank sdkKey becomes an empty string and takes the failure branch below.
            val accountId = config?.sdkKey?.takeIf { it.isNotBlank() } ?: ""
            val localStrategyDir = AdSdk.getInstance().config?.tradplusLocalStrategyDir ?: ""
            if (accountId.length > 0) {
                AdmobHelper.initialize(p)
                // The listener is registered before initSdk so it is in place when the SDK reports
                // completion.
                TradPlusSdk.setTradPlusInitListener {
                    notifyInitSuccess(listener)
                }
                TradPlusSdk.initSdk(p, accountId)
            } else {
                listener.manager.notifyInitFinished("init error by empty info (getConfigAdn TRADPLUS)", false)
                return
            }
            // The rest only logs diagnostics, so non-debug builds return once init has started.
            if (!DebugFlags.enabled) return
            if (localStrategyDir.isBlank()) {
                AdLog.e("third", "[Tradplus] !!!!!!!!未配置预置策略路径!!!!!!")
                return
            }
            runCatching {
                // Lists the preset strategy files. readLocalStrategy opens them by unit id, so
                // their names have to match unit ids.
                val result = p.assets.list(localStrategyDir)
                if (result != null) {
                    AdLog.e("third", "[Tradplus] 预置策略路径 : ${localStrategyDir}, 发现预置策略文件数 : ${result.size}, 请检查文件名是否与单元id相同")
                    for (i in result.indices) {
                        AdLog.e("third", "[Tradplus] 预置策略文件 : ${result[i]}")
                    }
                }
            }
                .onFailure { throwable ->
                    AdLog.e("third", "[Tradplus] 预置策略路径 : ${localStrategyDir}, 获取文件失败!!!!!!")
                    throwable.printStackTrace()
                }
        } catch (e: Throwable) {
            // Any throw, including one from initSdk, reports failure with the exception message,
            // which may be null.
            listener.manager.notifyInitFinished(e.message, false)
        }
    }

    override fun buildBidTokenWithContext(accountid: String, bidFloor: Double, primeRitCode: BidResult): String {
        return ""
    }

    override fun buildBidToken(accountid: String, bidFloor: Double): String {
        return ""
    }

    override fun buildBidTokenForPrice(accountid: String, bidPrice: Double): String {
        return ""
    }

    companion object {
        /** 初始化成功，通知上层成功 */
        private fun notifyInitSuccess(listenerAdapter: InitListenerAdapter) {
            listenerAdapter.onInitSuccess()
        }
    }
}
