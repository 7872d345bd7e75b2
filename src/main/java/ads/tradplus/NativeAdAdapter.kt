/*
 * Loads and shows a TradPlus native ad for one placement. load picks up a locally stored strategy
 * when AdUtils allows it. startLoad then records the placement and network name, checks mPerQueue
 * and builds a TPNative. It adds a positive floor price as customBidPrice, attaches the native and
 * per-layer listeners, and starts loading. show detaches the given layout from its parent and lets
 * NativeAdRenderer put it back after rendering, and destroy drops the TPNative so that later show
 * calls return false.
 */
package ads.tradplus

import android.content.Context
import android.view.ViewGroup
import com.jalvator.ads.admanager.log.AdLog
import com.jalvator.ads.optAdApi.bean.OptAdPlatform
import com.tradplus.ads.open.nativead.TPNative

import app.context.AppContextProvider
import debug.DebugFlags
import ads.logging.LogHelper
import ad.load.AlgorithmLogger
import ads.mediation.AdEventForwarder2
import ads.nativeview.NativeAdLayout2
import ads.platform.AdCacheRegistry
import ads.util.AdType
import ads.wrapper.NativeWrapper

/**
 * 原生广告适配器类
 *
 * 基于 TP SDK 的 TPNative，负责原生广告的加载、展示和销毁：
 * 1. 有本地预置策略时一并传入
 * 2. 传递底价等自定义参数
 * 3. 加载原生广告
 * 4. 展示时通过 NativeAdRenderer 渲染到传入的布局
 */
class NativeAdAdapter(iAdsAction: AdEventForwarder2) : NativeWrapper(iAdsAction) {
    /**
     * Replaced on each startLoad that gets past the guard with a context; null before the first
     * load and after destroy.
     */
    private var mNativeAd: TPNative? = null
    /**
     * Set by startLoad before the guard check; removeFromCache uses it as the key to remove.
     */
    var mAdId: String = ""
    var mBidFloor = 0.0
    var networkName: String = ""
    var mMsg: String = ""

    /**
     * startLoad gives up when checkBlockLimit returns false; the label argument is empty unless
     * debug flags are on.
     */
    val mPerQueue: AdLoadGuard = AdLoadGuard(3, if (DebugFlags.enabled) "原生" else "", AdType.TYPE_NATIVE)
    val listenerHolder = ListenerHolder()
    /**
     * With no application context, nothing is loaded and no callback is raised.
     */
    override fun load(adId: String, exMap: HashMap<String, Any?>) {
        val context = AppContextProvider.getInstance().context
        if (context != null) {
            if (AdUtils.canUseLocalStrategy(adId)) {
                val localStr: String? = AdUtils.readLocalStrategy(
                    context, adId
                )
                // A null localStr is passed on as is, and startLoad then skips setDefaultConfig.
                startLoad(adId, exMap, localStr)
            } else {
                startLoad(adId, exMap, null)
            }
        }
    }

    override fun show(nativeAdLayout: NativeAdLayout2): Boolean {
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(
                StringBuilder("[").append(networkName)
                .append("] [Tradplus] [原生] 开始调用show，adId："),
                mAdId, "mediationSdk"
            )
        }
        val mNativeAd = mNativeAd ?: return false
        var result = false
        // The parent is read before the layout is detached, because the renderer needs it to add
        // the rendered layout back.
        val parent = nativeAdLayout.parent
        if (parent is ViewGroup) {
            if (DebugFlags.enabled) {
                LogHelper.appendAndLog(
                    StringBuilder("[").append(networkName)
                    .append("] [Tradplus] [原生] 开始show，adId："),
                    mAdId, "mediationSdk"
                )
            }
            try {
                // The layout is detached first so that the renderer can add it to the container
                // again without it still having a parent.
                if (nativeAdLayout.parent is ViewGroup) {
                    (nativeAdLayout.parent as ViewGroup).removeView(nativeAdLayout)
                }
                mNativeAd?.showAd(
                    nativeAdLayout,
                    NativeAdRenderer(nativeAdLayout, parent),  // 渲染器，把 TPNativeAdView 的素材填入布局并放回原父容器
                    ""
                )
                // true only means showAd returned without throwing.
                result = true
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return result
        } else {
            return false
        }
    }

    override fun destroy() {
        mNativeAd?.setAdListener(null)
        mNativeAd?.onDestroy()
        // After this, show returns false until a new load creates another TPNative.
        mNativeAd = null
    }


    private fun startLoad(adId: String, exMap: HashMap<String, Any?>, cacheStr: String?) {
        MetaPlacementSync.syncMetaPlacement(adId)

        mAdId = adId
        // Missing entries become empty strings, so later code never sees null here.
        mMsg = exMap["e2Hj9vR3kT"]?.toString() ?: ""
        networkName = exMap["a7Gd1nM4qX"] as? String ?: ""
        // mAdId, mMsg and networkName are recorded even when the guard blocks the load.
        if (!mPerQueue.checkBlockLimit(adId, networkName, this)) {
            return
        }
        if (DebugFlags.enabled) {
            AlgorithmLogger.appendAndLog(
                StringBuilder("["), networkName,
                "] [Tradplus] [原生] 开始加载，adId：", adId, "third"
            )
        }
        val context = AppContextProvider.getInstance().context
        if (context != null) {
            mNativeAd = TPNative(context, adId)
            var customParams: Map<String, Any?> = exMap
            // 传递底价
            val price = exMap["b3Yw5cF6mZ"] as? String
            // Only a String that parses to a number above zero is used: "0.8" sets customBidPrice
            // to "0.8", while "0", "-1", "abc" or a non-String value leave the params unchanged.
            if (price != null && price.toDoubleOrNull()?.let { it > 0.0 } == true) {
                // The copy leaves the caller's exMap unchanged; otherwise customParams is exMap
                // itself.
                val innerExMap = HashMap(customParams)
                if (DebugFlags.enabled) {
                    LogHelper.appendAndLog(
                        StringBuilder("[").append(networkName)
                            .append("] [Tradplus] [原生] 设置底价，adId：")
                            .append(adId)
                            .append(", price："), price, "third"
                    )
                }
                innerExMap["customBidPrice"] = price
                customParams = innerExMap
            }
            mNativeAd?.setCustomParams(customParams)
            // A blank strategy is ignored rather than passed to setDefaultConfig.
            if (cacheStr != null && cacheStr.isNotBlank()) {
                if (DebugFlags.enabled) {
                    AdLog.d(
                        "third",
                        "[" + networkName + "] [Tradplus] [原生 设置预置策略，adId：" + adId + ", size：" + cacheStr.length
                    )
                }
                mNativeAd?.setDefaultConfig(cacheStr)
            }
            mNativeAd?.setAutoLoadCallback(true)
            mNativeAd?.setAdListener(
                TradPlusNativeListener(
                    adId,
                    this
                )
            )
            mNativeAd?.setAllAdLoadListener(
                LayerLoadListener(if (DebugFlags.enabled) "原生" else "", adId, networkName)
            )
            // 广告尚未就绪时，先把该广告位从 TradPlus 提供方的已加载记录中移除
            if (mNativeAd?.isReady == false) {
                removeFromCache()
            }
            mNativeAd?.loadAd() ?: notifyShowError(-2006, "context null")
        } else {
            notifyShowError(-2006, "context null")
        }
    }

    /**
     * Does nothing unless the registry entry for TRADPLUS is a TradPlusProvider.
     */
    fun removeFromCache() {
        // 编号 22 对应 TradPlus 提供方
        val adapter = AdCacheRegistry.get(OptAdPlatform.TRADPLUS)
        if (adapter is TradPlusProvider) {
            adapter.loadedAdIds.remove(mAdId)
        }
    }
}
