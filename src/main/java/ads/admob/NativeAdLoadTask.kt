/*
 * Loads one Admob native ad for an AdmobNativeAd wrapper and feeds its price and revenue into the
 * dynamic floor logic. execute builds an AdLoader with muted video, top-left AdChoices and a
 * request built from the wrapper's floor. On success, onNativeAdLoaded stores the ad, works out a
 * price and passes the ad to the wrapper's adConfig for collection. Each later paid event goes to
 * onPaidEvent, which turns the AdValue into a result for the wrapper and updates the floor manager
 * when the revenue level has moved.
 */
package ads.admob

import android.content.Context
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.jalvator.ads.admanager.log.AdLog
import com.jalvator.ads.optUtils.AdmobEcpmUtil
import ads.config.AdSdk
import ads.logging.LogHelper
import kotlin.random.Random
import ads.floor.AdDynamicFloorManager
import ads.floor.FloorLevelCalculator
import debug.DebugFlags

class NativeAdLoadTask(
    private val adId: String,
    private val wrapper: AdmobNativeAd,
    private val context: Context
) {

    fun execute() {
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(
                StringBuilder("[Admob] [原生] 开始加载，adId：$adId floorEcpmCent:"),
                wrapper.floorEcpmCent,
                "third"
            )
        }

        try {
            val videoOptions = VideoOptions.Builder()
                .setStartMuted(true)
                .build()
            val adOptions = NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_LEFT)
                .build()

            val builder = AdLoader.Builder(context, adId)
                .forNativeAd { nativeAd ->
                    onNativeAdLoaded(wrapper, adId, nativeAd)
                }
                .withAdListener(AdmobAdListener(adId, wrapper))
                .withNativeAdOptions(adOptions)

            val request = AdmobHelper.buildRequest(wrapper.floorEcpmCent)
            builder.build().loadAd(request)
        } catch (t: Throwable) {
            wrapper.notifyShowError(-2006, "load exception")
        }
    }

    companion object {
        private fun onNativeAdLoaded(wrapper: AdmobNativeAd, adId: String, nativeAd: NativeAd?) {
            wrapper.nativeAd = nativeAd
            // The paid listener is attached before adSourceId is filled, so onPaidEvent fills
            // adSourceId itself if it is still empty.
            nativeAd?.setOnPaidEventListener { adValue ->
                onPaidEvent(wrapper, adId, adValue)
            }
            if (DebugFlags.enabled) {
                AdLog.d("third", "[Admob] [原生] 加载成功，adId：$adId, message：${nativeAd!!.responseInfo}")
            }
            wrapper.adSourceId = nativeAd?.responseInfo?.loadedAdapterResponseInfo?.adSourceId ?: ""
            wrapper.ecpmReader.readEcpm(adId, wrapper.adSourceId, nativeAd!!.responseInfo)
            // The eCPM read by reflection wins; AdmobEcpmUtil is used only when the reader holds
            // no value.
            val ecpm = wrapper.ecpmReader.ecpm ?: AdmobEcpmUtil.getInstance().getEcpm(adId)
            val finalEcpm: Double
            // Example: wrapper.ecpm 2.0 with ecpm 3.5 gives finalEcpm 3.5 and a floor success at
            // 2.0; wrapper.ecpm 0 with ecpm 1.2 gives 1.2; if both are non-positive, the result is
            // 0.0 and no price is sent.
            if (wrapper.ecpm > 0) {
                AdDynamicFloorManager.instance.onLoadSucceeded(adId, wrapper.ecpm)
                // lastEcpm keeps the floor level at load time, and onPaidEvent compares against
                // it.
                wrapper.lastEcpm = FloorLevelCalculator.levelOf(wrapper.ecpm)
                finalEcpm = if (wrapper.ecpm > ecpm) wrapper.ecpm else ecpm
                wrapper.notifyPriceReceived(finalEcpm)
            } else if (ecpm > 0) {
                finalEcpm = ecpm
                wrapper.notifyPriceReceived(ecpm)
            } else {
                finalEcpm = 0.0
            }
            wrapper.adConfig.collectAndReport(
                adId,
                wrapper.extraAdId,
                nativeAd,
                wrapper.adSourceId,
                wrapper.placement,
                finalEcpm,
                wrapper
            )
        }

        private fun onPaidEvent(wrapper: AdmobNativeAd, adId: String, adValue: AdValue) {
            if (wrapper.adSourceId.isEmpty()) {
                wrapper.adSourceId =
                    wrapper.nativeAd?.responseInfo?.loadedAdapterResponseInfo?.adSourceId ?: ""
            }

            val result = AdmobHelper.toEcpmResult(adValue, wrapper.ecpmReader)

            // In debug mode only, a non-positive paid eCPM is replaced by a random whole number
            // from 0 to 99, so it can still be 0.
            if (DebugFlags.enabled && AdSdk.getInstance().isDebugMode() && result.ecpm <= 0.0) {
                result.ecpm = Random.nextInt(100).toDouble()
                if (DebugFlags.enabled) AdLog.d(
                    "mediationSdk",
                    "[Admob] [原生] 测试广告生成随机展示ecpm = ${result.ecpm}"
                )
            }

            // The floor manager hears about paid revenue only when wrapper.ecpm is positive and
            // the paid value falls in a different level than at load.
            if (wrapper.ecpm > 0 && FloorLevelCalculator.levelOf(result.ecpm) != wrapper.lastEcpm)
                AdDynamicFloorManager.instance.onRevenuePaid(adId, result.ecpm)
            wrapper.notifyTokenReady(result)
        }
    }
}
