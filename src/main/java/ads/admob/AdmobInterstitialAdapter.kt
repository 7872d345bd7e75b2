/*
 * Loads and shows one AdMob interstitial per adapter. load reads the log tag, floor price and
 * extra info from exMap, asks adSlot whether to go on, and starts AdmobInterstitialLoadAction on
 * the main dispatcher. AdmobInterstitialLoadCallback then fills mInterstitialAd, adSourceId,
 * ecpmCache and priceLevel. show attaches a paid-event listener that turns revenue into an ecpm
 * result, attaches an InterstitialFullScreenCallback, and shows the ad. destroy only drops the ad
 * reference.
 */
package ads.admob

import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import ads.config.AdSdk
import debug.DebugFlags
import app.context.AppContextProvider
import ads.floor.AdDynamicFloorManager
import ads.floor.FloorLevelCalculator
import ads.mediation.AltAdEventForwarder
import kotlin.random.Random
import ads.util.AdType
import ads.wrapper.RewardedWrapper
import android.app.Activity
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.jalvator.ads.admanager.log.AdLog

class AdmobInterstitialAdapter(iAdsAction: AltAdEventForwarder) : RewardedWrapper(iAdsAction) {
    // 广告对象
    var mInterstitialAd: InterstitialAd? = null
    // 传进来的 adId
    var adId = ""
    // latest loaded 的 adSourceId，初始为空字符串
    var adSourceId: String = ""
    // ecpm 分层逻辑相关，初始为 -1.0
    var bidPrice = -1.0
    /**
     * Raw floor text from exMap, kept next to the parsed bidPrice.
     */
    @JvmField
    var priceText = ""
    /**
     * Floor level of bidPrice, set by the load callback; the paid listener compares the paid
     * ecpm's level against it.
     */
    var priceLevel = -1.0
    // 通知返回、打印日志用
    @JvmField
    var logTag = ""

    var extraInfo = ""

    /**
     * Filled by the load callback and read again by the paid listener through
     * AdmobHelper.toEcpmResult.
     */
    val ecpmCache = AdmobEcpmReader()

    /**
     * The label is non-empty only when debug logging is enabled.
     */
    val adSlot = AdBlockGuard(2, if (DebugFlags.enabled) "插页" else "", AdType.TYPE_INTER)

    override fun load(adId: String, exMap: HashMap<String, Any>) {
        this.adId = adId
        val tagObj = exMap["a7Gd1nM4qX"]
        this.logTag = (tagObj?.toString() ?: adId)
        // When adSlot declines, load returns at this point without notifying anything itself.
        if (!adSlot.shouldLoad(adId, logTag, this)) return

        try {
            priceText = exMap["v4Rt8hJ1sL"]?.toString() ?: ""
            if (priceText.isNotEmpty()) {
                // The value is in hundredths, so text "250" becomes a floor of 2.5. Bad text
                // throws, the exception is only printed, and bidPrice keeps its previous value,
                // which is -1.0 on the first load.
                bidPrice = priceText.toDouble().div(100)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        // A value that is not a String becomes empty.
        this.extraInfo = exMap["e2Hj9vR3kT"] as? String ?: ""

        val wrapper = AppContextProvider.getInstance()
        val activity = wrapper.context
        // Without a context the load fails at once with code -2006.
        if (activity != null) {
            GlobalScope.launch(Dispatchers.Main) { AdmobInterstitialLoadAction(this@AdmobInterstitialAdapter, adId, activity).run() }
        } else {
            notifyShowError(-2006, "context null")
        }

    }

    override fun canShow(curActivity: Activity): Boolean {
        // Returns true only when it finishes a still-running activity from one of these ad SDKs;
        // any other activity, or one already finishing, gives false.
        if (curActivity.javaClass.name.contains("com.google.android.gms.ads.AdActivity") || curActivity.javaClass.name.contains("com.facebook.ads") || curActivity.javaClass.name.contains("com.mbridge.msdk")) {
            if (!curActivity.isFinishing) {
                curActivity.finish()
                return true
            }
        }
        return false
    }

    override fun show(activity: Activity, exMap: HashMap<String, Any>): Boolean {
        if (DebugFlags.enabled) {
            AdLog.d("third", "[$logTag] [Admob] [插页] 开始调用show，adId：$adId")
        }
        mInterstitialAd?.let {
            it.setOnPaidEventListener { adValue ->
                if (adSourceId.isEmpty()) {
                    adSourceId = mInterstitialAd?.responseInfo?.loadedAdapterResponseInfo?.adSourceId ?: ""
                }
                val ecpmResult = AdmobHelper.toEcpmResult(adValue, ecpmCache)
                // In debug mode only, a paid ecpm of zero or less is replaced by a random whole
                // value from 0 to 99, so test ads carry a price.
                if (DebugFlags.enabled && AdSdk.getInstance().isDebugMode() && ecpmResult.ecpm <= 0) {
                    ecpmResult.ecpm = Random.nextInt(100).toDouble()
                    AdLog.d("mediationSdk", "[Admob] [插页] 测试广告生成随机展示ecpm = ${ecpmResult.ecpm}")
                }
                // Revenue is reported to the floor manager only when a floor was set and the paid
                // ecpm lands in a different level from the floor, for example a 2.5 floor followed
                // by a much higher paid ecpm.
                if (bidPrice > 0 && FloorLevelCalculator.levelOf(ecpmResult.ecpm) != priceLevel) {
                    AdDynamicFloorManager.getInstance().onRevenuePaid(adId, ecpmResult.ecpm)
                }
                notifyTokenReady(ecpmResult)
            }

            it.setFullScreenContentCallback(InterstitialFullScreenCallback(this))

            if (DebugFlags.enabled) {
                AdLog.d("third", "[$logTag] [Admob] [插页] 开始show，adId：$adId")
            }
            // true means show was requested; the outcome arrives through the full-screen callback.
            it.show(activity)
            return true
        }
        return false
    }

    override fun destroy() {
        // The listeners set on the ad in show are not removed here.
        mInterstitialAd = null
    }
}
