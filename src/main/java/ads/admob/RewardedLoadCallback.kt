package ads.admob

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.jalvator.ads.admanager.log.AdLog
import com.jalvator.ads.optUtils.AdmobEcpmUtil
import ads.floor.AdDynamicFloorManager
import ads.floor.FloorLevelCalculator
import debug.DebugFlags

/**
 * Receives the result of a rewarded load for RewardedAdHolder. A failure reports a positive
 * configured ecpm to the floor manager and forwards the error. A success stores the ad and its
 * source id and reads a price from ecpmHelper, or from AdmobEcpmUtil when that is null. It then
 * reports a price through notifyPriceReceived and hands everything to
 * showTracker.collectAndReport.
 */
class RewardedLoadCallback(val adId: String, val owner: RewardedAdHolder) : RewardedAdLoadCallback() {

    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        if (owner.ecpm > 0) {
            AdDynamicFloorManager.getInstance().onLoadFailed(adId, owner.ecpm)
        }

        if (DebugFlags.enabled) {
            AdLog.d("third", "[Admob] [激励] 加载失败，adId：" + adId + " code：" + loadAdError.code + " message：" + loadAdError.message)
        }
        owner.notifyShowError(loadAdError.code, loadAdError.message)
    }

    override fun onAdLoaded(ad: RewardedAd) {
        if (DebugFlags.enabled) {
            AdLog.d("third", "[Admob] [激励] 加载成功，adId：" + adId + ", message：" + ad.responseInfo)
        }
        owner.rewardedAd = ad
        // adSourceId must be set before readEcpm and collectAndReport, which both take it; a
        // missing adapter response leaves it empty.
        owner.adSourceId = ad.responseInfo.loadedAdapterResponseInfo?.adSourceId ?: ""

        owner.ecpmHelper.readEcpm(adId, owner.adSourceId, ad.responseInfo)
        // A null price from ecpmHelper falls back to AdmobEcpmUtil's value for adId.
        val ecpm = owner.ecpmHelper.ecpm ?: AdmobEcpmUtil.getInstance().getEcpm(adId)
        var newEcpm = 0.0
        if (owner.ecpm > 0) {
            AdDynamicFloorManager.getInstance().onLoadSucceeded(adId, owner.ecpm)
            // Stores the level, not the price, for the level comparison in onPaidEvent.
            owner.lastEcpm = FloorLevelCalculator.levelOf(owner.ecpm)
            newEcpm = owner.ecpm
            // Example: configured 2.5 and read 1.8 reports 2.5; read 3.0 reports 3.0; on a tie the
            // read value is used.
            if (newEcpm > ecpm) {
                owner.notifyPriceReceived(newEcpm)
            } else {
                owner.notifyPriceReceived(ecpm)
                newEcpm = ecpm
            }
        } else {
            // With no configured price, a price is reported only when the read value is positive;
            // otherwise newEcpm stays 0.0.
            if (ecpm > 0) {
                owner.notifyPriceReceived(ecpm)
                newEcpm = ecpm
            }
        }
        // Runs on every successful load, passing newEcpm as 0.0 when no price was reported.
        owner.showTracker.collectAndReport(adId, owner.sdkName, ad, owner.adSourceId, owner.extraInfo, newEcpm, owner)
    }
}
