/*
 * Wraps a collection proxy, created on first use, that extracts advertiser details from an ad
 * object, and decides whether those details are complete enough for block checks.
 */
package ads.util

import ads.config.AdSdk
import android.util.Log
import app.collect.CollectSdkImpl
import debug.DebugFlags

object AdCollectUtil {

    /**
     * getConfig runs once, on the first access of value; every later call reuses the same proxy.
     */
    val configLazy = lazy { getConfig() }

    fun getConfig(): CollectSdkApi {
        return CollectSdkImpl.createProxy()
    }

    fun collectInfo(adObj: Any, platformType: AdPlatform, adType: AdType): AdResult? {
        // If the collector returns null, collectInfo returns null as well.
        val result = configLazy.value.collectAd(
            adObj,
            platformType, adType
        ) ?: return null

        // Debug builds only: a missing package name is replaced by the SDK's default value
        if (DebugFlags.enabled) {
            val packageName = result.packageName
            if (packageName.isNullOrBlank()) {
                val defaultPackage = AdSdk.getInstance().cachedId
                result.packageName = defaultPackage
                Log.d("VirtualUtil", "CollectInfo adPackageName is null or blank, set to default: ${result.packageName}")
            }
        }

        return result
    }

    /**
     * Valid means a package name that is neither empty nor the text "null" in any letter case,
     * plus at least one non-blank ad unit, placement or request id; for example, "NULL" with an ad
     * unit id is still invalid.
     */
    fun hasValidInfo(result: AdResult?): Boolean {
        if (null == result) return false
        val adPackageName = result.packageName
        return when {
            adPackageName.isNullOrEmpty() || "null".equals(adPackageName, ignoreCase = true) -> false
            !result.adUnitId.isNullOrBlank() -> true
            !result.placementId.isNullOrBlank() -> true
            !result.requestId.isNullOrBlank() -> true
            else -> false
        }
    }
}
