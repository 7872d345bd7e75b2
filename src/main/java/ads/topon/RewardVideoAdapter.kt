/*
 * Runs one TopOn rewarded-video placement. load() stores the ids, checks the block limit, and
 * creates or reuses a single ATRewardVideoAd with source and event listeners before requesting an
 * ad. canShow() plays the ad on the given activity only when it reports ready. clearCache()
 * removes the placement id from the TopOn platform's loading set. It runs during load when no ad
 * is ready and on each show attempt. destroy() drops the ad object so the next load starts from
 * scratch.
 */
package ads.topon

import app.context.AppContextProvider
import debug.DebugFlags
import ads.logging.LogHelper
import ads.mediation.RewardedAdEventForwarder
import ads.platform.AdCacheRegistry
import ads.util.AdType
import ads.wrapper.SplashWrapper
import android.app.Activity
import com.anythink.rewardvideo.api.ATRewardVideoAd
import com.jalvator.ads.admanager.log.AdLog
import com.jalvator.ads.optAdApi.bean.OptAdPlatform

class RewardVideoAdapter(iAdsAction: RewardedAdEventForwarder) : SplashWrapper(iAdsAction) {
    var rewardVideoAd: ATRewardVideoAd? = null
    val loadState = EcpmReporter()
    var price = 0.0
    var adId = ""
    var sceneId = ""
    var extraData: String = ""
    val loadChecker = AdBlockHandler(4, if (DebugFlags.enabled) "激励" else "", AdType.TYPE_REWARD)

    override fun load(adId: String, exMap: HashMap<String, Any>) {
        ToponInitializer.initPlatform(adId, false)
        this.adId = adId
        extraData = exMap["e2Hj9vR3kT"]?.toString() ?: ""
        sceneId = exMap["a7Gd1nM4qX"] as? String ?: adId

        if (!loadChecker.checkBlockLimit(adId, sceneId, this)) {
            return
        }

        val isDebug = DebugFlags.enabled
        if (isDebug) AdLog.d("third", "[Topon] [激励] 开始加载，adId：$adId")
        // Only the application context is used here, unlike the banner, which prefers the
        // activity.
        val context = AppContextProvider.getInstance().context ?: run {
            notifyShowError(-2006, "context null")
            return
        }

        if (null == rewardVideoAd) {
            rewardVideoAd = ATRewardVideoAd(context, this.adId)
            // Checked right after creation as well as on reuse, so the loading id is cleared
            // whenever no ad is ready before load().
            if (!rewardVideoAd!!.isAdReady) {
                clearCache()
            }
            rewardVideoAd?.setLocalExtra(exMap)
            rewardVideoAd?.setAdSourceStatusListener(RewardedSourceListener(this, adId))
            rewardVideoAd?.setAdListener(RewardVideoListener2(this, adId))
        } else if (!rewardVideoAd!!.isAdReady) {
            clearCache()
        }
        rewardVideoAd?.load() ?: notifyShowError(-2006, "context null")

    }

    override fun canShow(activity: Activity?): Boolean {
        // A null activity skips this whole block and returns false.
        activity?.apply {
            notifyLoadFailed("")
            clearCache()
            val isDebug = DebugFlags.enabled
            if (isDebug) LogHelper.appendAndLog(StringBuilder("[Topon] [激励] 开始调用show，adId："), adId, "third")
            // When the ad is not ready, nothing is shown and false is returned.
            return if (rewardVideoAd?.isAdReady == true) {
                if (isDebug) LogHelper.appendAndLog(StringBuilder("[Topon] [激励] 开始show，adId："), adId, "third")
                rewardVideoAd?.show(activity)
                true
            } else {
                false
            }
        }
        return false
    }

    override fun destroy() {
        // Clears the listener and drops the reference, so the next load() creates a new ad object.
        rewardVideoAd?.setAdListener(null)
        rewardVideoAd = null
    }

    // Removes this placement from the TopOn platform's set of loading ids
    fun clearCache() {
        val platform = AdCacheRegistry.get(OptAdPlatform.TOPON)
        if (platform is ToponInitializer2) {
            platform.loadingAdIds.remove(adId)
        }
    }
}
