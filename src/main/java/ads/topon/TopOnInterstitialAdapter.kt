/*
 * Loads and shows TopOn interstitial ads for a RewardedWrapper host. load records the ids from the
 * extra map and asks loadState whether loading is allowed. It then builds one ATInterstitial with
 * source and ad listeners, reuses it on later calls, and calls load on it each time. show hands
 * the ad to the SDK only when it is ready. The TopOn cache registry's loadingAdIds set is shared
 * with the listeners, and releaseLoadLock removes this adapter's adId from it.
 */
package ads.topon

import ad.load.AlgorithmLogger
import ads.logging.LogHelper
import ads.mediation.AltAdEventForwarder
import ads.util.AdType
import ads.wrapper.RewardedWrapper
import android.app.Activity
import app.context.AppContextProvider
import com.anythink.interstitial.api.ATInterstitial
import debug.DebugFlags
import ads.platform.AdCacheRegistry
import com.jalvator.ads.optAdApi.bean.OptAdPlatform

/**
 * ============================================================================
 * TopOn 插页广告适配器
 * ----------------------------------------------------------------------------
 * 生命周期：
 *  - load(adId, extra)：检查拦截计时器后发起加载
 *  - show(activity, extra)：广告就绪时由 TopOn SDK 展示
 */
class TopOnInterstitialAdapter(
    action: AltAdEventForwarder
) : RewardedWrapper(action) {

    /*** 底层插页实例 */
    var interstitialAd: ATInterstitial? = null

    /*** 第三方价格 */
    var ecpm = 0.0

    /*** 广告位 ID */
    var adId = ""

    /*** 广告源 ID（未配置时为 adId） */
    var adSourceId = ""

    /*** 展示时回传的配置值 */
    var extraValue = ""

    val loadTracker = EcpmReporter()
    /**
     * The label is filled only in debug builds; when checkBlockLimit returns false, load stops
     * before any instance is touched.
     */
    val loadState =
        AdBlockHandler(2, if (DebugFlags.enabled) "插页" else "", AdType.TYPE_INTER)

    /**
     * 加载插页广告：先检查拦截计时器，再构建/复用 TopOn 实例并加载。
     */
    override fun load(adId: String, exMap: HashMap<String, Any>) {
        // ---- 初始化/参数记录（用于控制台与日志对齐） ----
        ToponInitializer.initPlatform(adId, false)
        // Stored before the block check, because releaseLoadLock and the listeners read this
        // field.
        this.adId = adId
        this.extraValue = exMap["e2Hj9vR3kT"] as? String ?: ""
        // A missing or non-String value falls back to adId; an empty map gives adSourceId == adId.
        this.adSourceId = exMap["a7Gd1nM4qX"] as? String ?: adId

        // 检查拦截计时器，判断是否在拦截期内。
        // 返回 false 代表在拦截期内，应直接拦截本次加载。
        if (!loadState.checkBlockLimit(adId, adSourceId, this)) return

        if (DebugFlags.enabled) {
            AlgorithmLogger.appendAndLog(
                StringBuilder().append("["), adSourceId,
                "] [Topon] [插页] 开始加载，adId：", adId,
                "third",
            )
        }

        // 真正加载
        val appContext = AppContextProvider.getInstance().context
        // With no application context nothing is built or loaded, and the failure goes out as code
        // -2006.
        appContext?.let {
            // ---- 构建/复用底层插页实例并挂回调 ----
            val current = interstitialAd
            // The instance is created only on the first load, bound to that call's adId; later
            // loads reuse it even if a different adId is passed.
            if (current == null) {
                interstitialAd = ATInterstitial(it, adId).also {
                    // When no ad is ready yet, this adId is cleared from the shared loading set
                    // before the new load starts.
                    if (!it.isAdReady) releaseLoadLock()
                    //尝试存储自定义数据
                    @Suppress("UNCHECKED_CAST")
                    it.setLocalExtra(exMap as Map<String, Any>)
                    it.setAdSourceStatusListener(InterstitialSourceListener(this, adId))
                    it.setAdListener(ToponInterstitialListener(this, adId))
                }
            } else if (!current.isAdReady) releaseLoadLock()

            //开始加载
            interstitialAd?.load()
        } ?: run {
            //插页：context 空
            notifyShowError(-2006, "context null")
        }

    }

    /**
     * Returns true only when the current activity's class name matches one of three third-party ad
     * activities that is not already finishing, and it finishes that activity as a side effect;
     * every other case returns false.
     */
    override fun canShow(curActivity: Activity): Boolean {
        if (curActivity.javaClass.name.contains("com.google.android.gms.ads.AdActivity") ||
            curActivity.javaClass.name.contains("com.facebook.ads") ||
            curActivity.javaClass.name.contains("com.mbridge.msdk")
        ) {
            if (!curActivity.isFinishing) {
                curActivity.finish()
                return true
            }
        }

        return false
    }

    override fun show(activity: Activity, exMap: HashMap<String, Any>): Boolean {
        notifyLoadFailed(extraValue)

        // 展示前清理加载阶段的互斥锁（避免下一次加载被挡）
        releaseLoadLock()

        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(
                StringBuilder().append("[").append(adSourceId)
                    .append("] [Topon] [插页] 开始调用show，adId："), adId,
                "mediationSdk",
            )
        }
        // Returns true only when the SDK reports a ready ad; otherwise nothing is shown, though
        // the lock above is already released.
        if (interstitialAd?.isAdReady == true) {
            if (DebugFlags.enabled) {
                LogHelper.appendAndLog(
                    StringBuilder().append("[").append(adSourceId)
                        .append("] [Topon] [插页] 开始show，adId："), adId,
                    "third",
                )
            }
            interstitialAd?.show(activity)
            return true
        } else {
            // fallback：展示失败
            return false
        }
    }

    /**
     * 销毁：移除回调并释放插页实例
     */
    override fun destroy() {
        // The listener is detached before the reference is dropped, so the old instance stops
        // calling into this adapter and the next load builds a new one.
        interstitialAd?.setAdListener(null)
        interstitialAd = null
    }

    /**
     * Does nothing unless the registry entry for TOPON is a ToponInitializer2; removing an adId
     * that is not present has no effect.
     */
    fun releaseLoadLock() {
        val cache = AdCacheRegistry.get(OptAdPlatform.TOPON)
        if (cache is ToponInitializer2) {
            cache.loadingAdIds.remove(adId)
        }
    }

}
