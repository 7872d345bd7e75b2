/*
 * Wraps a Mintegral interstitial. load requires the registry's Mintegral entry to be a
 * MintegralBidding and refuses an adId still present in the shared AdLookup loaded set. It then
 * builds a bid or plain handler with a MintegralInterstitialListener and runs InterstitialLoadTask
 * on the main thread. The listener adds the adId to that set once resources load; show, destroy
 * and the listener's show and failure callbacks remove it, so the set blocks repeat loads of one
 * adId. show plays whichever handler InterstitialHandlers holds, and destroy drops it and finishes
 * an open activity from the com.mbridge.msdk package.
 */
package ads.mintegral

import kotlinx.coroutines.Dispatchers
import android.app.Activity
import com.mbridge.msdk.newinterstitial.out.MBBidNewInterstitialHandler
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler
import ad.load.AlgorithmLogger
import app.context.AppContextProvider
import ads.config.AdSdk
import debug.DebugFlags
import ads.logging.LogHelper
import ads.mediation.AltAdEventForwarder
import ads.platform.AdCacheRegistry
import ads.wrapper.RewardedWrapper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.HashMap
import com.jalvator.ads.optAdApi.bean.OptAdPlatform

/**
 * Mintegral SDK interstitial ad wrapper.
 *
 * Uses [MBNewInterstitialHandler] or [MBBidNewInterstitialHandler] depending
 * on whether a bid token is present. Delegates SDK callbacks to
 * [MintegralInterstitialListener].
 */
class MintegralInterstitialAd(
    iAdsAction: AltAdEventForwarder,
) : RewardedWrapper(iAdsAction) {

    var adId: String? = null
    var tag: String? = null
    @JvmField
    var adHandler: InterstitialHandlers? = null

    override fun load(adId: String, exMap: HashMap<String, Any?>) {
        this.adId = adId
        tag = exMap["a7Gd1nM4qX"] as? String ?: adId
        if (DebugFlags.enabled) AlgorithmLogger.appendAndLog(StringBuilder("["), tag, "] [Mintegral] [插页] 开始加载，adId：", adId, "third")

        val cachedAd = AdCacheRegistry.get(OptAdPlatform.MINTEGRAL)
        // Any other registry entry, including null, is reported through notifyShowError with
        // -2006, and nothing is loaded.
        if (cachedAd is MintegralBidding) {
            val currentAdId = this.adId
            // A null adId, a missing cache or a missing set all count as not loaded, because the
            // ?. chain yields null and null == true is false.
            val adLoaded = if (currentAdId != null) {
                AdLookup.getCachedAd()?.loadedAdIds?.contains(currentAdId) == true
            } else {
                false
            }
            // An adId still in the set means an earlier load was never shown or cleared, so this
            // request is rejected.
            if (adLoaded) {
                if (DebugFlags.enabled) AlgorithmLogger.appendAndLog(StringBuilder("["), tag, "] [Mintegral] [插页] ad has loaded adId：", adId, "third")
                notifyShowError(-2006, "load Interstitial exception, platformId= 14 error: ad has loaded adId: $adId")
                return
            }
            val context = AppContextProvider.getInstance().context
            val bidTokenStr = exMap["x9Kp2mQ7wN"]?.toString() ?: ""
            // isBlank treats "", the default for a missing entry, and whitespace-only text alike;
            // for example, " " selects the plain handler.
            val canBid = !bidTokenStr.isBlank()
            if (canBid) {
                val newInterstitialHandler = MBBidNewInterstitialHandler(context, "", adId)
                newInterstitialHandler.setInterstitialVideoListener(MintegralInterstitialListener(this))
                // The two branches differ only in handler class. The mute argument follows AdSdk's
                // app-wide flag as it is read here, at load time.
                if (AdSdk.getInstance().isMuted) {
                    newInterstitialHandler.playVideoMute(1)
                } else {
                    newInterstitialHandler.playVideoMute(2)
                }
                adHandler = InterstitialHandlers(newInterstitialHandler)
            } else {
                val newInterstitialHandler = MBNewInterstitialHandler(context, "", adId)
                newInterstitialHandler.setInterstitialVideoListener(MintegralInterstitialListener(this))
                if (AdSdk.getInstance().isMuted) {
                    newInterstitialHandler.playVideoMute(1)
                } else {
                    newInterstitialHandler.playVideoMute(2)
                }
                adHandler = InterstitialHandlers(newInterstitialHandler)
            }
            // The task runs after adHandler is assigned and gets canBid and the token along with
            // this wrapper.
            CoroutineScope(Dispatchers.Main).launch {
                InterstitialLoadTask(canBid, this@MintegralInterstitialAd, bidTokenStr).run()
            }
        } else {
            notifyShowError(-2006, "load Interstitial exception, platformId= 14 error: adPlatform error adId: $adId")
        }
    }

    override fun canShow(curActivity: Activity): Boolean = false

    override fun show(activity: Activity, exMap: HashMap<String, Any?>): Boolean {
        // The adId is removed before anything else, so the same adId can be loaded again even when
        // this show returns false.
        adId?.let { AdLookup.getCachedAd()?.loadedAdIds?.remove(it) }
        LogHelper.appendAndLog(StringBuilder("[").append(tag).append("] [Mintegral] [插页] 开始调用show，adId："), adId, "third")

        if (adHandler == null) {
            return false
        } else {
            LogHelper.appendAndLog(StringBuilder("[").append(tag).append("] [Mintegral] [插页] 开始show，adId："), adId, "third")
            // The plain handler is tried first and the bid handler uses showFromBid. If neither is
            // set, nothing is shown but true is still returned.
            if (adHandler!!.interstitialHandler != null) {
                adHandler!!.interstitialHandler!!.show()
            } else if (adHandler!!.bidInterstitialHandler != null) {
                adHandler!!.bidInterstitialHandler!!.showFromBid()
            }
        }
        return true
    }

    override fun destroy() {
        adId?.let { AdLookup.getCachedAd()?.loadedAdIds?.remove(it) }
        adHandler?.let { adHandler = null }
        val curActivity = AppContextProvider.getInstance().activity
        // Only a foreground activity from the SDK's package that is not already finishing is
        // closed; in that case notifyAdClosed is reported from here.
        if (curActivity != null &&
            !curActivity.isFinishing &&
            curActivity.javaClass.name.startsWith("com.mbridge.msdk")
        ) {
            curActivity.finish()
            notifyAdClosed()
        }
    }
}
