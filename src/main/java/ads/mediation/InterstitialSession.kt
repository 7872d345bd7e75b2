package ads.mediation

import ads.admob.AdmobInterstitialAdapter
import ads.config.AdSdk
import ads.mintegral.MintegralInterstitialAd
import ads.pangle.PangleInterstitialAd
import ads.topon.TopOnInterstitialAdapter
import ads.tradplus.TradPlusInterstitialAd
import ads.wrapper.RewardedWrapper
import android.app.Activity
import app.ads.meta.InterstitialAdWrapper
import com.jalvator.ads.ad.data.OptAdInfoInner
import com.jalvator.ads.optAdApi.bean.OptAdError
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum
import com.jalvator.ads.optAdApi.bean.OptAdPlatform
import com.jalvator.ads.optAdApi.bean.OptAdSceneType
import com.jalvator.ads.optAdApi.listener.OptAdShowListener
import com.jalvator.ads.optAdApi.renderview.IRenderView
import java.util.HashMap
import java.util.Timer

/**
 * An interstitial from one network, as InterstitialAd2 is an app-open ad: it loads through the
 * network's RewardedWrapper adapter (whose events reach it through AltAdEventForwarder) and is
 * shown once.
 */
class InterstitialSession(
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
    var adapter: RewardedWrapper? = null
    @JvmField
    var shown = false

    /**
     * Single use: the ad counts as expired once show passes the ready check, even if the adapter
     * then refuses.
     */
    override fun isExpired(): Boolean = shown

    override fun load(requestExtra: HashMap<String, Any?>) {
        val cb = AltAdEventForwarder(this)
        adapter = if (AdSdk.sInstance != null) {
            when (adInfo.platformId) {
                OptAdPlatform.ADMOB -> AdmobInterstitialAdapter(cb)
                OptAdPlatform.PANGLE -> PangleInterstitialAd(cb)
                OptAdPlatform.TRADPLUS -> TradPlusInterstitialAd(cb)
                OptAdPlatform.TOPON -> TopOnInterstitialAdapter(cb)
                OptAdPlatform.MINTEGRAL -> MintegralInterstitialAd(cb)
                OptAdPlatform.META -> InterstitialAdWrapper(cb)
                else -> null
            }
        } else null

        // A platform with no interstitial adapter (or no SDK yet) fails the load at once.
        val loader = adapter
        if (loader == null) {
            val error = OptAdErrorEnum.ERROR_INIT_PLATFORM_NOT_SUPPORTED
            handleFailure(error.code, error.msg)
            return
        }
        loader.load(adInfo.adId, requestExtra)
    }

    fun show(
        act: Activity?,
        placementId: String?,
        sceneType: OptAdSceneType?,
        listener: OptAdShowListener?
    ): IRenderView? {
        // Returns error -1 before any state changes, so an unready ad stays unexpired.
        if (adapter == null || !isReady()) {
            listener?.onAdShowFailed(toOptAdInfo(), OptAdError(-1, 0, "ad not ready"))
            return null
        }
        showListener = listener
        activity = act
        shown = true
        showed = true
        // One ShowTimeoutTask at most, due after 5000 ms; a refused show cancels it.
        delayTimer?.cancel()
        delayTimer = Timer().also {
            it.schedule(ShowTimeoutTask(this), 5000L)
        }

        if (act == null || !adapter!!.show(act, HashMap())) {
            delayTimer?.cancel()
            delayTimer = null
            showListener?.onAdShowFailed(toOptAdInfo(), OptAdError(-2, 0, "show return false"))
            showListener = null
            activity = null
            return null
        }
        return AltDualRenderView(this, this)
    }

    override fun release() {
        adapter?.destroy()
        adapter = null
    }
}
