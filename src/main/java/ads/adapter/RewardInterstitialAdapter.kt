/*
 * Handles reward interstitial ads by routing every host call to an OptRewardInterstitial held in
 * rewardInterstitialCache under its placementId, created on first use through
 * getOrCreateRewardInterstitial. Loading passes an SDK listener made from loadListener and the
 * call's positionId. Readiness queries convert the SDK info to AdInfoMessage. Showing needs the
 * activity kept by ActivityHolder plus a listener made from showListener. Because any call can
 * create the instance, a readiness check, stop or destroy may be what first creates it.
 */
package ads.adapter

import ixranix.SoftCache
import app.convert.toAdInfoMessage
import app.convert.toLoadListener
import app.convert.toShowListener
import com.jalvator.ads.optAdApi.ad.OptRewardInterstitial
import com.jalvator.ads.optAdApi.bean.OptAdSceneType
import adapi.AdContract.AdInfoMessage
import adapi.AdContract.AdPlacement
import adapi.AdContract.AdLoadCallbackApi
import adapi.AdContract.RewardInterstitialApi
import adapi.AdContract.AdShowCallbackApi

/**
 * RewardInterstitialAd 接口的实现类。
 */
class RewardInterstitialAdapter(
    private val showListener: AdShowCallbackApi,
    private val loadListener: AdLoadCallbackApi
) : ActivityHolder(), RewardInterstitialApi {
    /**
     * Shared by all methods, so show3 displays from the same instance that loadAd5 loaded for that
     * placementId, as long as it is still cached.
     */
    private val rewardInterstitialCache = SoftCache<OptRewardInterstitial>()
    private fun createRewardInterstitial(param: AdPlacement): OptRewardInterstitial {
        val placementId: String = param.placementId
        val rewardInterstitial = OptRewardInterstitial(placementId)
        return rewardInterstitial
    }

    /**
     * 真正执行加载动作的地方
     */
    fun loadRewardInterstitial(param: AdPlacement, force: Boolean, positionId:String?) {
        val rewardInterstitial = getOrCreateRewardInterstitial(param)
        val optLoadListener = loadListener.toLoadListener(positionId)
        rewardInterstitial.loadAd(
            force,
            optLoadListener
        )
    }

    /**
     * 检查广告准备情况
     */
    override fun isReady5(param: AdPlacement, positionId:String?): AdInfoMessage? {
        // The blank test sends null, "" and " " to isReady(), while any other value, such as
        // "menu", calls isReady("menu"). A null info becomes a null AdInfoMessage.
        val info = if (!positionId.isNullOrBlank()) {
            getOrCreateRewardInterstitial(param).isReady(positionId)
        } else {
            getOrCreateRewardInterstitial(param).isReady()
        }
        return info?.toAdInfoMessage()
    }

    override fun shouldShow5(param: AdPlacement, positionId: String) {
        getOrCreateRewardInterstitial(param).shouldShow(positionId)
    }

    /**
     * 执行加载。
     */
    override fun loadAd5(
        param: AdPlacement,
        force: Boolean?,
        positionId:String?
    ) {
        // A null force from Dart loads unforced.
        loadRewardInterstitial(param, force ?: false,positionId)
    }

    /**
     * 停止自动加载
     */
    override fun stopAutoLoad5(param: AdPlacement) {
        val rewardInterstitial = getOrCreateRewardInterstitial(param)
        rewardInterstitial.stopAutoLoad()
    }

    /**
     * 检查是否加载完成
     */
    override fun isLoadComplete8(param: AdPlacement): Boolean {
        return checkLoadComplete(param)
    }

    /**
     * 销毁 RewardInterstitial
     */
    override fun destroy5(param: AdPlacement) {
        val rewardInterstitial = getOrCreateRewardInterstitial(param)
        rewardInterstitial.destroy()
    }

    /**
     * 检查高中价格广告是否准备好
     */
    override fun isHighOrMidPriceReady5(param: AdPlacement, positionId:String?): AdInfoMessage? {
        val info = if (!positionId.isNullOrBlank()) {
            getOrCreateRewardInterstitial(param).isHighOrMidPriceReady(positionId)
        } else {
            getOrCreateRewardInterstitial(param).isHighOrMidPriceReady()
        }
        return info?.toAdInfoMessage()
    }

    override fun show3(param: AdPlacement, positionId: String) {
        // With no activity, the call returns without showing. The lambda's rewardInterstitial
        // parameter is that activity, and the scene type passed is OptAdSceneType.REWARD, the same
        // as for plain reward ads.
        activity?.let { rewardInterstitial ->
            getOrCreateRewardInterstitial(param).show(
                rewardInterstitial,
                positionId,
                OptAdSceneType.REWARD,
                showListener.toShowListener(),
            )
        }
    }

    fun getOrCreateRewardInterstitial(param: AdPlacement): OptRewardInterstitial {
        // createRewardInterstitial reads only placementId, so placements that differ in other
        // fields share one instance.
        return rewardInterstitialCache.getOrCreate(param.placementId) { createRewardInterstitial(param) }
    }
    fun checkLoadComplete(param: AdPlacement): Boolean {
        return getOrCreateRewardInterstitial(param).isLoadComplete()
    }
}
