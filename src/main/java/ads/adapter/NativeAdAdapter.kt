/*
 * Maps host calls for native ads onto OptNative instances cached by placementId. Each call first
 * resolves its instance through getOrCreateNative, which creates one on first use. Every load
 * builds an SDK load listener from loadListener and positionId. Readiness queries return the SDK
 * info converted to AdInfoMessage, or null when the SDK returns null.
 */
package ads.adapter

import ixranix.SoftCache
import app.convert.toAdInfoMessage
import app.convert.toLoadListener
import com.jalvator.ads.optAdApi.ad.OptNative
import adapi.AdContract.AdInfoMessage
import adapi.AdContract.AdPlacement
import adapi.AdContract.AdLoadCallbackApi
import adapi.AdContract.NativeHostApi

/**
 * NativeAd2 接口的实现类。
 */
class NativeAdAdapter(
    private val loadListener: AdLoadCallbackApi
) : NativeHostApi {
    /**
     * Shared by every method here, so an instance created by a readiness check is the one a later
     * load or destroy uses, as long as it stays cached.
     */
    private val nativeCache = SoftCache<OptNative>()
    private fun createNative(param: AdPlacement): OptNative {
        val placementId: String = param.placementId
        val native = OptNative(
           placementId
        )
        return native
    }

    /**
     * 真正执行加载动作的地方
     */
    fun loadNative(param: AdPlacement, force: Boolean, positionId:String?) {
        val native = getOrCreateNative(param)
        val optLoadListener = loadListener.toLoadListener(positionId)
        native.loadAd(
            force,
            optLoadListener
        )
    }

    /**
     * 检查广告准备情况
     */
    override fun isReady3(param: AdPlacement, positionId:String?): AdInfoMessage? {
        // A blank positionId selects the no-argument overload: null, "" and " " all call
        // isReady(), and any other text is passed through.
        val info = if (!positionId.isNullOrBlank()) {
            getOrCreateNative(param).isReady(positionId)
        } else {
            getOrCreateNative(param).isReady()
        }
        return info?.toAdInfoMessage()
    }

    override fun shouldShow3(param: AdPlacement, positionId: String) {
        getOrCreateNative(param).shouldShow(positionId)
    }

    /**
     * 执行加载。
     */
    override fun loadAd3(
        param: AdPlacement,
        force: Boolean?,
        positionId:String?
    ) {
        // A null force from Dart loads unforced.
        loadNative(param, force ?: false,positionId)
    }

    /**
     * 停止自动加载
     */
    override fun stopAutoLoad3(param: AdPlacement) {
        val native = getOrCreateNative(param)
        native.stopAutoLoad()
    }

    /**
     * 检查是否加载完成
     */
    override fun isLoadComplete6(param: AdPlacement): Boolean {
        return checkLoadComplete(param)
    }

    /**
     * 销毁 Native
     */
    override fun destroy3(param: AdPlacement) {
        val native = getOrCreateNative(param)
        native.destroy()
    }

    /**
     * 检查高中价格广告是否准备好
     */
    override fun isHighOrMidPriceReady3(param: AdPlacement, positionId:String?): AdInfoMessage? {
        // This applies the same blank test as isReady3, here to the high-or-mid price check.
        val info = if (!positionId.isNullOrBlank()) {
            getOrCreateNative(param).isHighOrMidPriceReady(positionId)
        } else {
            getOrCreateNative(param).isHighOrMidPriceReady()
        }
        return info?.toAdInfoMessage()
    }

    fun getOrCreateNative(param: AdPlacement): OptNative {
        // Only placementId keys the cache, and createNative reads nothing else from param.
        return nativeCache.getOrCreate(param.placementId) { createNative(param) }
    }
    fun checkLoadComplete(param: AdPlacement): Boolean {
        return getOrCreateNative(param).isLoadComplete()
    }
}
