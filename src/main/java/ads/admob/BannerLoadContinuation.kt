/*
 * Creates the banner's AdView and sizes it as an anchored adaptive banner for the display width.
 * It then wires the load and paid-event listeners and starts the load with the banner's
 * collapsible mode and floor. Each paid event becomes an EcpmResult through
 * AdmobHelper.toEcpmResult, may be passed to AdDynamicFloorManager, and is forwarded through
 * notifyTokenReady.
 */
package ads.admob

import ads.config.AdSdk
import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.jalvator.ads.admanager.log.AdLog
import debug.DebugFlags
import ads.floor.AdDynamicFloorManager
import ads.floor.FloorLevelCalculator
import kotlin.random.Random

/**
 * Creates the adaptive banner view and starts loading it.
 */
fun BannerLoadContinuation(
    adUnitId: String,
    banner: AdmobBannerAdapter,
    context: Context, displayContext: Context,
) {
    if (DebugFlags.enabled) {
        AdLog.d(
            "third",
            "[Admob] [Banner] 开始加载，adId：${adUnitId} floorEcpmCent:${banner.floorEcpmCent}",
        )
    }
    try {
        // loaded is cleared, and a new AdView replaces any earlier one on the banner before
        // loading.
        banner.loaded = false
        banner.adView = AdView(context)

        // No per-unit spacing is configured, so this is always 0
        val spacing = emptyMap<String, Int>()[adUnitId] ?: 0
        if (DebugFlags.enabled) {
            AdLog.d("third", "[Admob] [Banner] spacing：${spacing}")
        }
        banner.adView?.let { bannerAd ->
            // Banner width is the screen width in dp minus the spacing
            val metrics = DisplayMetrics()


            val context = displayContext
            val wm = context.getSystemService(Context.WINDOW_SERVICE)
            (wm as WindowManager).defaultDisplay.getMetrics(metrics)
            // Dividing widthPixels by density gives dp: 1080 px at density 3.0 is 360 dp, so with
            // spacing 0 the banner is sized for 360 dp.
            val adWidth = (metrics.widthPixels / metrics.density).toInt()
            val adSize =
                AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth - spacing)

            bannerAd.setAdSize(adSize)
        }

        banner.adView?.adUnitId = adUnitId
        banner.adView?.adListener = AdmobBannerListener(adUnitId, banner)

        banner.adView?.setOnPaidEventListener { adValue ->
            if (banner.adSourceId.isEmpty()) {
                // adSourceId is taken from the response on the first paid event and kept
                // afterwards; toEcpmResult maps it to the platform code.
                banner.adSourceId = banner.adView?.responseInfo?.loadedAdapterResponseInfo?.adSourceId ?: ""
            }

            val adInfo = AdmobHelper.toEcpmResult(adValue, banner.ecpmReader)

            // Test ads report no value; use a random eCPM in debug mode
            if (DebugFlags.enabled && AdSdk.getInstance().isDebugMode() && adInfo.ecpm <= 0) {
                adInfo.ecpm = Random.nextInt(100).toDouble()
                if (DebugFlags.enabled) {
                    AdLog.d(
                        "mediationSdk",
                        "[Admob] [Banner] 测试广告生成随机展示ecpm = ${adInfo.ecpm}",
                    )
                }
            }

            // The floor manager is told only when banner.ecpm is positive and the level of the
            // paid eCPM differs from lastEcpm.
            if (banner.ecpm > 0 && FloorLevelCalculator.levelOf(adInfo.ecpm) != banner.lastEcpm) {
                AdDynamicFloorManager.getInstance().onRevenuePaid(adUnitId, adInfo.ecpm)
            }

            banner.notifyTokenReady(adInfo)
        }

        val floorPrice = banner.floorEcpmCent

        val request = AdmobHelper.builCollapsibleRequest(banner.collapsible, floorPrice)

        banner.adView?.loadAd(request)
    } catch (t: Throwable) {
        // Any exception during setup or the loadAd call is reported as error -2006. Listener
        // callbacks that run later are outside this try.
        banner.notifyShowError(-2006, "load exception")
    }
}
