/*
 * Loads and shows a Mintegral rewarded video through either a plain or a bidding handler. load
 * refuses in two cases: the platform registered for MINTEGRAL is not MintegralBidding, or adId is
 * already in the shared loadedAdIds set. Both cases report -2006 through notifyShowError.
 * Otherwise load builds the handler, attaches MintegralRewardListener and runs RewardVideoLoadTask
 * on an IO coroutine. canShow and destroy remove adId from that set, so the same id can be loaded
 * again afterwards.
 */
package ads.mintegral

import android.app.Activity
import com.mbridge.msdk.out.MBBidRewardVideoHandler
import com.mbridge.msdk.out.MBRewardVideoHandler
import ads.wrapper.SplashWrapper
import ads.mediation.RewardedAdEventForwarder
import ads.logging.LogHelper
import ad.load.AlgorithmLogger
import ads.config.AdSdk
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import debug.DebugFlags
import app.context.AppContextProvider
import ads.platform.AdCacheRegistry
import com.jalvator.ads.optAdApi.bean.OptAdPlatform

/**
 * Mintegral 激励视频广告实现
 * 校验：adId 在缓存中则拒绝
 */
class MintegralRewardVideoAd(iAdsAction: RewardedAdEventForwarder) : SplashWrapper(iAdsAction) {

    @JvmField
    var handlers: RewardVideoHolder? = null
    var adId: String? = null
    var unitId: String? = null

    override fun load(adId: String, exMap: HashMap<String, Any?>) {
        this.adId = adId
        this.unitId = exMap["a7Gd1nM4qX"] as? String ?: adId
        if (DebugFlags.enabled) {
            AlgorithmLogger.appendAndLog(StringBuilder("["), unitId, "] [Mintegral] [激励] 开始加载，adId：", adId, "third")
        }
        val adPlatform = AdCacheRegistry.get(OptAdPlatform.MINTEGRAL)
        // Loading continues only when platform 14 is MintegralBidding; otherwise it reports -2006.
        if (adPlatform is MintegralBidding) {
            // The shared set blocks a second load of an id it already contains. For example, while
            // "x" is in the set, loading "x" fails at once.
            val isLoaded = this.adId != null && AdLookup.getCachedAd()?.loadedAdIds?.contains(adId) == true
            if (isLoaded) {
                if (DebugFlags.enabled) {
                    AlgorithmLogger.appendAndLog(StringBuilder("["), unitId, "] [Mintegral] [激励] ad has loaded adId：", adId, "third")
                }
                notifyShowError(
                    -2006,
                    "load video exception, platformId= 14 error: ad has loaded adId: $adId"
                )
                return
            }
            val appContext = AppContextProvider.getInstance().context
            // A missing key or a blank value such as "" or "  " selects the plain
            // MBRewardVideoHandler. Any other text selects the bid handler and is passed to the
            // load task.
            val isNoBidding = exMap["x9Kp2mQ7wN"]?.toString()?.isBlank() ?: true
            
            // The mute flag follows the app-wide setting: 1 while the SDK is muted, 2 otherwise.
            val mediaMute = if (AdSdk.getInstance().isMuted()) 1 else 2
            
            if (isNoBidding) {
                val mbRewardVideoHandler = MBRewardVideoHandler(appContext, "", adId)
                mbRewardVideoHandler.playVideoMute(mediaMute)
                mbRewardVideoHandler.setRewardVideoListener(MintegralRewardListener(this))
                mbRewardVideoHandler.setRewardPlus(true)
                handlers = RewardVideoHolder(mbRewardVideoHandler)
            } else {
                val mbBidRewardVideoHandler = MBBidRewardVideoHandler(appContext, "", adId)
                mbBidRewardVideoHandler.playVideoMute(mediaMute)
                mbBidRewardVideoHandler.setRewardVideoListener(MintegralRewardListener(this))
                mbBidRewardVideoHandler.setRewardPlus(true)
                handlers = RewardVideoHolder(mbBidRewardVideoHandler)
            }
            // Loading runs on an IO coroutine, so load returns before the ad is ready. The task
            // gets the bidding flag and the token, or "" when there is none.
            CoroutineScope(Dispatchers.IO).launch {
                RewardVideoLoadTask(!isNoBidding, this@MintegralRewardVideoAd, exMap["x9Kp2mQ7wN"]?.toString() ?: "").run()
            }
        } else {
            notifyShowError(
                -2006,
                "load video exception, platformId= 14 error: adPlatform error adId: $adId"
            )
        }
    }

    override fun canShow(activity: Activity?): Boolean {
        if (activity == null) return false
        // The id is removed from the shared set before readiness is checked, so even a refused
        // show frees the id for a new load.
        adId?.let { id ->
            AdLookup.getCachedAd()?.loadedAdIds?.remove(id)
        }
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(StringBuilder("[").append(unitId).append("] [Mintegral] [激励] 开始调用show，adId："), adId, "third")
        }
        val holder = handlers ?: return false
        // Readiness is checked on whichever handler exists, the plain one first. A holder with
        // neither handler reports not ready.
        val isReady = when {
            holder.rewardVideoHandler != null -> holder.rewardVideoHandler?.isReady == true
            holder.bidRewardVideoHandler != null -> holder.bidRewardVideoHandler?.isBidReady == true
            else -> false
        }
        if (!isReady) return false

        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(StringBuilder("[").append(unitId).append("] [Mintegral] [激励] 开始show，adId："), adId, "third")
        }
        
        // Both calls use safe calls, so only the handler that exists starts playback. Returning
        // true means a show was requested, not that it played.
        holder.rewardVideoHandler?.show()
        
        holder.bidRewardVideoHandler?.showFromBid()
        return true
    }

    /**
     * Clears both listeners so the SDK no longer calls back into this instance, then drops the
     * holder so a later canShow returns false.
     */
    override fun destroy() {
        adId?.let { id ->
            AdLookup.getCachedAd()?.loadedAdIds?.remove(id)
        }
        handlers?.let {
            it.rewardVideoHandler?.setRewardVideoListener(null)
            it.bidRewardVideoHandler?.setRewardVideoListener(null)
        }
        handlers = null
    }
}
