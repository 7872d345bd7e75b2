/*
 * Wraps a Mintegral splash ad. load runs the same registry-type and loaded-set checks as the
 * interstitial, stores the bid token and passes loading to loadSplash on an IO coroutine. show
 * picks a container, either a view named by an intent extra or a new FrameLayout added to
 * android.R.id.content. It may attach a green text logo, then shows through the plain or bid API,
 * chosen by whether bidToken is empty. show dereferences splashHandler with !!, so the handler
 * must be set before show runs.
 */
package ads.mintegral

import kotlinx.coroutines.Dispatchers
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import ad.load.AlgorithmLogger
import debug.DebugFlags
import ads.logging.LogHelper
import ads.mediation.SplashAdEventForwarder
import ads.platform.AdCacheRegistry
import ads.wrapper.InterstitialWrapper
import com.mbridge.msdk.out.MBSplashHandler
import com.jalvator.ads.admanager.log.AdLog
import com.jalvator.ads.optAdApi.bean.OptAdPlatform
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.HashMap

/**
 * Mintegral SDK splash (app-open) ad wrapper.
 *
 * Uses [MBSplashHandler], supports both normal and bidding load modes.
 * Can manage its own view container (creates a FrameLayout if the
 * activity doesn't provide one via intent extras).
 */
class MintegralSplashAd(iAdsAction: SplashAdEventForwarder) : InterstitialWrapper(iAdsAction) {

    var adId: String? = null
    var bidToken: String? = null
    var splashHandler: MBSplashHandler? = null
    var container: ViewGroup? = null
    var tag: String? = null

    override fun load(adId: String, exMap: HashMap<String, Any?>) {
        this.adId = adId
        tag = exMap["a7Gd1nM4qX"] as? String ?: adId
        if (DebugFlags.enabled) AlgorithmLogger.appendAndLog(StringBuilder("["), tag, "] [Mintegral] [开屏] 开始加载，adId：", adId, "third")

        val cachedAd = AdCacheRegistry.get(OptAdPlatform.MINTEGRAL)
        if (cachedAd is MintegralBidding) {
            val currentAdId = this.adId
            val adLoaded = if (currentAdId != null) {
                AdLookup.getCachedAd()?.loadedAdIds?.contains(currentAdId) == true
            } else {
                false
            }
            if (adLoaded) {
                if (DebugFlags.enabled) AlgorithmLogger.appendAndLog(StringBuilder("["), tag, "] [Mintegral] [开屏] ad has loaded adId：", adId, "third")
                notifyShowError(-2006, "load appopen exception, platformId= 14 error: ad has loaded adId: $adId")
                return
            }
            // An empty bid token means a normal (non-bidding) load
            val bidTokenStr = exMap["x9Kp2mQ7wN"]?.toString() ?: ""
            // The token is kept so that show can pick the matching isReady and show overloads; an
            // empty token means the plain ones.
            bidToken = bidTokenStr
            // The launched coroutine gets this wrapper, the adId and the token; load returns
            // before it finishes.
            CoroutineScope(Dispatchers.IO).launch {
                loadSplash(this@MintegralSplashAd, adId, bidTokenStr)
            }
        } else {
            notifyShowError(-2006, "load appopen exception, platformId= 14 error: adPlatform error adId: $adId")
        }
    }

    override fun canShow(curActivity: Activity): Boolean = false

    override fun show(activity: Activity): Boolean {
        // The adId is removed before any container check, so a show that returns false still frees
        // it for reloading.
        adId?.let { AdLookup.getCachedAd()?.loadedAdIds?.remove(it) }
        if (DebugFlags.enabled) LogHelper.appendAndLog(StringBuilder("[").append(tag).append("] [Mintegral] [开屏] 开始调用show，adId："), adId, "mediationSdk")

        if (DebugFlags.enabled) LogHelper.appendAndLog(StringBuilder("[").append(tag).append("] [Mintegral] [开屏] 开始show，adId："), adId, "mediationSdk")

        val intent = activity.intent ?: Intent()
        // This extra is read as an id resource name in the activity's layout; when it is missing
        // or empty, show builds its own FrameLayout instead.
        val id = intent.getStringExtra("om_splash_container")
        if (TextUtils.isEmpty(id)) {
            // The own container is attached full width with wrap-content height. If the cast or
            // addView throws, the error is only logged and show continues with a detached
            // container.
            container = FrameLayout(activity.applicationContext)
            try {
                val content = activity.findViewById<View>(android.R.id.content) as ViewGroup
                (container as FrameLayout).visibility = View.VISIBLE
                val lp = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                content.addView(container, lp)
            } catch (e: Throwable) {
                e.printStackTrace()
                if (DebugFlags.enabled) AdLog.d("mediationSdk", "[$tag] [Mintegral] [开屏] show异常，adId：${e.message}")
            }
        } else {
            // getIdentifier returns 0 for an unknown name. A non-positive id, or a view that is
            // not a ViewGroup, makes show return false.
            val resId = activity.resources.getIdentifier(id, "id", activity.packageName)
            if (resId <= 0) return false
            container = activity.findViewById<View>(resId) as? ViewGroup ?: return false
        }

        // container is non-null here because both branches above assign it or return.
        container!!.visibility = View.VISIBLE

        val logo = intent.getStringExtra("om_splash_ad_logo_txt")
        if (!TextUtils.isEmpty(logo)) {
            val tv = TextView(activity)
            tv.text = logo
            tv.setTextColor(Color.GREEN)
            tv.visibility = View.VISIBLE
            // Width and height each default to 100 when the extras are absent.
            val logoW = intent.getIntExtra("om_splash_ad_logo_width", 100)
            val logoH = intent.getIntExtra("om_splash_ad_logo_height", 100)
            splashHandler!!.setLogoView(tv, logoW, logoH)
        }

        // If the handler is not ready, nothing is shown, yet show still returns true.
        if (TextUtils.isEmpty(bidToken)) {
            if (splashHandler!!.isReady) {
                splashHandler!!.show(container)
            }
        } else {
            if (splashHandler!!.isReady(bidToken)) {
                splashHandler!!.show(container, bidToken)
            }
        }
        return true
    }

    override fun destroy() {
        adId?.let { AdLookup.getCachedAd()?.loadedAdIds?.remove(it) }
        // onDestroy runs before the reference is cleared.
        splashHandler?.onDestroy()
        splashHandler = null
    }

}
