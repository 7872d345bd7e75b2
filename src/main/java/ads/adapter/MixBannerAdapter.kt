/*
 * Bridges host calls for mixed banner ads onto OptMixBannerNative instances, one per placementId.
 * Every entry point resolves its instance through getOrCreateBanner, so the first call of any kind
 * for a placement creates it, and later calls reuse whatever bannerCache still holds. Each load
 * wraps loadListener into a new SDK listener. Readiness results are converted to AdInfoMessage,
 * and a null result stays null.
 */
package ads.adapter

import ixranix.SoftCache
import app.convert.toAdInfoMessage
import app.convert.toLoadListener
import com.jalvator.ads.optAdApi.ad.OptMixBannerNative
import adapi.AdContract.AdInfoMessage
import adapi.AdContract.AdPlacement
import adapi.AdContract.MixBannerHostApi
import adapi.AdContract.AdLoadCallbackApi

/**
 * BannerAd 接口的实现类。
 * 职责：
 * 1. 实现 BannerAd 接口。
 * 2. 按 placementId 缓存和管理 OptMixBannerNative 的实例。
 * 3. 将接口调用的参数转换给底层 SDK。
 */
class MixBannerAdapter(
    private val loadListener: AdLoadCallbackApi
) : MixBannerHostApi {
    /**
     * Keyed by placementId and shared by all methods, so load, readiness and destroy for the same
     * placementId act on the same instance while it stays cached.
     */
    private val bannerCache = SoftCache<OptMixBannerNative>()
    private fun createBanner(param: AdPlacement): OptMixBannerNative {
        val placementId: String = param.placementId
        val banner = OptMixBannerNative(
            placementId
        )
        return banner
    }


    /**
     * 真正执行加载动作的地方
     */
    fun loadBanner(param: AdPlacement, force: Boolean, positionId:String?) {
        val banner = getOrCreateBanner(param)
        // A new SDK listener is built from the shared loadListener on each load, using this call's
        // positionId.
        val optLoadListener = loadListener.toLoadListener(positionId)
        banner.loadAd(
            force,
            optLoadListener
        )
    }

    /**
     * 检查广告准备情况
     */
    override fun isReady2(param: AdPlacement, positionId:String?): AdInfoMessage? {
        // A null, empty or whitespace-only positionId uses the no-argument check. For example, ""
        // or " " calls isReady(), while "home" calls isReady("home").
        val info = if (!positionId.isNullOrBlank()) {
            getOrCreateBanner(param).isReady(positionId)
        } else {
            getOrCreateBanner(param).isReady()
        }
        return info?.toAdInfoMessage()
    }

    override fun shouldShow2(param: AdPlacement, positionId: String) {
        getOrCreateBanner(param).shouldShow(positionId)
    }

    /**
     * 执行加载。
     */
    override fun loadAd2(
        param: AdPlacement,
        force: Boolean?,
        positionId:String?
    ) {
        // A null force from Dart loads unforced.
        loadBanner(param, force ?: false,positionId)
    }

    /**
     * 停止自动加载
     */
    override fun stopAutoLoad2(param: AdPlacement) {
        val banner = getOrCreateBanner(param)
        banner.stopAutoLoad()
    }

    /**
     * 检查是否加载完成
     */
    override fun isLoadComplete5(param: AdPlacement): Boolean {
        return checkLoadComplete(param)
    }

    /**
     * 销毁 Banner
     */
    override fun destroy2(param: AdPlacement) {
        // This resolves through the cache like every other call, so a placementId with no cached
        // instance gets one created and then destroyed.
        val banner = getOrCreateBanner(param)
        banner.destroy()
    }

    /**
     * 检查高中价格广告是否准备好
     */
    override fun isHighOrMidPriceReady2(param: AdPlacement, positionId:String?): AdInfoMessage? {
        val info = if (!positionId.isNullOrBlank()) {
            getOrCreateBanner(param).isHighOrMidPriceReady(positionId)
        } else {
            getOrCreateBanner(param).isHighOrMidPriceReady()
        }
        return info?.toAdInfoMessage()
    }

    /**
     * createBanner reads only placementId, so two AdPlacement values with the same placementId
     * share one instance.
     */
    fun getOrCreateBanner(param: AdPlacement): OptMixBannerNative {
        return bannerCache.getOrCreate(param.placementId) { createBanner(param) }
    }
    fun checkLoadComplete(param: AdPlacement): Boolean {
        return getOrCreateBanner(param).isLoadComplete()
    }
}
