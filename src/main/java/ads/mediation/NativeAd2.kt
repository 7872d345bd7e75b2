/*
 * Holds one mediated native ad. load selects a platform adapter for adInfo.platformId, reporting
 * through an AdEventForwarder2 built on this object, and render fills a NativeAdLayout2 through
 * that adapter. Unlike BannerAd, load passes only the ad id and request extras, with no size.
 * rendered is set only after the adapter's show succeeds, and it makes isExpired true. release
 * destroys the adapter and leaves render returning null.
 */
package ads.mediation

import ads.admob.AdmobNativeAd
import ads.core.DefaultNativeAdapter
import ads.config.AdSdk
import ads.nativeview.NativeAdLayout2
import ads.mintegral.MintegralNativeAd
import ads.pangle.PangleNativeAdWrapper
import ads.topon.TopOnNativeAdAdapter
import ads.tradplus.NativeAdAdapter
import ads.wrapper.NativeWrapper
import app.ads.meta.NativeAdWrapper
import com.jalvator.ads.ad.data.OptAdInfoInner
import com.jalvator.ads.optAdApi.bean.OptAdPlatform
import com.jalvator.ads.optAdApi.listener.OptAdRenderShowListener

class NativeAd2(
    adInfo: OptAdInfoInner,
    bidPrice: Double,
    callback: AdEventListener
) : MediationAdBase(adInfo, bidPrice, callback) {

    @Volatile
    @JvmField
    var renderListener: OptAdRenderShowListener? = null

    @JvmField
    var adapter: NativeWrapper? = null

    @JvmField
    var rendered = false
    override fun isExpired(): Boolean = rendered

    override fun load(requestExtra: HashMap<String, Any?>) {
        val pid = adInfo.platformId
        val cb = AdEventForwarder2(this)

        // Unknown platform ids, or no AdSdk instance yet, fall back to DefaultNativeAdapter.
        adapter = if (AdSdk.sInstance != null) {
            when (pid) {
                OptAdPlatform.META -> NativeAdWrapper(cb)
                OptAdPlatform.ADMOB -> AdmobNativeAd(cb)
                OptAdPlatform.PANGLE -> PangleNativeAdWrapper(cb)
                OptAdPlatform.TOPON -> TopOnNativeAdAdapter(cb)
                OptAdPlatform.MINTEGRAL -> MintegralNativeAd(cb)
                OptAdPlatform.TRADPLUS -> NativeAdAdapter(cb)
                else -> DefaultNativeAdapter(cb)
            }
        } else DefaultNativeAdapter(cb)

        adapter!!.load(adInfo.adId, requestExtra)
    }

    fun render(container: NativeAdLayout2?): RenderViewAdapter? {
        // As in BannerAd.render, a null container returns null without touching the adapter.
        if (adapter == null || !isReady() || container == null) return null
        // A false result from show returns null with rendered still false, so the ad is not
        // expired and may be rendered again.
        if (!adapter!!.show(container)) return null
        rendered = true
        return RenderViewAdapter(this, this)
    }

    override fun release() {
        adapter?.destroy()
        adapter = null
    }
}
