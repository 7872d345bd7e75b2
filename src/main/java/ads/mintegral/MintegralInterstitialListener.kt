/*
 * Receives interstitial SDK callbacks and forwards them to the owning MintegralInterstitialAd,
 * logging each one with the owner's tag and adId. It also keeps the owner's adId in the shared
 * AdLookup loaded set: the adId is added on resource load success and removed on show, resource
 * load failure and show failure. MintegralInterstitialAd.load checks that set to refuse repeat
 * loads. The campaign-success, video-complete, end-card and reward-close callbacks are left empty.
 */
package ads.mintegral

import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.RewardInfo
import ad.load.AlgorithmLogger
import debug.DebugFlags
import ads.logging.LogHelper
import com.jalvator.ads.optAdApi.bean.OptAdPlatform

/**
 * Mintegral interstitial listener that forwards SDK callbacks to the
 * owning [MintegralInterstitialAd] instance.
 */
class MintegralInterstitialListener(
    val owner: MintegralInterstitialAd,
) : NewInterstitialListener {

    override fun onAdShow(mBridgeIds: MBridgeIds?) {
        // Once the ad is displayed the adId no longer counts as loaded; the show result passes
        // MINTEGRAL as both arguments.
        owner.adId?.let { AdLookup.getCachedAd()?.loadedAdIds?.remove(it) }
        if (DebugFlags.enabled) LogHelper.appendAndLog(StringBuilder("[").append(owner.tag).append("] [Mintegral] [插页] show成功，adId："), owner.adId, "third")
        owner.notifyShowResult(OptAdPlatform.MINTEGRAL, OptAdPlatform.MINTEGRAL)
    }

    override fun onAdClose(mBridgeIds: MBridgeIds?, rewardInfo: RewardInfo?) {
        if (DebugFlags.enabled) LogHelper.appendAndLog(StringBuilder("[").append(owner.tag).append("] [Mintegral] [插页] 关闭，adId："), owner.adId, "third")
        owner.notifyAdClosed()
    }

    override fun onAdClicked(mBridgeIds: MBridgeIds?) {
        if (DebugFlags.enabled) LogHelper.appendAndLog(StringBuilder("[").append(owner.tag).append("] [Mintegral] [插页] 点击，adId："), owner.adId, "third")
        owner.notifyAdClicked()
    }

    override fun onLoadCampaignSuccess(mBridgeIds: MBridgeIds?) {}

    /**
     * Readiness is signalled here rather than in onLoadCampaignSuccess, so notifyAdFinished fires
     * only once resources are available.
     */
    override fun onResourceLoadSuccess(mBridgeIds: MBridgeIds?) {
        owner.adId?.let { AdLookup.getCachedAd()?.loadedAdIds?.add(it) }
        if (DebugFlags.enabled) LogHelper.appendAndLog(StringBuilder("[").append(owner.tag).append("] [Mintegral] [插页] 加载成功，adId："), owner.adId, "third")
        owner.notifyAdFinished()
    }

    override fun onResourceLoadFail(mBridgeIds: MBridgeIds?, s: String?) {
        // Clearing the adId on failure keeps a retried load from being rejected as a duplicate;
        // the SDK message s is forwarded even if null.
        owner.adId?.let { AdLookup.getCachedAd()?.loadedAdIds?.remove(it) }
        if (DebugFlags.enabled) AlgorithmLogger.appendAndLog(StringBuilder("[").append(owner.tag).append("] [Mintegral] [插页] 加载失败，adId："), owner.adId, " message：", s, "third")
        owner.notifyShowError(-1, s)
    }

    override fun onVideoComplete(mBridgeIds: MBridgeIds?) {}

    override fun onEndcardShow(mBridgeIds: MBridgeIds?) {}

    override fun onShowFail(mBridgeIds: MBridgeIds, s: String?) {
        owner.adId?.let { AdLookup.getCachedAd()?.loadedAdIds?.remove(it) }
        if (DebugFlags.enabled) AlgorithmLogger.appendAndLog(StringBuilder("[").append(owner.tag).append("] [Mintegral] [插页] 展示失败，adId： "), owner.adId, "   message：", s, "third")
        // This signature declares mBridgeIds non-null, so unitId is read directly. The message
        // joins it with the SDK text, for example "adId = 123 | timeout".
        owner.notifyLoadError(-1, "adId = ${mBridgeIds.unitId} | $s")
    }

    override fun onAdCloseWithNIReward(mBridgeIds: MBridgeIds?, rewardInfo: RewardInfo?) {}
}
