/*
 * Wraps a Mintegral banner view. load builds an MBBannerView from the app context, attaches a
 * BannerListener and starts either a plain load or a bid-token load. show later puts that view
 * into a caller's container, at the banner size's height converted from dp to pixels. destroy
 * releases the view. The fields carry state between these calls, so show only succeeds after load
 * has created a view and before destroy has cleared it.
 */
package ads.mintegral

import android.content.res.Resources
import android.text.TextUtils
import android.util.TypedValue
import android.view.ViewGroup
import com.mbridge.msdk.out.BannerSize
import com.mbridge.msdk.out.MBBannerView
import ad.load.AlgorithmLogger
import app.context.AppContextProvider
import debug.DebugFlags
import ads.logging.LogHelper
import ads.mediation.AdEventForwarder
import ads.wrapper.BannerWrapper
import java.util.HashMap

/**
 * Mintegral SDK banner ad wrapper.
 *
 * Uses [MBBannerView]. Delegates all SDK callbacks to [BannerListener].
 */
class MintegralBannerAd(iAdsAction: AdEventForwarder) : BannerWrapper(iAdsAction) {

    var adId: String? = null
    @JvmField
    var tag: String? = null
    var size: BannerSize? = null
    var bannerView: MBBannerView? = null
    @JvmField
    var loaded: Boolean = false

    override fun load(adId: String, index: Int, exMap: HashMap<String, Any?>) {
        this.adId = adId
        // When the exMap entry is missing or is not a String, the tag falls back to adId; it is
        // used only to prefix log lines.
        tag = exMap["a7Gd1nM4qX"] as? String ?: adId
        if (DebugFlags.enabled) AlgorithmLogger.appendAndLog(StringBuilder("["), tag, "] [Mintegral] [横幅] 开始加载，adId：", adId, "third")

        // With no application context, load returns silently and bannerView stays unset, so a
        // later show returns false.
        val context = AppContextProvider.getInstance().context ?: return
        val view = MBBannerView(context)
        size = BannerSize(4, 0, 0)
        view.init(size, "", adId)
        view.setRefreshTime(10)
        view.setAllowShowCloseBtn(true)
        // Load results arrive through this listener, which gets this wrapper and the adId; load
        // itself returns nothing.
        view.setBannerAdListener(BannerListener(this, adId))
        bannerView = view

        // An empty bid token means a normal (non-bidding) load
        val bidTokenStr = exMap["x9Kp2mQ7wN"]?.toString() ?: ""
        if (bannerView != null) {
            // A missing token became "" above and takes the plain load. TextUtils.isEmpty does not
            // trim, so a whitespace-only token still goes to loadFromBid.
            if (TextUtils.isEmpty(bidTokenStr)) {
                bannerView!!.load()
            } else {
                bannerView!!.loadFromBid(bidTokenStr)
            }
        }
    }

    override fun show(container: ViewGroup): Boolean {
        if (DebugFlags.enabled) LogHelper.appendAndLog(StringBuilder("[").append(tag).append("] [Mintegral] [横幅] 开始调用show，adId："), adId, "third")

        if (bannerView != null) {
            if (DebugFlags.enabled) LogHelper.appendAndLog(StringBuilder("[").append(tag).append("] [Mintegral] [横幅] 开始show，adId："), adId, "third")
            // removeAllViews also detaches the banner if it already sits in this container, so
            // showing again into the same container does not add a view that still has a parent.
            container.removeAllViews()
            // size is set in load together with bannerView, so it is non-null whenever the view
            // is. The dp height is converted with system display metrics and truncated: for
            // example, 50 at density 2.0 gives 100 px.
            val heightDp = size!!.height.toFloat()
            val heightPx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                heightDp,
                Resources.getSystem().displayMetrics
            ).toInt()
            val lp = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                heightPx
            )
            container.addView(bannerView, lp)
        } else {
            return false
        }
        return true
    }

    override fun destroy() {
        // Clearing the reference after release makes any later show return false.
        bannerView?.let { it.release() }
        bannerView = null
    }
}
