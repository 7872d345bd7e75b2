/*
 * Serves reward ads by routing loads, readiness checks, stop, destroy and display to an OptReward,
 * which is resolved from rewardCache by placementId and created on first use. Besides loading, it
 * shows ads, which needs an activity from ActivityHolder and a show listener converted from
 * showListener. Load and show listeners are built on each call from the shared callback objects.
 */
package ads.adapter

import ixranix.SoftCache
import app.convert.toAdInfoMessage
import app.convert.toLoadListener
import app.convert.toShowListener
import com.jalvator.ads.optAdApi.ad.OptReward
import com.jalvator.ads.optAdApi.bean.OptAdSceneType
import adapi.AdContract.AdInfoMessage
import adapi.AdContract.AdPlacement
import adapi.AdContract.AdLoadCallbackApi
import adapi.AdContract.RewardHostApi
import adapi.AdContract.AdShowCallbackApi

/**
 * RewardAd 接口的实现类。
 */
class RewardAdAdapter(
    private val showListener: AdShowCallbackApi,
    private val loadListener: AdLoadCallbackApi
) : ActivityHolder(), RewardHostApi {
    /**
     * Holds one OptReward per placementId, shared by the load, check, show and destroy paths.
     */
    private val rewardCache = SoftCache<OptReward>()
    private fun createReward(param: AdPlacement): OptReward {
        val placementId: String = param.placementId
        val reward = OptReward(
           placementId
        )
        return reward
    }

    /**
     * 真正执行加载动作的地方
     */
    fun loadReward(param: AdPlacement, force: Boolean, positionId:String?) {
        val reward = getOrCreateReward(param)
        // Built per call with this positionId, so each load gets its own listener.
        val optLoadListener = loadListener.toLoadListener(positionId)
        reward.loadAd(
            force,
            optLoadListener
        )
    }

    /**
     * 检查广告准备情况
     */
    override fun isReady4(param: AdPlacement, positionId:String?): AdInfoMessage? {
        // A null, "" or whitespace-only positionId calls isReady() with no argument, while
        // "level_end" would call isReady("level_end").
        val info = if (!positionId.isNullOrBlank()) {
            getOrCreateReward(param).isReady(positionId)
        } else {
            getOrCreateReward(param).isReady()
        }
        return info?.toAdInfoMessage()
    }

    override fun shouldShow4(param: AdPlacement, positionId: String) {
        getOrCreateReward(param).shouldShow(positionId)
    }

    /**
     * 执行加载。
     */
    override fun loadAd4(
        param: AdPlacement,
        force: Boolean?,
        positionId:String?
    ) {
        // A null force from Dart loads unforced.
        loadReward(param, force ?: false,positionId)
    }

    /**
     * 停止自动加载
     */
    override fun stopAutoLoad4(param: AdPlacement) {
        val reward = getOrCreateReward(param)
        reward.stopAutoLoad()
    }

    /**
     * 检查是否加载完成
     */
    override fun isLoadComplete7(param: AdPlacement): Boolean {
        return checkLoadComplete(param)
    }

    /**
     * 销毁 Reward
     */
    override fun destroy4(param: AdPlacement) {
        // This goes through the cache, so destroying a placementId that was never used first
        // creates its OptReward.
        val reward = getOrCreateReward(param)
        reward.destroy()
    }

    /**
     * 检查高中价格广告是否准备好
     */
    override fun isHighOrMidPriceReady4(param: AdPlacement, positionId:String?): AdInfoMessage? {
        val info = if (!positionId.isNullOrBlank()) {
            getOrCreateReward(param).isHighOrMidPriceReady(positionId)
        } else {
            getOrCreateReward(param).isHighOrMidPriceReady()
        }
        return info?.toAdInfoMessage()
    }

    override fun show2(param: AdPlacement, positionId: String) {
        // With no held activity, nothing is shown and showListener gets no call from here. The
        // lambda's reward parameter is the activity, not the OptReward.
        activity?.let { reward ->
            getOrCreateReward(param).show(
                reward,
                positionId,
                OptAdSceneType.REWARD,
                showListener.toShowListener(),
            )
        }
    }

    fun getOrCreateReward(param: AdPlacement): OptReward {
        // The lambda runs only on a cache miss, and createReward reads only placementId from
        // param.
        return rewardCache.getOrCreate(param.placementId) { createReward(param) }
    }
    fun checkLoadComplete(param: AdPlacement): Boolean {
        return getOrCreateReward(param).isLoadComplete()
    }
}
