/*
 * Drives one mediated full-screen ad. load chooses a platform adapter wired to a
 * SplashAdEventForwarder. show marks the ad used, arms a 5000 ms ShowTimeoutTask, then asks the
 * adapter to display the ad in the given activity. showListener and activity are held while a show
 * is in flight and are cleared when the adapter refuses. shown feeds isExpired, so once show
 * passes the readiness check the ad counts as expired even if display fails.
 */
package ads.mediation

import ads.admob.AppOpenAdHolder
import ads.core.DefaultInterstitialAdapter
import ads.config.AdSdk
import ads.mintegral.MintegralSplashAd
import ads.pangle.PangleAppOpenAd
import ads.topon.TopOnSplashAdapter
import ads.tradplus.TradPlusSplashAdapter
import ads.wrapper.InterstitialWrapper
import android.app.Activity
import com.jalvator.ads.ad.data.OptAdInfoInner
import com.jalvator.ads.optAdApi.bean.OptAdError
import com.jalvator.ads.optAdApi.bean.OptAdPlatform
import com.jalvator.ads.optAdApi.bean.OptAdSceneType
import com.jalvator.ads.optAdApi.listener.OptAdShowListener
import com.jalvator.ads.optAdApi.renderview.IRenderView
import java.util.HashMap
import java.util.Timer

class InterstitialAd2(
    adInfo: OptAdInfoInner,
    bidPrice: Double,
    callback: AdEventListener
) : MediationAdBase(adInfo, bidPrice, callback) {

    @Volatile
    @JvmField
    var showListener: OptAdShowListener? = null

    @Volatile
    @JvmField
    var activity: Activity? = null

    @JvmField
    var adapter: InterstitialWrapper? = null
    @JvmField
    var shown = false

    override fun isExpired(): Boolean = shown

    override fun load(requestExtra: HashMap<String, Any?>) {
        val pid = adInfo.platformId
        val cb = SplashAdEventForwarder(this)

        // Unknown platform ids, and every id while no AdSdk instance exists, fall back to
        // DefaultInterstitialAdapter.
        adapter = if (AdSdk.sInstance != null) {
            // META has no branch here, so a META platform id also gets DefaultInterstitialAdapter.
            when (pid) {
                OptAdPlatform.ADMOB -> AppOpenAdHolder(cb)
                OptAdPlatform.PANGLE -> PangleAppOpenAd(cb)
                OptAdPlatform.TRADPLUS -> TradPlusSplashAdapter(cb)
                OptAdPlatform.TOPON -> TopOnSplashAdapter(cb)
                OptAdPlatform.MINTEGRAL -> MintegralSplashAd(cb)
                else -> DefaultInterstitialAdapter(cb)
            }
        } else DefaultInterstitialAdapter(cb)

        adapter!!.load(adInfo.adId, requestExtra)
    }

    fun show(
        act: Activity?,
        placementId: String?,
        sceneType: OptAdSceneType?,
        listener: OptAdShowListener?
    ): IRenderView? {
        // The not-ready path reports code -1 to the listener argument and changes no state, so
        // shown stays false and the ad is not expired.
        if (adapter == null || !isReady()) {
            listener!!.onAdShowFailed(toOptAdInfo(), OptAdError(-1, 0, "ad not ready"))
            return null
        }
        showListener = listener
        activity = act
        shown = true

        showed = true
        // Any timer left from an earlier show is cancelled before a new one is created, so at most
        // one ShowTimeoutTask is pending for this ad.
        delayTimer?.cancel()
        delayTimer = null

        delayTimer = Timer().also {
            it.schedule(ShowTimeoutTask(this), 5000L)
        }

        // On refusal the timer is cancelled before the -2 failure is reported, so the timeout
        // cannot fire afterwards. shown and showed stay true.
        if (!adapter!!.show(act)) {
            delayTimer?.cancel()
            delayTimer = null
            showListener?.onAdShowFailed(toOptAdInfo(), OptAdError(-2, 0, "show return false"))
            showListener = null
            activity = null
            return null
        }
        return DualRenderView(this, this)
    }

    override fun release() {
        adapter?.destroy()
        adapter = null
    }
}
