/*
 * Loads and shows TradPlus splash ads through one reusable TPSplash instance per adapter. load
 * chooses between a payload path and the standard path in loadAd. The payload path loads from a
 * payload string and registers the adId in AdIdRegistry to skip duplicate requests; the standard
 * path can apply a floor price and a locally stored strategy. Both paths pass the AdLoadGuard
 * block check first, and both remove the adId from TradPlusProvider's loaded set when an existing
 * ad is not ready. show needs a ready ad and places it either in a new full-screen FrameLayout
 * over the activity content or in a view named by the launching intent; destroy releases the SDK
 * object.
 */
package ads.tradplus

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.jalvator.ads.admanager.log.AdLog
import com.jalvator.ads.optAdApi.bean.OptAdPlatform
import com.tradplus.ads.base.GlobalTradPlus
import com.tradplus.ads.base.bean.TPAdInfo
import com.tradplus.ads.core.track.LoadAdListener
import com.tradplus.ads.mgr.splash.SplashMgr
import com.tradplus.ads.open.splash.TPSplash
import ads.mediation.SplashAdEventForwarder
import ads.util.AdType
import ads.wrapper.InterstitialWrapper
import app.context.AppContextProvider
import debug.DebugFlags
import ads.platform.AdCacheRegistry

/**
 * TradPlus 开屏广告适配器
 */
class TradPlusSplashAdapter(iAdsAction: SplashAdEventForwarder) : InterstitialWrapper(iAdsAction) {

    /**
     * Created on the first load and reused afterwards; destroy sets it back to null, so the next
     * load builds a new instance with new listeners.
     */
    var splashAd: TPSplash? = null
    var contentContainer: ViewGroup? = null
    var adContainer: ViewGroup? = null
    var bidPrice = 0.0
    var adId = ""
    var scene = ""
    var networkName = ""
    val reporter = ListenerHolder()

    // 控制器
    val loadController: AdLoadGuard = if (DebugFlags.enabled) {
        AdLoadGuard(5, "开屏", AdType.TYPE_OPEN)
    } else {
        AdLoadGuard(5, "", AdType.TYPE_OPEN)
    }

    override fun load(adId: String, exMap: HashMap<String, Any>) {
        val payload = exMap["x9Kp2mQ7wN"]
        // A non-empty payload entry sends the request down the payload path; otherwise the
        // standard path at the end of load runs.
        if (payload != null && payload.toString().isNotEmpty()) {
            // payload 加载链路
            val payloadStr = exMap["x9Kp2mQ7wN"]?.toString() ?: ""
            MetaPlacementSync.syncMetaPlacement(adId)
            
            this.adId = adId
            this.scene = exMap["e2Hj9vR3kT"] as? String ?: ""
            this.networkName = exMap["a7Gd1nM4qX"] as? String ?: ""
            
            // adId, scene and networkName are stored before the guard check, so they are set even
            // when the guard rejects the load.
            if (!loadController.checkBlockLimit(adId, networkName, this)) return
            
            // The registry is checked here and filled in further down, so a second payload request
            // for the same adId returns without loading.
            if (AdIdRegistry.isRegistered(adId)) {
                if (DebugFlags.enabled) {
                    AdLog.d(
                        "third",
                        "[$networkName] [Tradplus_Payload] [开屏] adId：$adId 已在 payload 请求中，跳过重复请求"
                    )
                }
                return
            }
            
            val TAG = if (DebugFlags.enabled) "开屏" else ""
            
            if (DebugFlags.enabled) {
                AdLog.d(
                    "third",
                    "[$networkName] [Tradplus_Payload] [开屏] 开始加载payload，adId：$adId，payload：${payloadStr.take(50)}..."
                )
            }
            
            val context = AppContextProvider.getInstance().context
            if (context != null) {
                // Listeners are attached only when the instance is created. A reused instance
                // keeps its listeners, and its adId is only cleared from the loaded set when it is
                // not ready.
                if (splashAd == null) {
                    splashAd = TPSplash(context, adId)
                    if (splashAd?.isReady == false) {
                        clearLoadedAdId()
                    }
                    splashAd?.setAutoLoadCallback(true)
                    splashAd?.setAdListener(TradPlusSplashListener(this, adId))
                    splashAd?.setAllAdLoadListener(LayerLoadListener(TAG, adId, networkName))
                } else if (splashAd?.isReady == false) {
                    clearLoadedAdId()
                }

                AdIdRegistry.register(adId)
                val ad = splashAd
                if (ad != null) {
                    ad.loadPayload(null, payloadStr)
                    return
                }
            }
            // Reached when there is no application context, and reported as error -2006.
            notifyShowError(-2006, "context null")
            return
        }

        // 标准加载链路
        val context = AppContextProvider.getInstance().context ?: return
        // A local strategy is read only when AdUtils allows it for this adId, and it reaches
        // loadAd as the preset strategy.
        if (AdUtils.canUseLocalStrategy(adId)) {
            val strategy = AdUtils.readLocalStrategy(context, adId)
            loadAd(adId, exMap, strategy)
        } else {
            loadAd(adId, exMap, null)
        }
    }

    override fun canShow(curActivity: Activity): Boolean {
        return false
    }

    override fun show(activity: Activity): Boolean {
        GlobalTradPlus.getInstance().refreshContext(activity)
        
        if (DebugFlags.enabled) {
            AdLog.d("third", "[$networkName] [Tradplus] [开屏] 开始调用show，adId：$adId")
        }
        
        // Returns false without touching any views when no ad has been created or the SDK reports
        // it as not ready.
        if (splashAd == null || splashAd?.isReady == false) return false
        
        if (DebugFlags.enabled) {
            AdLog.d("third", "[$networkName] [Tradplus] [开屏] 开始show，adId：$adId")
        }
        
        // An intent extra can name a view id resource to host the ad; when the extra is absent, a
        // full-screen container is added over the activity content.
        val contentViewStr = activity.intent?.getStringExtra("om_splash_container") ?: ""

        if (TextUtils.isEmpty(contentViewStr)) {
            try {
                if (adContainer == null) {
                    adContainer = FrameLayout(activity).apply {
                        layoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                    }
                }
                // The container is cleared and removed before being re-added, so repeated shows
                // keep only one copy of it in the content view.
                adContainer?.removeAllViews()
                contentContainer = activity.findViewById(android.R.id.content)
                contentContainer?.removeView(adContainer)
                contentContainer?.addView(adContainer)
                splashAd?.showAd(adContainer)
            } catch (e: Exception) {
                e.printStackTrace()
                // If attaching to the content view throws, the SDK is asked to show without a
                // container.
                splashAd?.showAd()
            }
        } else {
            val viewId = activity.resources.getIdentifier(contentViewStr, "id", activity.packageName)
            // getIdentifier returns 0 for an unknown name, so a missing id or view makes show
            // return false.
            if (viewId <= 0) return false
            val namedView = activity.findViewById<View>(viewId) ?: return false
            adContainer = namedView as ViewGroup
            adContainer?.visibility = View.VISIBLE
            splashAd?.showAd(adContainer)
        }
        return true
    }

    override fun destroy() {
        // Detaches the listener, releases the SDK object and drops the reference, so the next load
        // creates a new TPSplash.
        splashAd?.setAdListener(null)
        splashAd?.onDestroy()
        splashAd = null
    }

    fun loadAd(adId: String, extraMap: HashMap<String, Any>, presetStrategy: String?) {
        MetaPlacementSync.syncMetaPlacement(adId)
        
        this.adId = adId
        this.scene = extraMap["e2Hj9vR3kT"] as? String ?: ""
        this.networkName = extraMap["a7Gd1nM4qX"] as? String ?: ""
        
        if (!loadController.checkBlockLimit(adId, networkName, this)) return
        
        if (DebugFlags.enabled) {
            AdLog.d("third", "[$networkName] [Tradplus] [开屏] 开始加载，adId：$adId")
        }
        
        val context = AppContextProvider.getInstance().context
        if (context != null) {
            if (splashAd == null) {
                splashAd = TPSplash(context, adId)
                // The hook runs right after construction, before the params, listeners and load
                // below are set up.
                hookLoadAdListener(splashAd!!)

                var customParams: Map<String, Any> = extraMap
                
                // 底价注入
                val bidPrice = extraMap["b3Yw5cF6mZ"] as? String
                // The floor price is injected only when it parses to a positive number: "1.5" adds
                // customBidPrice="1.5", while "0", "abc" or a missing value leaves the params
                // unchanged.
                val priceStr = bidPrice?.takeIf { (it.toDoubleOrNull() ?: 0.0) > 0.0 }
                if (priceStr != null) {
                    // The params are copied into a mutable map, so the caller's extraMap is not
                    // modified.
                    val newParams = customParams.toMutableMap()
                    if (DebugFlags.enabled) {
                        AdLog.d("third", "[$networkName] [Tradplus] [插页] 设置底价，adId：$adId, price：$priceStr")
                    }
                    newParams["customBidPrice"] = priceStr
                    customParams = newParams
                }
                
                splashAd?.setCustomParams(customParams)

                // A null or blank strategy is ignored; otherwise it is set as the SDK default
                // config before loading.
                if (presetStrategy != null && !presetStrategy.isBlank()) {
                    if (DebugFlags.enabled) {
                        AdLog.d(
                            "third",
                            "[$networkName] [Tradplus] [开屏] 设置预置策略，adId：$adId, size：${presetStrategy.length}"
                        )
                    }
                    splashAd?.setDefaultConfig(presetStrategy)
                }

                if (splashAd?.isReady == false) {
                    clearLoadedAdId()
                }
                splashAd?.setAutoLoadCallback(true)
                splashAd?.setAdListener(TradPlusSplashListener2(this, adId))
                
                val TAG = if (DebugFlags.enabled) "开屏" else ""
                splashAd?.setAllAdLoadListener(InterstitialBidListener(adId, this, TAG, networkName))
            } else if (splashAd?.isReady == false) {
                clearLoadedAdId()
            }
            
            val ad = splashAd
            if (ad != null) {
                ad.loadAd(null)
                return
            }
        }
        notifyShowError(-2006, "context null")
    }

    /**
     * 从 TradPlus 的加载记录中移除当前 adId
     */
    fun clearLoadedAdId() {
        // Only acts when the registry holds a TradPlusProvider; otherwise nothing is removed.
        val provider = AdCacheRegistry.get(OptAdPlatform.TRADPLUS)
        if (provider is TradPlusProvider) {
            provider.loadedAdIds.remove(adId)
        }
    }

    /**
     * 反射注入监听器
     */
    private fun hookLoadAdListener(splashAd: TPSplash) {
        try {
            var mgr: Any? = null
            var clazz: Class<*>? = TPSplash::class.java
            // Walks up from TPSplash through its superclasses until a declared field "b" is found.
            // If none is found, mgr stays null and the SplashMgr cast below throws into the outer
            // catch.
            while (clazz != null) {
                try {
                    val f = clazz.getDeclaredField("b")
                    f.isAccessible = true
                    mgr = f.get(splashAd)
                    break
                } catch (e: NoSuchFieldException) {
                    clazz = clazz.superclass
                }
            }
            
            val splashMgr = mgr as SplashMgr
            val listenerField = splashMgr.javaClass.getDeclaredField("p").apply { isAccessible = true }
            val adListener = listenerField.get(splashMgr) as LoadAdListener
            
            val unitIdField = splashMgr.javaClass.getDeclaredField("g").apply { isAccessible = true }
            val unitId = unitIdField.get(splashMgr) as String
            
            // The load listener held in field "p" is replaced by an AdListenerForwarder built from
            // the manager, the unit id read from "g" and the original listener.
            val newListener = AdListenerForwarder(splashMgr, unitId, adListener)
            listenerField.set(splashMgr, newListener)
            if (DebugFlags.enabled) {
                AdLog.d("third", "TPSplash hookLoadAdListener 成功")
            }
        } catch (throwable: Throwable) {
            // Any failure is printed and ignored, so loading goes on with the listener already in
            // place.
            throwable.printStackTrace()
            if (DebugFlags.enabled) {
                AdLog.d("third", "TPSplash hookLoadAdListener 失败")
            }
        }
    }

    /**
     * 计算广告价格并保存到适配器
     */
    companion object {
        @JvmStatic
        fun applyAdPrice(adapter: TradPlusSplashAdapter, info: TPAdInfo?): Double {
            // Returns 0.0 for null info or when pricing throws; on success the price is stored in
            // bidPrice and reported before it is returned.
            var ecpm = 0.0
            if (info != null) {
                runCatching {
                    val price = AdUtils.calcEcpm(info)
                    adapter.bidPrice = price
                    adapter.notifyPriceReceived(price)
                    ecpm = price
                }.exceptionOrNull()?.printStackTrace()
            }
            return ecpm
        }
    }
}
