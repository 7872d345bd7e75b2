/*
 * Wraps a TradPlus TPReward behind the SplashWrapper interface as a reward ad. load picks an
 * optional locally stored strategy string and passes it to loadInternal. loadInternal records the
 * ids from the extras map and asks loader whether loading may go on. It builds the TPReward once
 * with its listeners and calls loadAd on every permitted load. canShow shows only a ready ad, and
 * destroy detaches and drops the instance. removeLoadedAdId edits the loadedAdIds set of the
 * TradPlus provider.
 */
package ads.tradplus

import ads.mediation.RewardedAdEventForwarder
import ads.wrapper.SplashWrapper
import ads.util.AdType
import android.app.Activity
import app.context.AppContextProvider
import com.jalvator.ads.admanager.log.AdLog
import com.jalvator.ads.optAdApi.bean.OptAdPlatform
import com.tradplus.ads.open.reward.TPReward
import debug.DebugFlags
import ad.load.AlgorithmLogger
import ads.logging.LogHelper
import ads.platform.AdCacheRegistry
import java.util.HashMap

class TradPlusRewardAd(iAdsAction: RewardedAdEventForwarder) : SplashWrapper(iAdsAction) {
    var rewardAd: TPReward? = null
    var price: Double = 0.0
    var adId: String = ""
    var extraInfo: String = ""
    var slotName: String = ""
    val stats = ListenerHolder()

    val loader = AdLoadGuard(
        4,
        if (DebugFlags.enabled) "激励" else "",
        AdType.TYPE_REWARD,
    )

    override fun load(adId: String, exMap: HashMap<String, Any>) {
        // Without an application context the method returns silently, with no error notified.
        val ctx = AppContextProvider.getInstance().context ?: return
        // A local strategy string is applied by loadInternal only when it creates a new TPReward
        // and the string is not blank.
        if (AdUtils.canUseLocalStrategy(adId)) {
            loadInternal(adId, exMap, AdUtils.readLocalStrategy(ctx, adId))
        } else {
            loadInternal(adId, exMap, null)
        }
    }

    override fun canShow(activity: Activity?): Boolean {
        activity ?: return false
        if (DebugFlags.enabled) LogHelper.appendAndLog(StringBuilder("[").append(slotName).append("] [Tradplus] [激励] 开始调用show，adId："), adId, "third")
        val ad = rewardAd
        // A missing or not-ready ad returns false without calling showAd.
        if (ad != null && ad.isReady) {
            if (DebugFlags.enabled) LogHelper.appendAndLog(StringBuilder("[").append(slotName).append("] [Tradplus] [激励] 开始show，adId："), adId, "third")
            rewardAd?.showAd(activity, null)
            return true
        }
        return false
    }

    override fun destroy() {
        // The listener is detached before onDestroy, and clearing rewardAd makes the next
        // loadInternal build a fresh TPReward.
        rewardAd?.setAdListener(null)
        rewardAd?.onDestroy()
        rewardAd = null
    }

    fun loadInternal(adId: String, map: HashMap<String, Any>, json: String?) {
        MetaPlacementSync.syncMetaPlacement(adId)
        this.adId = adId
        this.extraInfo = map["e2Hj9vR3kT"]?.toString() ?: ""
        this.slotName = map["a7Gd1nM4qX"] as? String ?: ""
        // When checkBlockLimit refuses, adId, extraInfo and slotName are already updated but
        // nothing is loaded.
        if (!loader.checkBlockLimit(adId, slotName, this)) return

        if (DebugFlags.enabled) AlgorithmLogger.appendAndLog(StringBuilder("["), slotName, "] [Tradplus] [激励] 开始加载，adId：", adId, "third")

        val ctx = AppContextProvider.getInstance().context
        if (ctx != null) {
            // One TPReward per wrapper: later loads reuse it and only trigger loadAd again.
            if (rewardAd == null) {
                rewardAd = TPReward(ctx, adId)
                json?.takeIf { it.isNotBlank() }?.let {
                    if (DebugFlags.enabled) AdLog.d("third", "[$slotName] [Tradplus] [激励 设置预置策略，adId：$adId, size：${it.length}")
                    rewardAd?.setDefaultConfig(it)
                }
                // A not-ready instance removes this adId from the provider's shared loaded set.
                if (rewardAd?.isReady == false) removeLoadedAdId()
                rewardAd?.setAutoLoadCallback(true)
                rewardAd?.setAdListener(TradPlusRewardListener(adId, this))
                rewardAd?.setAllAdLoadListener(LayerLoadListener(if (DebugFlags.enabled) "激励" else "", adId, slotName))
            } else if (rewardAd?.isReady == false) {
                removeLoadedAdId()
            }
            rewardAd?.let {
                it.loadAd()
                return
            }
        }
        // Reached only when the context is null, since otherwise rewardAd is non-null and the let
        // block returns.
        notifyShowError(-2006, "context null")
    }

    fun removeLoadedAdId() {
        val cache = AdCacheRegistry.get(OptAdPlatform.TRADPLUS)
        if (cache is TradPlusProvider) {
            cache.loadedAdIds.remove(adId)
        }
    }
}
