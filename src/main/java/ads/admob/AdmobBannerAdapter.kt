package ads.admob

import ads.mediation.AdEventForwarder
import ads.util.AdType
import ads.wrapper.BannerWrapper
import android.view.ViewGroup
import app.context.AppContextProvider
import com.google.android.gms.ads.AdView
import debug.DebugFlags
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import com.jalvator.ads.optAdApi.bean.OptAdPlatform

/**
 * AdMob's adaptive banner: BannerLoadContinuation creates and loads the view, AdmobBannerListener
 * reports its events, BannerDestroyContinuation tears it down.
 */
class AdmobBannerAdapter(iAdsAction: AdEventForwarder) : BannerWrapper(iAdsAction) {
    var adView: AdView? = null

    var adId: String = ""
    var adSourceId: String = ""
    /**
     * -1.0 means no floor was sent; the floor calls run only when this is positive.
     */
    var ecpm = -1.0
    var floorEcpmCent = ""
    var lastEcpm = -1.0
    var sdkName = ""
    var extraInfo = ""
    /** Collapsible mode for the request: 0 none, BANNER_COLLAPSIBLE_BOTTOM or _TOP. */
    var collapsible = 0
    var loaded = false
    var isShown = false
    var impressionReported = false
    var impressionPending = false
    val ecpmReader = AdmobEcpmReader()
    val blockGuard = AdBlockGuard(1, if (DebugFlags.enabled) "Banner" else "", AdType.TYPE_BANNER)

    override fun load(placementId: String, adSize: Int, params: HashMap<String, Any?>) {
        adId = placementId
        sdkName = params["a7Gd1nM4qX"]?.toString() ?: placementId
        if (!blockGuard.shouldLoad(placementId, sdkName, this)) {
            return
        }
        // The floor arrives in cents, so "250" gives 2.5; a parse failure leaves ecpm at -1.0.
        try {
            floorEcpmCent = params["v4Rt8hJ1sL"]?.toString() ?: ""
            if (floorEcpmCent.isNotEmpty()) {
                ecpm = floorEcpmCent.toDouble() / 100
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        extraInfo = params["e2Hj9vR3kT"] as? String ?: ""
        val provider = AppContextProvider.getInstance()
        val context = provider.context
        if (context == null) {
            notifyShowError(-2006, "context null")
            return
        }
        // The width is measured on the current activity's display when there is one.
        val displayContext = provider.activity ?: context
        GlobalScope.launch(Dispatchers.Main) {
            BannerLoadContinuation(placementId, this@AdmobBannerAdapter, context, displayContext)
        }
    }

    override fun show(parent: ViewGroup): Boolean {
        val view = adView ?: return false
        (view.parent as? ViewGroup)?.removeView(view)
        parent.removeAllViews()
        parent.addView(view)
        isShown = true
        // An impression that came before the banner was shown is reported now.
        if (impressionPending && !impressionReported) {
            impressionPending = false
            impressionReported = true
            notifyShowResult(OptAdPlatform.ADMOB, AdmobHelper.getAdSourceCode(adSourceId))
        }
        return true
    }

    override fun destroy() {
        BannerDestroyContinuation(this)
    }
}
