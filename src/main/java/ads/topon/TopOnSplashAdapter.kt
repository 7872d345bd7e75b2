/*
 * Loads and shows a TopOn splash ad through the interstitial wrapper. load initializes the
 * platform, runs the block-limit check and creates the ATSplashAd once, then reuses it for later
 * loads. show places the ad either in a black full-screen container added to the activity's
 * content or in a view named by an intent extra. The ad id is removed from the initializer's
 * loadingAdIds set on several paths. The banner listener checks that set to reject duplicate
 * loads.
 */
package ads.topon

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import ads.logging.LogHelper
import ad.load.AlgorithmLogger
import ads.mediation.SplashAdEventForwarder
import ads.util.AdType
import ads.wrapper.InterstitialWrapper
import com.anythink.splashad.api.ATSplashAd
import com.jalvator.ads.admanager.log.AdLog
import com.jalvator.ads.optAdApi.bean.OptAdPlatform
import java.util.HashMap
import app.context.AppContextProvider
import debug.DebugFlags
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import ads.platform.AdCacheRegistry

/**
 * TopOn 开屏广告适配器
 */
class TopOnSplashAdapter(iAdsAction: SplashAdEventForwarder) :
    InterstitialWrapper(iAdsAction) {
    /** ATSplashAd  */
    var splashAd: ATSplashAd? = null

    /** 开屏容器  */
    var container: ViewGroup? = null

    /** ecpm  */
    var ecpm = 0.0

    /** 广告位 id  */
    var adId = ""

    /** 日志 tag  */
    var logTag: String = ""

    /** 加载参数中的自定义数据  */
    var customData = ""

    /** 数据处理  */
    val dataStore: EcpmReporter = EcpmReporter()

    /** 屏蔽管理  */
    val timer =
        AdBlockHandler(5, if (DebugFlags.enabled) "开屏" else "", AdType.TYPE_OPEN)

    public override fun load(adId: String, map: HashMap<String, Any?>) {
        ToponInitializer.initPlatform(
            adId,
            false
        )

        this.adId = adId
        // A missing or non-string entry gives an empty custom data and a log tag equal to the ad
        // id.
        this.customData = map["e2Hj9vR3kT"] as? String ?: ""
        this.logTag = map["a7Gd1nM4qX"] as? String ?: adId

        // 屏蔽策略
        if (!timer.checkBlockLimit(adId, logTag, this)) {
            // When the block check fails, load returns without starting a load or reporting an
            // error here.
            return
        }

        if (DebugFlags.enabled) AlgorithmLogger.appendAndLog(
            StringBuilder("["),
            logTag,
            "] [Topon] [开屏] 开始加载，adId：",
            adId,
            "third"
        )

        val context = AppContextProvider.getInstance().context
        if (null != context) {
            if (null == this.splashAd) {
                // Created only once per instance, with the listeners bound to this adapter and
                // 20000 (2000 * 10) as the fourth argument.
                this.splashAd = ATSplashAd(
                    context,
                    adId,
                    TopOnSplashListener(this, adId),
                    2000 * 10
                )
                this.splashAd?.setAdSourceStatusListener(AdSourceListener(this, adId))
                // When no ad is ready, the ad id is removed from the shared loadingAdIds set so
                // the next load is not treated as a duplicate.
                if (this.splashAd?.isAdReady == false) {
                    clearLoadingState()
                }

                // 透传加载参数
                this.splashAd?.setLocalExtra(map)
            } else if (this.splashAd?.isAdReady == false) {
                // Later loads reuse the existing ad, so the local extra set on creation is not
                // applied again.
                clearLoadingState()
            }

            this.splashAd?.let {
                // The return skips the context error, which is therefore reached only when the
                // context is null.
                it.loadAd()
                return
            }
        }

        notifyShowError(-2006, "context null")
    }

    public override fun canShow(curActivity: Activity): Boolean {
        val activityName = curActivity.javaClass.getName()
        // Returns true only after finishing a live Google AdActivity; any other activity gives
        // false.
        if (activityName.contains("com.google.android.gms.ads.AdActivity") && !curActivity.isFinishing) {
            curActivity.finish()
            return true
        }
        return false
    }

    override fun show(activity: Activity): Boolean {
        // Runs before the readiness check, so these calls happen even when show returns false.
        notifyLoadFailed(customData)
        clearLoadingState()

        if (DebugFlags.enabled) LogHelper.appendAndLog(
            StringBuilder("[").append(logTag).append("] [Topon] [开屏] 开始调用show，adId："),
            adId,
            "mediationSdk"
        )
        if (splashAd?.isAdReady == true) {
            if (DebugFlags.enabled) LogHelper.appendAndLog(
                StringBuilder("[").append(logTag).append("] [Topon] [开屏] 开始show，adId："),
                adId,
                "third"
            )
            val intent = activity.getIntent() ?: Intent()
            val containerName = intent.getStringExtra("om_splash_container")
            // A missing or empty extra makes the adapter build its own container.
            if (TextUtils.isEmpty(containerName)) {
                container = FrameLayout(activity.getApplicationContext())
                try {
                    val content = activity.findViewById<View>(android.R.id.content) as ViewGroup

                    container?.apply {
                        setVisibility(View.VISIBLE)
                        setBackgroundColor(Color.BLACK)
                        isClickable = true
                        // -1 by -1 is MATCH_PARENT in both directions, so the container covers the
                        // content view.
                        content.addView(this, ViewGroup.LayoutParams(-1, -1))

                        // 按系统栏 insets 设置内边距
                        ViewCompat.setOnApplyWindowInsetsListener(this) { v, insets ->
                            try {
                                val rectTop = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
                                val rectBottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
                                // Padding is applied only when there is a top inset; the bottom
                                // inset is then set along with it.
                                if (rectTop > 0) {
                                    v.setPadding(v.paddingLeft, rectTop, v.paddingRight, rectBottom)
                                }
                            } catch (t: Throwable) {
                                t.printStackTrace()
                            }
                            insets
                        }
                        // Requesting insets right away makes the listener run for the newly added
                        // container.
                        ViewCompat.requestApplyInsets(this)
                    }
                } catch (t: Throwable) {
                    t.printStackTrace()
                    if (DebugFlags.enabled) AdLog.d(
                        "third",
                        "[" + logTag + "] [Topon] [开屏] show异常，adId：" + t.message
                    )
                }
                // This runs even if the container setup above threw, so the ad may be shown in a
                // container that is not attached.
                splashAd?.show(activity, container)
            } else {
                val resourceId = activity.getResources().getIdentifier(
                    containerName, "id", activity.getPackageName()
                )
                // getIdentifier returns 0 for an unknown name, so show returns false without
                // showing.
                if (resourceId <= 0) return false
                container = activity.findViewById<View?>(resourceId) as? ViewGroup
                container?.setVisibility(View.VISIBLE)
                splashAd?.show(activity, container)
            }
            return true
        }
        return false
    }

    override fun destroy() {
        // Hides the container and detaches the listener; clearing splashAd makes the next load
        // create a new ad.
        container?.setVisibility(View.GONE)
        splashAd?.setAdListener(null)
        splashAd = null
    }

    /**
     * 清理加载标记
     */
    fun clearLoadingState() {
        (AdCacheRegistry.get(OptAdPlatform.TOPON) as? ToponInitializer2)?.loadingAdIds?.remove(adId)
    }
}
