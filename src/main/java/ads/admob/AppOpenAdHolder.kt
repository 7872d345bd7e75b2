/*
 * Wraps an AdMob app-open ad for the mediation layer. load stores the id, a display name, an
 * expected ecpm and extra info from exMap, then asks showTracker whether loading may go on. If it
 * may, load launches AdmobAppOpenLoadAction on the main dispatcher. show works only once appOpenAd
 * is set: it attaches a paid-event listener, which turns AdMob revenue into a result for
 * notifyTokenReady and may feed the dynamic floor manager, and a full-screen callback, then
 * displays the ad. destroy drops the reference, so show returns false afterwards.
 */
package ads.admob

import kotlinx.coroutines.Dispatchers
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.appopen.AppOpenAd
import com.jalvator.ads.admanager.log.AdLog
import ads.config.AdSdk
import ads.logging.LogHelper
import ads.mediation.SplashAdEventForwarder
import ads.util.AdType
import ads.wrapper.InterstitialWrapper
import android.app.Activity
import kotlin.random.Random
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import ads.floor.AdDynamicFloorManager
import ads.floor.FloorLevelCalculator
import app.context.AppContextProvider
import debug.DebugFlags

class AppOpenAdHolder(iAdsAction: SplashAdEventForwarder) : InterstitialWrapper(iAdsAction) {

    var appOpenAd: AppOpenAd? = null

    var adId: String = ""
    var adSourceId: String = ""
    /**
     * -1.0 means no expected price was given; only a positive value lets paid events reach the
     * floor manager in show.
     */
    var ecpm = -1.0
    @JvmField
    var ecpmText = ""
    /**
     * Holds a floor level, not a price: show compares it with FloorLevelCalculator.levelOf of each
     * paid value.
     */
    var lastEcpm = -1.0
    @JvmField
    var sdkName = ""
    var extraInfo = ""
    val ecpmHelper = AdmobEcpmReader()

    val showTracker = AdBlockGuard(5, if (DebugFlags.enabled) "开屏" else "", AdType.TYPE_OPEN)

    override fun load(adId: String, exMap: HashMap<String, Any?>) {
        this.adId = adId
        // Falls back to adId when the entry is missing, so the tracker and logs always get a name.
        sdkName = exMap["a7Gd1nM4qX"]?.toString() ?: adId
        // When the tracker declines, load returns without any callback, so nothing is reported for
        // this request.
        if (!showTracker.shouldLoad(adId, sdkName, this)) {
            return
        }

        // try read ecpm
        try {
            // A missing entry leaves the text empty and ecpm at -1.0. The value is in hundredths,
            // so "250" gives 2.5.
            this.ecpmText = exMap["v4Rt8hJ1sL"]?.toString() ?: ""
            if (ecpmText.isNotEmpty()) {
                ecpm = ecpmText.toDouble() / 100.0
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        // A value that is not a String becomes an empty string rather than being converted.
        extraInfo = (exMap["e2Hj9vR3kT"] as? String) ?: ""

        val context = AppContextProvider.getInstance().context
        if (context != null) {
            // The load action runs in GlobalScope on the main dispatcher, so load returns before
            // loading ends and the work is not tied to any caller's scope.
            GlobalScope.launch(Dispatchers.Main) { AdmobAppOpenLoadAction(this@AppOpenAdHolder, adId, context).run() }
        } else {
            // Without an application context no load starts, and code -2006 is reported through
            // notifyShowError instead.
            notifyShowError(-2006, "context null")
        }
    }

    override fun canShow(curActivity: Activity): Boolean {
        // Finish the AdMob AdActivity if it is the current activity
        val className = curActivity.javaClass.name
        // Returns true only after finishing a still-running activity whose class name contains
        // AdMob's AdActivity; any other activity gives false.
        if (className.contains("com.google.android.gms.ads.AdActivity") && !curActivity.isFinishing) {
            curActivity.finish()
            return true
        }

        return false
    }

    override fun show(activity: Activity): Boolean {
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(StringBuilder("[").append(sdkName).append("] [Admob] [开屏] 开始调用show，adId："), adId, "mediationSdk")
        }
        if (appOpenAd != null) {
            appOpenAd!!.onPaidEventListener = OnPaidEventListener {
                // adSourceId is filled lazily from the loaded adapter response on the first paid
                // event if it is still empty then.
                if (adSourceId.isEmpty()) {
                    adSourceId = appOpenAd?.responseInfo?.loadedAdapterResponseInfo?.adSourceId ?: ""
                }
                val result = AdmobHelper.toEcpmResult(it, ecpmHelper)
                // In debug mode a revenue of zero or less becomes Random.nextInt(100), a whole
                // number from 0 to 99, so the replaced value can still be 0.
                if (DebugFlags.enabled && AdSdk.getInstance().isDebugMode && result.adValue <= 0) {
                    result.adValue = Random.nextInt(100).toDouble()
                    AdLog.d("mediationSdk", "[Admob] [开屏] 测试广告生成随机展示ecpm = " + result.adValue)
                }
                // Revenue goes to the floor manager only when an expected price exists and the
                // paid value's level differs from lastEcpm.
                if (ecpm > 0 && FloorLevelCalculator.levelOf(result.adValue.toDouble()) != lastEcpm) {
                    AdDynamicFloorManager.getInstance().onRevenuePaid(adId, result.adValue.toDouble())
                }
                notifyTokenReady(result)
            }

            appOpenAd!!.fullScreenContentCallback = AdmobAppOpenFullScreenCallback(this)

            if (DebugFlags.enabled) {
                LogHelper.appendAndLog(StringBuilder("[").append(sdkName).append("] [Admob] [开屏] 开始show，adId："), adId, "mediationSdk")
            }
            // show returns true once the ad's show is called, before any content or impression
            // callback arrives.
            appOpenAd!!.show(activity)
            return true
        }

        return false
    }

    override fun destroy() {
        appOpenAd = null
    }
}
