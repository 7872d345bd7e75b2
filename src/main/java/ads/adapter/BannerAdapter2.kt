/*
 * Bridges host banner calls onto OptBanner objects kept in a cache, where each call resolves its
 * banner from the placement and banner type before delegating. Readiness answers are converted to
 * AdInfoMessage, and loads wrap the host load callback into an SDK listener. Unlike the other
 * adapters, it takes no show callback and holds no activity.
 */
package ads.adapter

import ixranix.SoftCache
import adapi.AdContract
import app.convert.toAdInfoMessage
import app.convert.toLoadListener
import app.convert.toOptBannerType
import com.jalvator.ads.optAdApi.ad.OptBanner

class BannerAdapter2(private val loadListener: AdContract.AdLoadCallbackApi) : AdContract.BannerHostApi {
    private val bannerCache: SoftCache<OptBanner> = SoftCache()
    override fun isHighOrMidPriceReady(param: AdContract.BannerParam, s: String?): AdContract.AdInfoMessage? {
        // A blank or null s uses the unfiltered check.
        return (if (s.isNullOrBlank()) {
            getBanner(param).isHighOrMidPriceReady()
        } else {
            getBanner(param).isHighOrMidPriceReady(s)
        })?.let {
            it.toAdInfoMessage()
        }
    }

    override fun loadAd(param: AdContract.BannerParam, flag: Boolean, s: String?) {
        loadBanner(param, flag, s)
    }

    override fun isLoadComplete(param: AdContract.BannerParam): Boolean {
        return getBanner(param).isLoadComplete()
    }

    override fun isReady(param: AdContract.BannerParam, s: String?): AdContract.AdInfoMessage? {
        return (if (s.isNullOrBlank()) {
            getBanner(param).isReady()
        } else {
            getBanner(param).isReady(s)
        })?.let {
            it.toAdInfoMessage()
        }
    }

    override fun shouldShow(param: AdContract.BannerParam, positionId: String) {
        getBanner(param).shouldShow(positionId)
    }

    override fun destroy(param: AdContract.BannerParam) {
        getBanner(param).destroy()
    }

    override fun stopAutoLoad(param: AdContract.BannerParam) {
        getBanner(param).stopAutoLoad()
    }

    /**
     * The key joins placement and type, so placement p1 with type 2 gives p1_banner_type_2, and
     * the same placement with another type gets its own banner.
     */
    private fun getBanner(param: AdContract.BannerParam) =
        bannerCache.getOrCreate("${param.placementId}_banner_type_${param.optBannerType}") { createBanner(param) }
    private fun createBanner(param: AdContract.BannerParam): OptBanner {
        return OptBanner(param.placementId, param.optBannerType.toOptBannerType())
    }

    private fun loadBanner(param: AdContract.BannerParam, flag: Boolean, s: String?) {
        getBanner(param).loadAd(flag, loadListener.toLoadListener(s))
    }
}
