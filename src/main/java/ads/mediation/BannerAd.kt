/*
 * Wraps one mediated banner slot. load picks a platform adapter by adInfo.platformId and gives it
 * an AdEventForwarder built on this object. render then hands a container to that adapter. A
 * successful render sets rendered, which isExpired reports, so each instance shows at most once.
 * release destroys the adapter and clears it, after which render returns null.
 */
package ads.mediation

import ads.admob.AdmobBannerAdapter
import ads.core.DefaultBannerAdapter
import ads.config.AdSdk
import ads.mintegral.MintegralBannerAd
import ads.pangle.PangleBannerAd
import ads.topon.BannerAdapter2
import ads.tradplus.TradplusBannerAd
import ads.wrapper.BannerWrapper
import android.view.ViewGroup
import app.ads.meta.BannerAdWrapper
import com.jalvator.ads.ad.data.OptAdInfoInner
import com.jalvator.ads.optAdApi.bean.OptAdPlatform
import com.jalvator.ads.optAdApi.listener.OptAdRenderShowListener

class BannerAd(
    adInfo: OptAdInfoInner,
    bidPrice: Double,
    callback: AdEventListener
) : MediationAdBase(adInfo, bidPrice, callback) {

    @Volatile
    @JvmField
    var renderListener: OptAdRenderShowListener? = null

    @JvmField
    var adapter: BannerWrapper? = null
    @JvmField
    var rendered = false

    override fun isExpired(): Boolean = rendered

    override fun load(requestExtra: HashMap<String, Any?>) {
        val pid = adInfo.platformId
        val size = adInfo.bannerSize
        val cb = AdEventForwarder(this)

        // Unknown platform ids, or no AdSdk instance yet, fall back to DefaultBannerAdapter.
        // This adapter also receives adInfo.bannerSize.
        adapter = if (AdSdk.sInstance != null) {
            when (pid) {
                OptAdPlatform.ADMOB -> AdmobBannerAdapter(cb)
                OptAdPlatform.PANGLE -> PangleBannerAd(cb)
                OptAdPlatform.TRADPLUS -> TradplusBannerAd(cb)
                OptAdPlatform.TOPON -> BannerAdapter2(cb)
                OptAdPlatform.MINTEGRAL -> MintegralBannerAd(cb)
                OptAdPlatform.META -> BannerAdWrapper(cb)
                else -> DefaultBannerAdapter(cb)
            }
        } else DefaultBannerAdapter(cb)

        // The size is passed as its enum ordinal, and a null bannerSize sends 0, which is the same
        // value as the first constant's ordinal.
        adapter!!.load(adInfo.adId, size?.ordinal ?: 0, requestExtra)
    }

    fun render(container: ViewGroup?): AdRenderView? {
        if (adapter == null || !isReady() || container == null) return null
        // A false result from the adapter returns null with rendered still false, so isExpired
        // stays false and render can be tried again.
        if (!adapter!!.show(container)) return null
        rendered = true
        return AdRenderView(this, this)
    }

    override fun release() {
        adapter?.destroy()
        adapter = null
    }
}
