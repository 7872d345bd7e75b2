/*
 * Starts the TopOn ATSDK for the ad wrapper and reports the outcome through the listener's
 * manager. startInit reads the app context and parses appId and appKey from the platform config's
 * sdkKey. It may set a local strategy asset path, then initializes AdMob and ATSDK and reports
 * success. A missing input or a thrown exception is reported as a failed init instead. The
 * bid-token builders return empty strings, and loadingAdIds is a shared synchronized set that the
 * interstitial listener reads and writes to refuse repeated loads.
 */
package ads.topon

import ads.admob.AdmobHelper
import app.context.AppContextProvider
import ads.bidding.BidResult
import ads.config.AdSdk
import debug.DebugFlags
import ads.fetch.ConfigManager
import ads.wrapper.InitListenerAdapter
import ads.wrapper.InitManager
import com.anythink.core.api.ATSDK
import com.jalvator.ads.admanager.log.AdLog
import com.jalvator.ads.optAdApi.bean.OptAdPlatform
import java.util.Collections
import java.util.HashSet

class ToponInitializer2 : InitManager() {

    companion object {
        var initialized = false
    }

    // Ad ids that already finished loading, used to reject repeated loads
    val loadingAdIds = Collections.synchronizedSet(HashSet<String>())

    override fun buildBidToken(placementId: String, price: Double): String = ""

    override fun buildBidTokenWithContext(
        placementId: String,
        price: Double,
        bidResult: BidResult,
    ): String = ""

    override fun buildBidTokenForPrice(placementId: String, price: Double): String = ""

    override fun startInit(listener: InitListenerAdapter) {
        // runCatching is inline, so the early returns inside leave startInit itself. Any exception
        // thrown in the block, including from ATSDK or AdmobHelper, becomes a failed init carrying
        // the exception's message.
        runCatching {
            val appContext = AppContextProvider.getInstance().context
            if (appContext == null) {
                listener.manager.notifyInitFinished("init error by context is null", false)
                return
            }

            val platformConfig = ConfigManager.getInstance().getPlatformConfig(OptAdPlatform.TOPON)
            // The sdkKey is split on '#' as "appId#appKey", e.g. "abc#xyz" gives appId "abc" and
            // appKey "xyz". A null config, a blank part or a missing '#' leaves one of them empty.
            val splited = platformConfig?.sdkKey.orEmpty().split("#")
            val appId = splited.getOrNull(0)?.takeIf { it.isNotBlank() }.orEmpty()
            val appKey = splited.getOrNull(1)?.takeIf { it.isNotBlank() }.orEmpty()
            val localStrategyASPath = AdSdk.getInstance().config?.toponLocalStrategyDir.orEmpty()
            // Checked before any SDK call, so nothing is configured when credentials are
            // incomplete. For example, sdkKey "abc" gives an empty appKey and fails here.
            if (appId.isEmpty() || appKey.isEmpty()) {
                listener.manager.notifyInitFinished("init error by empty info", false)
                return
            }

            if (localStrategyASPath.isNotBlank()) {
                ATSDK.setLocalStrategyAssetPath(appContext, localStrategyASPath)
            }
            val debug = DebugFlags.enabled
            ATSDK.setNetworkLogDebug(debug)
            ToponInitializer.initPlatform("", true)

            AdmobHelper.initialize(appContext)
            ATSDK.init(appContext, appId, appKey)
            // Success is reported as soon as ATSDK.init returns. The diagnostics below run
            // afterwards and cannot change this result, since their errors are caught by the inner
            // runCatching and only logged.
            listener.manager.notifyInitFinished("", true)

            // Everything after this point only logs preset strategy diagnostics, and only when
            // debug flags are on.
            if (!debug) {
                return
            }

            if (localStrategyASPath.isBlank()) {
                AdLog.e("third", "[Topon] !!!!!!!!未配置预置策略路径!!!!!!")
                return
            }

            runCatching {
                // If assets.list returns null, nothing is logged. An I/O error or any other
                // throwable goes to the onFailure handler below.
                appContext.assets.list(localStrategyASPath)?.let { list ->
                    AdLog.e(
                        "third",
                        "[Topon] 预置策略路径 : $localStrategyASPath, 发现预置策略文件数 : ${list.size}, 请检查文件名(不含.json)是否与单元id相同",
                    )
                    for (index in list.indices) {
                        AdLog.e("third", "[Topon] 预置策略文件 : ${list[index]}")
                    }
                }
            }.onFailure { error ->
                AdLog.e("third", "[Topon] 预置策略路径 : $localStrategyASPath, 获取文件失败!!!!!!")
                error.printStackTrace()
            }
        }.onFailure { error ->
            listener.manager.notifyInitFinished(error.message, false)
        }
    }

    override fun getBiddingToken(): String? = null

}
