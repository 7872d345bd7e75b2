/*
 * Manages one mediated rewarded ad. load picks a platform adapter, held as a SplashWrapper and
 * reporting through a RewardedAdEventForwarder. show asks that adapter's canShow to present the ad
 * in the activity and returns the adapter's answer. Failures go to the caller's listener with code
 * -1 when the ad is not ready or -2 when the adapter refuses. The listener is kept in showListener
 * only while a show is pending, and the 5000 ms ShowTimeoutTask and shown flag follow the same
 * order as InterstitialAd2.show.
 */
package ads.mediation

import ads.admob.RewardedAdHolder
import ads.core.DefaultRewardedAdapter
import ads.config.AdSdk
import ads.mintegral.MintegralRewardVideoAd
import ads.pangle.PangleRewardedAd
import ads.topon.RewardVideoAdapter
import ads.tradplus.TradPlusRewardAd
import ads.wrapper.SplashWrapper
import android.app.Activity
import app.ads.meta.RewardedAdWrapper
import com.jalvator.ads.ad.data.OptAdInfoInner
import com.jalvator.ads.optAdApi.bean.OptAdError
import com.jalvator.ads.optAdApi.bean.OptAdPlatform
import com.jalvator.ads.optAdApi.listener.OptAdShowListener
import java.util.HashMap
import java.util.Timer
import ad.placement.ShowReportingListener

class RewardedAd2(
    adInfo: OptAdInfoInner,
    bidPrice: Double,
    callback: AdEventListener
) : MediationAdBase(adInfo, bidPrice, callback) {

    @Volatile
    @JvmField
    var showListener: OptAdShowListener? = null


    @JvmField
    var adapter: SplashWrapper? = null
    @JvmField
    var shown = false

    override fun isExpired(): Boolean = shown

    override fun load(requestExtra: HashMap<String, Any?>) {
        val pid = adInfo.platformId
        val cb = RewardedAdEventForwarder(this)

        // Unknown platform ids, and every id while AdSdk.sInstance is null, fall back to
        // DefaultRewardedAdapter.
        adapter = if (AdSdk.sInstance != null) {
            when (pid) {
                OptAdPlatform.ADMOB -> RewardedAdHolder(cb)
                OptAdPlatform.PANGLE -> PangleRewardedAd(cb)
                OptAdPlatform.TRADPLUS -> TradPlusRewardAd(cb)
                OptAdPlatform.TOPON -> RewardVideoAdapter(cb)
                OptAdPlatform.MINTEGRAL -> MintegralRewardVideoAd(cb)
                OptAdPlatform.META -> RewardedAdWrapper(cb)
                else -> DefaultRewardedAdapter(cb)
            }
        } else DefaultRewardedAdapter(cb)

        adapter!!.load(adInfo.adId, requestExtra)
    }

    fun show(activity: Activity?, listener: ShowReportingListener?): Boolean {
        if (adapter == null || !isReady()) {
            listener!!.onAdShowFailed(toOptAdInfo(), OptAdError(-1, 0, "ad not ready"))
            return false
        }
        showListener = listener
        // These flags are set, and the 5000 ms timeout is scheduled, before canShow runs. So a
        // false result still leaves the ad expired; it cancels the timer.
        shown = true
        showed = true
        delayTimer?.cancel()
        delayTimer = null

        delayTimer = Timer().also {
            it.schedule(ShowTimeoutTask(this), 5000L)
        }

        val r = adapter!!.canShow(activity)
        if (!r) {
            delayTimer?.cancel()
            delayTimer = null
            listener!!.onAdShowFailed(toOptAdInfo(), OptAdError(-2, 0, "show return false"))
            showListener = null
        }
        return r
    }

    override fun release() {
        // Unlike the other mediation ads here, release also clears showListener, so no listener is
        // held after release.
        showListener = null

        adapter?.destroy()
        adapter = null
    }
}
