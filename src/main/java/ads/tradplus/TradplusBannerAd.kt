/*
 * Loads and shows one TradPlus banner through TPBanner and reports to BannerWrapper. load passes a
 * local default config when AdUtils allows it. loadBanner then stores the unit id and payload
 * fields, checks the AdLoadGuard block limit and destroys any earlier banner. It then builds a new
 * TPBanner with a fixed 320 by 50 size, listeners and auto-show turned off, and starts loading.
 * show places the banner on the main thread through BannerShowAction, and destroy detaches the
 * listener and drops the view.
 */
package ads.tradplus

import android.view.ViewGroup
import ad.load.AlgorithmLogger
import app.context.AppContextProvider
import ads.platform.AdCacheRegistry
import debug.DebugFlags
import ads.logging.LogHelper
import ads.mediation.AdEventForwarder
import ads.util.AdType
import ads.wrapper.BannerWrapper
import com.jalvator.ads.admanager.log.AdLog
import com.jalvator.ads.optAdApi.bean.OptAdPlatform
import com.tradplus.ads.open.banner.TPBanner
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TradplusBannerAd(iAdsAction: AdEventForwarder) : BannerWrapper(iAdsAction) {

    var bannerView: TPBanner? = null
    val loader = AdLoadGuard(1, if (DebugFlags.enabled) "Banner" else "", AdType.TYPE_BANNER)
    var adId = ""
    var ecpm: Double = 0.0
    var extraInfo = ""
    var sourceTag = ""
    /**
     * Reset to 50 on each load to match the height sent in the custom params.
     */
    var bannerHeight = 50f
    val bidStore = ListenerHolder()

    var hasBid: Boolean = false

    /** Set at the first impression; a refreshed banner reports later ones as plain impressions. */
    var impressionReported = false

    override fun load(
        adId: String,
        secondCache: Int,
        exMap: HashMap<String, Any?>,
    ) {
        // Without an app context, load returns without reporting an error, whereas loadBanner
        // reports -2006 in that case.
        val context = AppContextProvider.getInstance().context ?: return
        // When a local strategy can be used, its config is handed to loadBanner. Otherwise null is
        // passed and no default config is set on the banner.
        if (AdUtils.canUseLocalStrategy(adId)) {
            val defaultConfig = AdUtils.readLocalStrategy(context, adId)
            loadBanner(adId, exMap, defaultConfig)
            return
        }
        loadBanner(adId, exMap, null)
    }

    fun loadBanner(
        unitId: String,
        payload: HashMap<String, Any?>,
        defaultConfig: String?,
    ) {
        MetaPlacementSync.syncMetaPlacement(unitId)
        adId = unitId
        // A missing payload value gives an empty string for both fields. For sourceTag, a value
        // that is not a String also gives an empty string.
        extraInfo = payload["e2Hj9vR3kT"]?.toString().orEmpty()
        sourceTag = payload["a7Gd1nM4qX"] as? String ?: ""
        // When the guard's block limit says no, the load stops before any banner view is created
        // or torn down.
        if (!loader.checkBlockLimit(unitId, sourceTag, this)) {
            return
        }
        if (DebugFlags.enabled) {
            AlgorithmLogger.appendAndLog(
                StringBuilder("["), sourceTag,
                "] [Tradplus] [Banner] 开始加载，adId：", unitId,
                "third"
            )
        }

        val context = AppContextProvider.getInstance().context ?: run {
            notifyShowError(-2006, "context null")
            return
        }
        // The banner of an earlier load is torn down first, so its listener and view do not leak.
        destroy()
        bannerView = TPBanner(context)
        // A null or blank config is skipped, so setDefaultConfig only ever receives text with
        // content.
        if (defaultConfig != null && defaultConfig.isNotBlank()) {
            if (DebugFlags.enabled) {
                AdLog.d(
                    "third",
                    "[" + sourceTag + "] [Tradplus] [Banner] 设置预置策略，adId：" + unitId + ", size：" + defaultConfig.length
                )
            }
            bannerView?.setDefaultConfig(unitId, defaultConfig)
        }
        val tpCustomParams = HashMap<String, Any>()
        tpCustomParams["width"] = 320 // bannerWidth
        tpCustomParams["height"] = 50 // bannerHeight
        bannerHeight = 50f
        bannerView?.setCustomParams(tpCustomParams)
        bannerView?.setAutoLoadCallback(true)
        bannerView?.setAdListener(TradPlusBannerListener(this, unitId))

        val networkTag = if (DebugFlags.enabled) "横幅" else ""
        bannerView?.setAllAdLoadListener(LayerLoadListener(networkTag, unitId, sourceTag))
        // If the new banner is not ready, the unit id is taken out of the provider's loaded set so
        // it is not left recorded from an earlier load.
        if (bannerView?.isReady == false) {
            clearLoadRecord()
        }
        // Auto-show is turned off before loading, so the banner reaches a container only through
        // show.
        bannerView?.closeAutoShow()
        // The ?: branch runs only if bannerView is null at this point, and it reports the same
        // -2006 code as a missing context.
        bannerView?.loadAd(unitId) ?: notifyShowError(-2006, "context null")
    }

    fun clearLoadRecord() {
        val provider = AdCacheRegistry.get(OptAdPlatform.TRADPLUS) as? TradPlusProvider
        provider?.loadedAdIds?.remove(adId)
    }

    override fun show(container: ViewGroup): Boolean {
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(
                StringBuilder("[").append(sourceTag)
                    .append("] [Tradplus] [Banner] 开始调用show，adId："),
                adId,
                "third"
            )
        }
        bannerView?.let {
            // show returns true once a view exists. The real display runs later on the main
            // dispatcher, so its outcome is not part of the return value.
            GlobalScope.launch(Dispatchers.Main) {
                BannerShowAction(this@TradplusBannerAd, container).show()
            }
            return true
        } ?: return false
    }

    override fun destroy() {
        // The listener is detached before onDestroy, so the old banner's callbacks no longer reach
        // this wrapper after it is replaced or destroyed.
        bannerView?.setAdListener(null)
        bannerView?.onDestroy()
        bannerView = null
    }
}
