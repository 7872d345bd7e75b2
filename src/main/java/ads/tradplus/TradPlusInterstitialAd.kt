/*
 * Adapts a TradPlus TPInterstitial to the RewardedWrapper contract with two load paths, chosen by
 * whether the extras map carries a non-empty "x9Kp2mQ7wN" value: a payload load through
 * loadPayload, or a regular loadAd that may pass a local strategy from AdUtils. Both paths record
 * the ad ID, extra payload and source tag, then run loadGuard.checkBlockLimit. Each creates the
 * TPInterstitial only when none exists and wires its listeners at that point; later calls reuse
 * it. When an existing instance is not ready, removeLoadedAdId drops currentAdId from the
 * TradPlusProvider's loadedAdIds. show only displays a ready ad, and extractPrice stores the ecpm
 * on the adapter.
 */
package ads.tradplus

import android.app.Activity
import app.context.AppContextProvider
import ads.platform.AdCacheRegistry
import debug.DebugFlags
import ads.mediation.AltAdEventForwarder
import ads.util.AdType
import ads.wrapper.RewardedWrapper
import com.jalvator.ads.admanager.log.AdLog
import com.jalvator.ads.optAdApi.bean.OptAdPlatform
import com.tradplus.ads.base.bean.TPAdInfo
import com.tradplus.ads.core.track.LoadAdListener
import com.tradplus.ads.mgr.interstitial.InterstitialMgr
import com.tradplus.ads.open.interstitial.TPInterstitial

/**
 * TradPlus 插页广告适配器。
 *
 * 【TPInterstitial 说明】
 * TradPlus SDK 的 [TPInterstitial] 内部持有一个 [InterstitialMgr]。
 * 本类通过 `interstitial` 字段持有其实例引用。
 *
 * 【核心功能】
 * - 广告加载：[load] / [loadAd]（支持 Payload 和普通加载两种路径）
 * - 广告展示：[show]
 */
class TradPlusInterstitialAd(iAdsAction: AltAdEventForwarder) : RewardedWrapper(iAdsAction) {
    /**
     * Created by load or loadAd and reused afterwards, so listeners, custom params and the default
     * config are set only when it is first built; destroy nulls it so the next load builds a fresh
     * one.
     */
    private var interstitial: TPInterstitial? = null
    /**
     * 由 [extractPrice] 根据 ecpm 赋值。
     */
    var price: Double = 0.0

    /**
     * Taken from the "e2Hj9vR3kT" extra on each load; it falls back to empty when that value is
     * absent or not a String.
     */
    var extraPayload: String = ""

    val adStats = ListenerHolder()
    /** 广告位 ID，加载和展示时使用 */
    var currentAdId = ""
    /** 来源标签，用于日志区分触发方 */
    var sourceTag: String = ""
    /**
     * payload 加载守卫，配置为 TradPlus 插页。
     */
    val loadGuard = AdLoadGuard(
        2,
        if (DebugFlags.enabled) "插页" else "", AdType.TYPE_INTER)

    /**
     * 插页广告加载入口。
     *
     * 【Payload 优先】若存在 payload，使用 payload 加载插页；
     * 否则按是否启用本地策略调用 [loadAd]。
     */
    override fun load(adId: String, exMap: HashMap<String, Any>) {
        // The payload path is taken only when the "x9Kp2mQ7wN" value is present and its string
        // form is non-empty; a key holding an empty value falls through to the regular path.
        if (exMap["x9Kp2mQ7wN"] != null && exMap["x9Kp2mQ7wN"].toString().isNotEmpty()) {
            val payload = exMap["x9Kp2mQ7wN"]?.toString() ?: ""
            MetaPlacementSync.syncMetaPlacement(adId)
            // These fields are assigned before the guard check, so a rejected load still leaves
            // currentAdId and sourceTag pointing at this request.
            this.currentAdId = adId
            this.extraPayload = exMap["e2Hj9vR3kT"] as? String ?: ""
            this.sourceTag = exMap["a7Gd1nM4qX"] as? String ?: ""
            // 统一堵塞检查：未通过则拒绝本次加载
            if (!loadGuard.checkBlockLimit(adId, this.sourceTag, this)) return
            // 重复请求防护：adId 已在 payload 请求中则跳过
            if (AdIdRegistry.isRegistered(adId)) {
                if (DebugFlags.enabled) AdLog.d("third", "[${this.sourceTag}] [Tradplus_Payload] [插页] adId：$adId 已在 payload 请求中，跳过重复请求")
                return
            }
            if (DebugFlags.enabled) AdLog.d("third", "[${this.sourceTag}] [Tradplus_Payload] [插页] 开始加载payload，adId：$adId，payload：${payload.take(50)}...")
            // Without an application context nothing is registered, and the error callback
            // receives code -2006.
            AppContextProvider.getInstance().context?.let { ctx ->
                val interstitialInstance = interstitial
                // On the first payload load, the instance is built and gets the payload callback
                // and layer load listener; a later load with a not-ready instance only clears the
                // loaded-ID record before loading again.
                if (null == interstitialInstance) {
                    interstitial = TPInterstitial(ctx, adId)
                    // When the new instance reports not ready, the loadedAdIds entry for
                    // currentAdId is removed so an earlier success is not counted for this
                    // request.
                    if (interstitial?.isReady == false) removeLoadedAdId()
                    interstitial?.setAutoLoadCallback(true)
                    interstitial?.setAdListener(PayloadInterstitialAdCallback(adId, this))
                    interstitial?.setAllAdLoadListener(LayerLoadListener(if (DebugFlags.enabled) "插页" else "", adId, this.sourceTag))
                } else if (!interstitialInstance.isReady) {
                    removeLoadedAdId()
                }
                // Registering just before loadPayload is what makes the isRegistered check above
                // skip a second payload request for the same adId until it is unregistered.
                AdIdRegistry.register(adId)
                interstitial?.loadPayload(payload)
            } ?: notifyShowError(-2006, "context null")
        } else {
            // Without a context this branch does nothing and raises no error.
            AppContextProvider.getInstance().context?.let {
                // The local strategy read here reaches loadAd as defaultConfig, which is applied
                // only when the instance is first created.
                if (AdUtils.canUseLocalStrategy(adId)) {
                    // 启用本地策略：读取本地策略传入loadAd
                    loadAd(adId, exMap, AdUtils.readLocalStrategy(it, adId))
                } else {
                    // 无本地策略：不传预置策略
                    loadAd(adId, exMap, null)
                }
            }
        }
    }

    /**
     * The listener is detached before onDestroy so no further callbacks reach this adapter;
     * nulling the field makes the next load create and re-wire a new instance.
     */
    override fun destroy() {
        interstitial?.setAdListener(null)
        interstitial?.onDestroy()
        interstitial = null
    }

    /**
     * 插页广告内部加载方法。
     *
     * 【defaultConfig 来源】由 [load] 中是否启用本地策略决定。
     *
     * 【加载守卫检查】调用 `loadGuard.checkBlockLimit()`，未通过则直接 return。
     *
     * 【Hook 机制】首次创建 [TPInterstitial] 时通过反射替换 [InterstitialMgr]
     * 内部的 p 字段（LoadAdListener），注入 [AdListenerForwarder]。
     */
    private fun loadAd(adId: String, extraParams: HashMap<String, Any>, defaultConfig: String?) {
        // As in the payload path, state is recorded before the guard, so a rejected load still
        // updates currentAdId, extraPayload and sourceTag.
        MetaPlacementSync.syncMetaPlacement(adId)
        currentAdId = adId
        extraPayload = extraParams["e2Hj9vR3kT"] as? String ?: ""
        this.sourceTag = extraParams["a7Gd1nM4qX"] as? String ?: ""
        // 统一堵塞检查：未通过则拒绝本次加载
        if (!loadGuard.checkBlockLimit(adId, this.sourceTag, this)) return
        if (DebugFlags.enabled) AdLog.d("third", "[${this.sourceTag}] [Tradplus] [插页] 开始加载，adId：$adId")
        val ctx = AppContextProvider.getInstance().context
        // A missing context stops the load with error code -2006 before any instance is created.
        if (ctx == null) {
            notifyShowError(-2006, "context null")
            return
        }
        var interInstance = interstitial
        if (null == interInstance) {
            interInstance = TPInterstitial(ctx, adId)
            // hook interstitialMgr：沿类层级查找字段 c，替换其加载监听 p
            try {
                // The walk starts at TPInterstitial and climbs through superclasses until one
                // declares a field named c; if none does, mgrObj stays null and the cast below
                // throws, which the outer catch absorbs.
                var curClass: Class<*>? = TPInterstitial::class.java
                var mgrObj: Any? = null
                while (curClass != null) {
                    try {
                        val field = curClass.getDeclaredField("c")
                        field.isAccessible = true
                        mgrObj = field[interInstance]
                        break
                    } catch (e: NoSuchFieldException) {
                        curClass = curClass.superclass
                    }
                }
                val mgr = mgrObj as InterstitialMgr
                // The replacement wraps the value read from p, so AdListenerForwarder receives the
                // manager, the string read from h and the listener it displaces.
                val listenerField = mgr.javaClass.getDeclaredField("p")
                listenerField.isAccessible = true
                val orgListener = listenerField[mgr] as LoadAdListener
                val unitIdField = mgr.javaClass.getDeclaredField("h")
                unitIdField.isAccessible = true
                val unitId = unitIdField[mgr] as String
                listenerField.set(mgr, AdListenerForwarder(mgr, unitId, orgListener))
                if (DebugFlags.enabled) AdLog.d("third", "TPInterstitial hookLoadAdListener 成功")
            } catch (e: Throwable) {
                e.printStackTrace()
                if (DebugFlags.enabled) AdLog.d("third", "TPInterstitial hookLoadAdListener 失败")
            }
            // It is stored before configuration so that the null-safe calls below act on the new
            // instance.
            interstitial = interInstance
            /**
             * 通过 setCustomParams 下发自定义参数。
             *
             * 【底价】当 extraParams 中的底价 > 0 时，
             * 复制原 Map 并注入 "customBidPrice" 键。
             */
            var customParams: Map<String, Any> = extraParams
            var bidPrice = extraParams["b3Yw5cF6mZ"] as? String
            // A bid price counts only if it parses to a number above zero: "0.35" is kept, while
            // "0", "-1", "abc" or a non-String value leave bidPrice null and the params untouched.
            if (!((bidPrice?.toDoubleOrNull() ?: 0.0) > 0.0)) bidPrice = null
            // 有底价时将其注入到 customParams 中
            bidPrice?.let {
                // The caller's map is copied rather than changed, so extraParams itself never
                // gains the customBidPrice key.
                val newParams = customParams.toMutableMap()
                if(DebugFlags.enabled) AdLog.d("third", "[${this.sourceTag}] [Tradplus] [插页] 设置底价，adId：${adId}, price：$it")
                newParams["customBidPrice"] = it
                customParams = newParams
            }
            interstitial?.setCustomParams(customParams as Map<String, Any>)
            /**
             * 预置策略：非空白时通过 setDefaultConfig 传递给 TradPlus。
             */
            defaultConfig?.takeIf { it.isNotBlank() }?.let {
                if (DebugFlags.enabled) AdLog.d("third", "[${this.sourceTag}] [Tradplus] [插页 设置预置策略，adId：${adId}, size：${defaultConfig.length}")
                // Blank strings are filtered out above, so only a non-blank strategy is passed on.
                interstitial?.setDefaultConfig(defaultConfig)
            }
            // This is the same not-ready cleanup as the reuse branch, applied to the newly built
            // instance.
            if (null != interstitial && interstitial?.isReady == false) removeLoadedAdId()
            // 开启自动加载回调
            interstitial?.setAutoLoadCallback(true)
            // 设置展示/点击/关闭等事件回调
            interstitial?.setAdListener(InterstitialAdCallback(adId, this))
            // 设置加载事件回调
            interstitial?.setAllAdLoadListener(BannerBidListener(adId, this,
                if(DebugFlags.enabled) "插页" else "" , this.sourceTag))
        } else if (!interInstance.isReady) {
            removeLoadedAdId()
        }
        // loadAd runs for both new and reused instances; the check after it reports -2006 only if
        // interstitial is null at this point.
        interstitial?.loadAd()
        if(interstitial == null){
            notifyShowError(-2006, "context null")
        }
    }

    /**
     * This always returns false; readiness is checked in show instead.
     */
    override fun canShow(activity: Activity) = false

    /**
     * 插页广告展示方法。
     *
     * 【isReady 检查】前置检查 interstitial.isReady，
     * 未就绪时返回 false。
     */
    override fun show(activity: Activity, exMap: HashMap<String, Any>): Boolean {
        if (DebugFlags.enabled) AdLog.d("mediationSdk", "[${sourceTag}] [Tradplus] [插页] 开始调用show，adId：$currentAdId")
        // A null instance also counts as not ready, so show returns false without calling showAd.
        if (interstitial?.isReady != true) return false
        if (DebugFlags.enabled) AdLog.d("mediationSdk", "[${sourceTag}] [Tradplus] [插页] 开始show，adId：$currentAdId")
        // A true result only means showAd was invoked.
        interstitial?.showAd(activity, null)
        return true
    }

    /**
     * 计算 [TPAdInfo] 的 ecpm，记录到适配器并通知价格；失败或 info 为空时返回 0.0。
     *
     * @param adapter [TradPlusInterstitialAd] 适配器实例
     * @param ecpm 广告信息
     */
    companion object {
        /**
         * It stores the ecpm on adapter.price and notifies the adapter. A null info, or any
         * exception from calcEcpm or the notification, yields 0.0; if notifyPriceReceived throws,
         * price already holds the new value.
         */
        internal fun extractPrice(adapter: TradPlusInterstitialAd, ecpm: TPAdInfo?): Double {
            return try {
                ecpm?.let { info ->
                    val ecpmVal = AdUtils.calcEcpm(info)
                    adapter.price = ecpmVal
                    adapter.notifyPriceReceived(ecpmVal)
                    ecpmVal
                } ?: 0.0
            } catch (e: Throwable) {
                e.printStackTrace()
                0.0
            }
        }
    }

    /**
     * 移除 TradPlusProvider 中记录的已加载 adId。
     */
    fun removeLoadedAdId() {
        (AdCacheRegistry.get(OptAdPlatform.TRADPLUS) as? TradPlusProvider)?.loadedAdIds?.remove(currentAdId)
    }
}
