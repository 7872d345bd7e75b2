/*
 * Translates Mintegral rewarded-video callbacks into notifications on the wrapping
 * MintegralRewardVideoAd. Video load success adds the adapter's adId to the cached ad's
 * loadedAdIds, while load failure, show and show failure remove it. The set therefore holds ids
 * that have loaded and not yet been shown. Each handled event logs when debug flags are on, then
 * calls an adapter notifier. Closing first reports the reward, then the close.
 */
package ads.mintegral

import ad.load.AlgorithmLogger
import ads.logging.LogHelper
import debug.DebugFlags
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.RewardInfo
import com.mbridge.msdk.out.RewardVideoListener
import com.jalvator.ads.optAdApi.bean.OptAdPlatform

class MintegralRewardListener(val adapter: MintegralRewardVideoAd) : RewardVideoListener {

    /**
     * Left empty, so the load is reported finished only in onVideoLoadSuccess.
     */
    override fun onLoadSuccess(ids: MBridgeIds?) {
    }

    override fun onVideoLoadSuccess(ids: MBridgeIds?) {
        val adId = adapter.adId
        if (adId != null) {
            // If getCachedAd returns null, the id is not recorded and the notification still
            // follows.
            val cached = AdLookup.getCachedAd()
            cached?.loadedAdIds?.add(adId)
        }
        if (DebugFlags.enabled) LogHelper.appendAndLog(StringBuilder().append("[").append(adapter.unitId).append("] [Mintegral] [\u6fc0\u52b1] \u52a0\u8f7d\u6210\u529f\uff0cadId\uff1a"), adapter.adId, "third")
        adapter.notifyAdFinished()
    }

    override fun onVideoLoadFail(ids: MBridgeIds?, message: String?) {
        val adId = adapter.adId
        if (adId != null) {
            val cached = AdLookup.getCachedAd()
            cached?.loadedAdIds?.remove(adId)
        }
        if (DebugFlags.enabled) AlgorithmLogger.appendAndLog(StringBuilder().append("[").append(adapter.unitId).append("] [Mintegral] [\u6fc0\u52b1] \u52a0\u8f7d\u5931\u8d25\uff0cadId\uff1a"), adapter.adId, " message\uff1a", message, "third")
        // Load failure is passed on through notifyShowError with code -1 and the SDK message.
        adapter.notifyShowError(-1, message)
    }

    override fun onAdShow(ids: MBridgeIds?) {
        val adId = adapter.adId
        if (adId != null) {
            val cached = AdLookup.getCachedAd()
            cached?.loadedAdIds?.remove(adId)
        }
        if (DebugFlags.enabled) LogHelper.appendAndLog(StringBuilder().append("[").append(adapter.unitId).append("] [Mintegral] [\u6fc0\u52b1] show\u6210\u529f\uff0cadId\uff1a"), adapter.adId, "third")
        adapter.notifyShowResult(OptAdPlatform.MINTEGRAL, OptAdPlatform.MINTEGRAL)
    }

    override fun onShowFail(ids: MBridgeIds?, message: String?) {
        val adId = adapter.adId
        if (adId != null) {
            val cached = AdLookup.getCachedAd()
            cached?.loadedAdIds?.remove(adId)
        }
        if (DebugFlags.enabled) AlgorithmLogger.appendAndLog(StringBuilder().append("[").append(adapter.unitId).append("] [Mintegral] [\u6fc0\u52b1] show\u5931\u8d25\uff0cadId\uff1a"), adapter.adId, " message\uff1a", message, "third")
        // Show failure is passed on through notifyLoadError with code 0.
        adapter.notifyLoadError(0, message)
    }

    override fun onVideoAdClicked(ids: MBridgeIds?) {
        adapter.notifyAdClicked()
    }

    override fun onVideoComplete(ids: MBridgeIds?) {
    }

    override fun onEndcardShow(ids: MBridgeIds?) {
    }

    override fun onAdClose(ids: MBridgeIds?, reward: RewardInfo?) {
        // Only an explicit true counts as earned, giving 1; a null reward or an incomplete view
        // gives 0.
        if (reward?.isCompleteView == true) {
            if (DebugFlags.enabled) LogHelper.appendAndLog(StringBuilder().append("[").append(adapter.unitId).append("] [Mintegral] [\u6fc0\u52b1] \u83b7\u5956\uff0cadId\uff1a"), adapter.adId, "third")
            adapter.notifyRewardEarned(1)
        } else {
            adapter.notifyRewardEarned(0)
        }
        if (DebugFlags.enabled) LogHelper.appendAndLog(StringBuilder().append("[").append(adapter.unitId).append("] [Mintegral] [\u6fc0\u52b1] \u5173\u95ed\uff0cadId\uff1a"), adapter.adId, "third")
        // The close is notified after the reward, so receivers see the reward result first.
        adapter.notifyAdClosed()
    }
}
