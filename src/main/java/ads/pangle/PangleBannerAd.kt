/*
 * Wraps a Pangle 320x50 banner ad. load builds a banner request in one of two ways: from the
 * "x9Kp2mQ7wN" exMap entry, or plainly with ad_info passed to PangleBannerLoadListener. A load
 * listener then stores the returned ad in bannerAd. show puts that ad's view into the given
 * container, and destroy hands teardown to DestroyBannerContinuation on the main dispatcher. The
 * showing and laidOut flags are public; here only show writes showing.
 */
package ads.pangle

import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import app.report.LogHelper as ReportLogHelper
import debug.DebugFlags
import ads.logging.LogHelper
import ads.mediation.AdEventForwarder
import ads.wrapper.BannerWrapper
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerRequest
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerSize
import com.jalvator.ads.ad.data.OptAdInfoInner

internal class PangleBannerAd(iAdsAction: AdEventForwarder) : BannerWrapper(iAdsAction) {
    @JvmField
    var adId = ""
    @JvmField
    var bannerAd: PAGBannerAd? = null
    @JvmField
    var showing = false
    @JvmField
    var laidOut = false

    override fun load(adId: String, i: Int, exMap: HashMap<String, Any?>) {
        this.adId = adId
        // 有广告字符串时直接按其加载
        val request: PAGBannerRequest
        val adStringValue = exMap.get("x9Kp2mQ7wN")
        if (adStringValue != null && adStringValue.toString().isNotEmpty()) {
            request = PAGBannerRequest(PAGBannerSize.BANNER_W_320_H_50)
            val adString = if (exMap.get("x9Kp2mQ7wN") != null) {
                exMap.get("x9Kp2mQ7wN").toString()
            } else {
                ""
            }
            request.setAdString(adString)
            if (DebugFlags.enabled) {
                ReportLogHelper.log("[Pangle] [Banner] 开始加载，adId：", adId, "third")
            }
            PAGBannerAd.loadAd(adId, request, BannerAdLoadListener(adId, this))
        } else {
            // Null when missing or of another type, in which case PangleBannerLoadListener records
            // no bid info.
            val adInfo = exMap["ad_info"] as? OptAdInfoInner?
            request = PAGBannerRequest(PAGBannerSize.BANNER_W_320_H_50)
            if (DebugFlags.enabled) {
                ReportLogHelper.log("[Pangle] [Banner] 开始加载，adId：", adId, "third")
            }
            PAGBannerAd.loadAd(adId, request, PangleBannerLoadListener(adId, this, adInfo))
        }
    }

    override fun show(container: ViewGroup): Boolean {
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(StringBuilder("[Pangle] [Banner] 开始调用show，adId："), adId, "third")
        }
        // bannerAd is filled by a load listener, so before a successful load show returns false
        // and leaves the container untouched.
        if (null != bannerAd) {
            showing = true
            bannerAd?.setAdInteractionListener(BannerAdInteractionListener(this))
            if (DebugFlags.enabled) {
                LogHelper.appendAndLog(StringBuilder("[Pangle] [Banner] 开始show，adId："), adId, "third")
            }
            RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).addRule(RelativeLayout.END_OF)
            // Clearing first leaves the banner as the container's only child, so repeated show
            // calls do not stack views.
            container.removeAllViews()
            container.addView(bannerAd?.bannerView)
            return true
        } else {
            return false
        }
    }

    override fun destroy() {
        // launch dispatches to the main thread and returns at once, so the teardown runs after
        // destroy has returned.
        GlobalScope.launch(Dispatchers.Main) { DestroyBannerContinuation(this@PangleBannerAd).run() }
    }
}
