/*
 * Prepares Google Mobile Ads requests and turns paid-event values into EcpmResult records.
 * initialize uses the initialized flag so that only the first call starts the SDK, then runs
 * muteAppIfNeeded in a coroutine. The two request builders share the same floor-price extra and
 * the nometa targeting that AdSdk.isAdsAllowed decides; builCollapsibleRequest also adds the
 * collapsible keys. toEcpmResult maps the response's ad source id to a platform code with
 * getAdSourceCode. It then either falls back to a reported or cached eCPM, or divides the paid
 * micros by 1000, and records match statistics along the way.
 */
package ads.admob

import ads.config.AdSdk
import android.content.Context
import android.os.Bundle
import app.report.StatEvents
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.MobileAds
import com.jalvator.ads.admanager.log.AdLog
import com.jalvator.ads.optAdApi.bean.OptAdPlatform
import com.jalvator.ads.optUtils.AdmobEcpmUtil
import debug.DebugFlags
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import callback.EcpmResult

/**
 * Builds AdMob requests and turns paid events into eCPM results.
 */
object AdmobHelper {

    /**
     * Set to true by the first initialize call and never reset in this object; it is public, so
     * other code can see whether SDK start-up was triggered.
     */
    @JvmField
    val initialized = AtomicBoolean(false)

    /**
     * Initializes the AdMob SDK once.
     */
    @JvmStatic
    fun initialize(context: Context) {
        // getAndSet checks and sets the flag in one atomic step, so when several callers race,
        // only one of them reaches MobileAds.initialize.
        if (initialized.getAndSet(true)) {
            return
        }
        if (DebugFlags.enabled) {
            AdLog.e("third", "[Admob] 开始初始化")
        }
        MobileAds.initialize(context)
        // muteAppIfNeeded runs in a GlobalScope coroutine, so initialize returns without waiting
        // for it.
        GlobalScope.launch {
            muteAppIfNeeded()
        }
    }

    /**
     * Builds a banner request; any non-zero mode gets a fresh collapsible request id.
     */
    fun builCollapsibleRequest(collapsible: Int, floorEcpmCent: String): AdRequest {
        val extras = Bundle()
        // Only modes 1 (bottom) and 2 (top) have a placement. Any other non-zero mode, such as 3,
        // still gets a collapsible_request_id but no collapsible key, and mode 0 adds neither.
        val placement = when (collapsible) {
            BANNER_COLLAPSIBLE_BOTTOM -> "bottom"
            BANNER_COLLAPSIBLE_TOP -> "top"
            else -> null
        }
        if (collapsible != 0) {
            if (placement != null) {
                extras.putString("collapsible", placement)
            }
            // A new UUID is made on each call, so no two built requests share this id.
            extras.putString("collapsible_request_id", UUID.randomUUID().toString())
        }

        // The floor is passed on as the caller's string without parsing; an empty string means no
        // floor extra is sent.
        if (floorEcpmCent.isNotEmpty()) {
            if (DebugFlags.enabled) {
                AdLog.d("admob动态底价", "[动态底价] 设置Admob底价：${floorEcpmCent}")
            }
            extras.putString("rusd", floorEcpmCent)
        }

        val builder = AdRequest.Builder()
        val adsAllowed = AdSdk.getInstance().isAdsAllowed()
        if (!adsAllowed) {
            if (DebugFlags.enabled) {
                AdLog.d("admob", "Meta平台不启用, 设置 nometa = 1")
            }
            // When AdSdk reports ads as not allowed, the request is tagged nometa=1; otherwise no
            // targeting is added and only a debug log is written.
            builder.addCustomTargeting("nometa", "1")
        } else {
            if (DebugFlags.enabled) {
                AdLog.d("admob", "Meta平台启用")
            }
        }
        // The extras bundle is attached even when it is empty, so the AdMob adapter receives it on
        // every request.
        builder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
        return builder.build()
    }

    /**
     * Builds a request carrying the optional floor price.
     */
    @JvmStatic
    fun buildRequest(floorEcpmCent: String): AdRequest {
        // Uses the same floor and targeting steps as builCollapsibleRequest, without the
        // collapsible keys.
        val extras = Bundle()

        if (floorEcpmCent.isNotEmpty()) {
            if (DebugFlags.enabled) {
                AdLog.d("admob动态底价", "[动态底价] 设置Admob底价：${floorEcpmCent}")
            }
            extras.putString("rusd", floorEcpmCent)
        }

        val builder = AdRequest.Builder()
        val adsAllowed = AdSdk.getInstance().isAdsAllowed()
        if (!adsAllowed) {
            if (DebugFlags.enabled) {
                AdLog.d("admob", "Meta平台不启用, 设置 nometa = 1")
            }
            builder.addCustomTargeting("nometa", "1")
        } else {
            if (DebugFlags.enabled) {
                AdLog.d("admob", "Meta平台启用")
            }
        }
        builder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
        return builder.build()
    }

    /**
     * Converts a paid event into an eCPM result for the ad source.
     */
    fun toEcpmResult(adValue: AdValue, info: AdmobEcpmReader): EcpmResult {
        // The precision is mapped to 1–3 for ESTIMATED, PUBLISHER_PROVIDED and PRECISE, or 0 for
        // anything else; it is only used as a statistic field.
        val precisionType = when (adValue.precisionType) {
            AdValue.PrecisionType.ESTIMATED -> 1
            AdValue.PrecisionType.PUBLISHER_PROVIDED -> 2
            AdValue.PrecisionType.PRECISE -> 3
            else -> 0
        }

        val valueMicros = adValue.valueMicros
        val currencyCode = adValue.currencyCode

        val type = getAdSourceCode(info.adSourceId)
        var ecpm: Double
        // The fallback applies only when the source maps to the META code and the paid value is
        // exactly 0; a META source with positive micros takes the division path.
        if (type == OptAdPlatform.META && valueMicros == 0L) {
            // No value reported: fall back to the known eCPM
            val reportEcpm = info.ecpm
            if (reportEcpm == null) {
                // With no reported eCPM, AdmobEcpmUtil's stored value for the ad id is used, and
                // stat code 2 or 3 records whether that value was positive.
                ecpm = AdmobEcpmUtil.getInstance().getEcpm(info.adId)

                if (ecpm > 0) {
                    StatEvents.reportIntPairA3(2, precisionType)
                } else {
                    StatEvents.reportIntPairA3(3, precisionType)
                }

            } else {
                // Stat code 1 marks that the reader's own ecpm was used.
                ecpm = reportEcpm.toDouble()
                StatEvents.reportIntPairA3(1, precisionType)
            }

        } else {
            // Compare the reported eCPM with the paid value in micros
            val reportEcpm = info.ecpm
            if (reportEcpm != null) {
                // The reported eCPM times 1000 is compared with the micros. For an ecpm of 2.5 the
                // product is 2500, so micros of 2500 give 1, 2505 give 2, 2550 give 3 and 2600
                // give 0.
                val valuePer1000 = reportEcpm * 1000
                val admobMicro = valueMicros.toDouble()

                val isValid: Int = if (valuePer1000 == admobMicro) {
                    1
                } else if (Math.abs(valuePer1000 - admobMicro) < 10) {
                    2
                } else if (Math.abs(valuePer1000 - admobMicro) < 100) {
                    3
                } else {
                    0
                }
                StatEvents.reportStrIntStrA2(info.adId, isValid, info.adSourceId)
            }

            // Micros are divided by 1000 to six decimals, rounding half up, so 1234567 micros
            // gives 1234.567. The reader's ecpm does not change this value; it only feeds the
            // statistic above.
            ecpm = BigDecimal(valueMicros).divide(BigDecimal(1000), 6, RoundingMode.HALF_UP).toDouble()
        }

        return EcpmResult(ecpm, type)
    }


    /**
     * Maps an AdMob ad source id to the platform code.
     */
    fun getAdSourceCode(adSourceId: String): Int {
        // Matching is exact string equality, and any id not listed falls back to
        // OptAdPlatform.ADMOB. Some branches return plain integers instead of OptAdPlatform
        // constants.
        val type: Int = when (adSourceId) {
            "11198165126854996598", "10568273599589928883" -> {
                OptAdPlatform.META
            }

            "1215381445328257950" -> {
                38
            }

            "1063618907739174004", "1328079684332308356" -> {
                9
            }

            "3525379893916449117", "4069896914521993236" -> {
                OptAdPlatform.PANGLE
            }

            "6250601289653372374", "1357746574408896200" -> {
                OptAdPlatform.MINTEGRAL
            }

            "4692500501762622185", "1953547073528090325" -> {
                12
            }

            "8468954295581492586", "6325663098072678541", "7681903010231960328" -> {
                13
            }

            "7069338991535737586", "4970775877303683148" -> {
                10
            }

            else -> {
                OptAdPlatform.ADMOB
            }
        }
        return type
    }
}

/**
 * Values for builCollapsibleRequest's collapsible argument; 0 means not collapsible.
 */
const val BANNER_COLLAPSIBLE_BOTTOM = 1
const val BANNER_COLLAPSIBLE_TOP = 2
