/*
 * Wraps an AdMob rewarded ad. load has the same flow as the app-open holder: name, tracker gate,
 * expected ecpm in hundredths, extra info, then AdmobRewardedLoadAction on the main dispatcher.
 * RewardedLoadCallback sets rewardedAd, adSourceId and lastEcpm when the load succeeds. canShow
 * does more than check: when an ad is present it installs the paid-event, full-screen and reward
 * listeners and shows the ad. The companion functions turn paid events and earned rewards into
 * notifications, and destroy clears rewardedAd so canShow returns false.
 */
package ads.admob

import kotlinx.coroutines.Dispatchers
import android.app.Activity
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.jalvator.ads.admanager.log.AdLog
import ads.config.AdSdk
import ads.logging.LogHelper
import ads.mediation.RewardedAdEventForwarder
import ads.util.AdType
import ads.wrapper.SplashWrapper
import kotlin.random.Random
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import ads.floor.AdDynamicFloorManager
import ads.floor.FloorLevelCalculator
import app.context.AppContextProvider
import debug.DebugFlags

class RewardedAdHolder(iAdsAction: RewardedAdEventForwarder) : SplashWrapper(iAdsAction) {

    var rewardedAd: RewardedAd? = null
    var adId: String = ""
    var adSourceId: String = ""
    /**
     * Stays -1.0 unless exMap supplies a price; RewardedLoadCallback and onPaidEvent act on the
     * floor manager only when it is positive.
     */
    var ecpm: Double = -1.0
    @JvmField
    var ecpmText = ""
    /**
     * Set by RewardedLoadCallback to the floor level of ecpm on a successful load; it is not a
     * price.
     */
    var lastEcpm = -1.0
    var sdkName = ""
    var extraInfo = ""

    val ecpmHelper = AdmobEcpmReader()

    val showTracker = AdBlockGuard(4, if (DebugFlags.enabled) "激励" else "", AdType.TYPE_REWARD)

    companion object {
        // Fills adSourceId if it is still empty, converts the AdValue through ecpmHelper, may
        // substitute a debug value, and always ends with notifyTokenReady.
        fun onPaidEvent(instance: RewardedAdHolder, adValue: AdValue) {
            if (instance.adSourceId.isEmpty()) {
                instance.adSourceId = instance.rewardedAd?.responseInfo?.loadedAdapterResponseInfo?.adSourceId ?: ""
            }
            val result = AdmobHelper.toEcpmResult(adValue, instance.ecpmHelper)
            if (DebugFlags.enabled && AdSdk.getInstance().isDebugMode && result.adValue <= 0) {
                result.adValue = Random.nextInt(100).toDouble()
                AdLog.d("mediationSdk", "[Admob] [激励] 测试广告生成随机展示ecpm = ${result.adValue}")
            }
            // Example: with ecpm 2.5, lastEcpm holds levelOf(2.5); a paid value on that same level
            // is not sent again, while one on another level goes to onRevenuePaid.
            if (instance.ecpm > 0 && FloorLevelCalculator.levelOf(result.adValue.toDouble()) != instance.lastEcpm) {
                AdDynamicFloorManager.getInstance().onRevenuePaid(instance.adId, result.adValue.toDouble())
            }
            instance.notifyTokenReady(result)
        }

        fun onRewardEarned(owner: RewardedAdHolder, rewardItem: RewardItem) {
            if (DebugFlags.enabled) {
                LogHelper.appendAndLog(StringBuilder("[Admob] [激励] 获奖，adId："), owner.adId, "third")
            }
            // Only the reward amount is passed on; the reward type in RewardItem is not used.
            owner.notifyRewardEarned(rewardItem.amount)
        }
    }

    override fun load(adId: String, exMap: HashMap<String, Any?>) {
        this.adId = adId
        sdkName = exMap["a7Gd1nM4qX"]?.toString() ?: adId
        // A declined load returns silently, with no error callback.
        if (!showTracker.shouldLoad(adId, sdkName, this)) {
            return
        }

        // try read ecpm
        try {
            // A missing entry leaves the text empty and ecpm at -1.0. Values are in hundredths,
            // so "250" gives 2.5.
            this.ecpmText = exMap["v4Rt8hJ1sL"]?.toString() ?: ""
            if (ecpmText.isNotEmpty()) {
                // 100.toFloat() is widened to Double in the division, so "250" still gives 2.5.
                ecpm = ecpmText.toDouble() / 100.toFloat()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        extraInfo = (exMap["e2Hj9vR3kT"] as? String) ?: ""

        val context = AppContextProvider.getInstance().context
        if (context != null) {
            GlobalScope.launch(Dispatchers.Main) { AdmobRewardedLoadAction(adId, this@RewardedAdHolder, context).run() }
        } else {
            // Without a context no load starts, and code -2006 is reported as an error.
            notifyShowError(-2006, "context null")
        }
    }

    /**
     * A null activity returns false before anything is logged or installed.
     */
    override fun canShow(activity: Activity?): Boolean {
        if (activity == null) {
            return false
        }
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(StringBuilder("[Admob] [激励] 开始调用show，adId："), adId, "third")
        }
        if (rewardedAd != null) {
            // Listeners are attached here at show time, not at load time, so paid events go
            // through the companion handler only for a shown ad.
            rewardedAd!!.onPaidEventListener = OnPaidEventListener {
                onPaidEvent(this, it)
            }

            rewardedAd!!.fullScreenContentCallback = RewardedFullScreenCallback(this)
            if (DebugFlags.enabled) {
                LogHelper.appendAndLog(StringBuilder("[Admob] [激励] 开始show，adId："), adId, "third")
            }
            val onUserEarnedRewardListener = OnUserEarnedRewardListener {
                onRewardEarned(this, it)
            }
            // The ad is shown inside canShow, and the true result means show was started, not that
            // an impression happened.
            rewardedAd!!.show(activity, onUserEarnedRewardListener)
            return true
        }

        return false
    }

    override fun destroy() {
        // Clearing the reference makes later canShow calls return false until a new load sets it
        // again.
        rewardedAd = null
    }
}
