/*
 * Runs one TopOn banner placement. load() stores the placement and scene ids and passes the
 * block-limit check. It then builds a single ATBannerView sized to the screen width and requests
 * an ad. show() moves that view into a container the caller supplies. The view and its two
 * listeners are created on the first load and reused until destroy() releases them. clearCache()
 * links the adapter to the TopOn entry in AdCacheRegistry by removing the placement id from that
 * entry's loading set, both during load when no ad is ready and on every show.
 */
package ads.topon

import app.context.AppContextProvider
import debug.DebugFlags
import ads.logging.LogHelper
import ads.mediation.AdEventForwarder
import ads.platform.AdCacheRegistry
import ads.util.AdType
import ads.wrapper.BannerWrapper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.anythink.banner.api.ATBannerView
import com.jalvator.ads.admanager.log.AdLog
import com.jalvator.ads.optAdApi.bean.OptAdPlatform

class BannerAdapter2(iAdsAction: AdEventForwarder) : BannerWrapper(iAdsAction) {
    var bannerView: ATBannerView? = null
    /**
     * Pixel height used when show() attaches the view, reset on each load to screen width / 6.4,
     * so a 1080 px wide screen gives 168.
     */
    var bannerHeight: Int = 0
    val statusHolder = EcpmReporter()
    var widthRatio = 0.0
    var adId = ""
    var sceneId = ""
    var extraData: String = ""
    val loadChecker = AdBlockHandler(1, if (DebugFlags.enabled) "Banner" else "", AdType.TYPE_BANNER)

    override fun load(adId: String, mode: Int, exMap: HashMap<String, Any>) {
        ToponInitializer.initPlatform(adId, false)
        this.adId = adId
        this.extraData = exMap["e2Hj9vR3kT"]?.toString() ?: ""
        // Falls back to the placement id when this extra is missing or is not a String.
        this.sceneId = exMap["a7Gd1nM4qX"] as? String ?: adId

        // A failed limit check ends the load before any view is built or any request is made.
        if (!loadChecker.checkBlockLimit(adId, sceneId, this)) {
            return
        }

        val isDebug = DebugFlags.enabled
        if (isDebug) AdLog.d("third", "[Topon] [Banner] 开始加载，adId：$adId")
        // The current activity is preferred over the application context. With neither, the load
        // reports error -2006 and stops.
        val context = AppContextProvider.getInstance().activity ?: AppContextProvider.getInstance().context ?: run {
            notifyShowError(-2006, "context null")
            return
        }
        val screenWidth = context.resources.displayMetrics.widthPixels
        bannerHeight = (screenWidth / 6.4f).toInt()

        // Built only once per adapter, so later loads keep the first context, width and extras
        // until destroy() clears the field.
        if (null == bannerView) {
            bannerView = ATBannerView(context)
            bannerView?.setPlacementId(adId)
            val layoutParams = FrameLayout.LayoutParams(screenWidth, FrameLayout.LayoutParams.WRAP_CONTENT)
            bannerView?.layoutParams = layoutParams

            // No per-placement spacing is configured, so this is always 0 (as for the AdMob banner).
            val spacing = emptyMap<String, Int>()[adId] ?: 0
            if (isDebug) AdLog.d("third", "[Topon] [Banner] spacing：${spacing}")
            val map: MutableMap<String, Any> = HashMap()
            map["adaptive_type"] = 0
            map["adaptive_orientation"] = 0
            map["adaptive_width"] = screenWidth - spacing
            // The load's placement and request ids go along for the custom bidder.
            map.putAll(exMap)
            bannerView?.setLocalExtra(map)
            bannerView?.setAdSourceStatusListener(TopOnBannerSourceListener(this, adId))
            bannerView?.setBannerAdListener(TopOnBannerListener(this, adId))
        }

        val adStatus = bannerView?.checkAdStatus()
        // When the view holds no ready ad, its id is first removed from the platform's loading
        // set, then a new request goes out.
        if (adStatus != null && !adStatus.isReady) {
            clearCache()
        }
        bannerView?.loadAd() ?: notifyShowError(-2006, "context null")
    }

    override fun show(bannerParent: ViewGroup): Boolean {
        notifyLoadFailed("")
        clearCache()
        val isDebug = DebugFlags.enabled
        if (isDebug) LogHelper.appendAndLog(StringBuilder("[Topon] [Banner] 开始调用show，adId："), adId, "third")
        bannerView?.let {
            if (isDebug) LogHelper.appendAndLog(StringBuilder("[Topon] [Banner] 开始show，adId："), adId, "third")
            //remove view first
            //在重新add一次
            val parent = it.parent
            // A view can have only one parent, so it is taken out of any earlier container before
            // it is added to the new one.
            if (parent is ViewGroup) {
                parent.removeView(it)
            }
            bannerParent.visibility = View.VISIBLE
            bannerParent.removeAllViews()
            // The banner fills the parent's width and takes the height worked out in load().
            bannerParent.addView(it, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight))
            return true
        }
        return false
    }

    override fun destroy() {
        // The listener is cleared before destroy so no later callback reaches this adapter.
        // Nulling the field makes the next load build a fresh view.
        bannerView?.setBannerAdListener(null)
        bannerView?.destroy()
        bannerView = null
    }

    // Removes this placement from the TopOn platform's set of loading ids
    fun clearCache() {
        val platform = AdCacheRegistry.get(OptAdPlatform.TOPON)
        // Does nothing unless the registry's TopOn entry is a ToponInitializer2.
        if (platform is ToponInitializer2) {
            platform.loadingAdIds.remove(adId)
        }
    }
}
