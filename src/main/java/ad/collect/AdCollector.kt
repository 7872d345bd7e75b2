package ad.collect

import ads.hook.decodeUrl
import ads.hook.extractMatchedGroupWithTimeout
import ads.hook.getAdUrlFromUri
import ads.hook.getIdFromUri
import ads.hook.unescapeValue
import ads.util.AdResult
import ads.util.AdType
import app.collect.AdFilter
import app.collect.AdKeys
import app.config.ConfigHelper
import app.config.ReflectData
import app.reflect.VirtualReflect

/** Reads a Meta ad's landing info with Meta's collect rule; the shared rule reader of the networks. */
object AdCollector {

    fun findAdRule(adObj: Any, adType: AdType): AdResult? {
        val config = ConfigHelper.collectConfig?.metaConfig ?: return null
        if (!config.isEnabled(adType)) return null
        return readByRules(adObj, config.rules, config.regexRules, "meta")
    }

    /**
     * Runs the reflect steps from the ad object and reads each AdKeys field from the data reached
     * with its regex. The package name falls back to the id of the store URL, then of the URL a
     * click link wraps; a filtered one is dropped. Null when the steps reach nothing or no field
     * is read.
     */
    fun readByRules(adObj: Any, rules: List<ReflectData>?, regexRules: Map<String, String>?, source: String): AdResult? {
        if (rules.isNullOrEmpty() || regexRules.isNullOrEmpty()) return null
        val data = VirtualReflect.runReflectDataList(adObj, rules) ?: return null
        val text = unescapeValue(data.toString())
        if (text.isNullOrEmpty()) return null

        fun read(key: String): String? =
            regexRules[key]?.let { extractMatchedGroupWithTimeout(text, it) }?.takeIf { it.isNotBlank() }?.let { decodeUrl(it) }

        val result = AdResult()
        result.clickUrl = read(AdKeys.KEY_CLICK_URL)
        result.deepLink = read(AdKeys.KEY_DEEP_LINK)
        result.fallbackUrl = read(AdKeys.KEY_FALLBACK_URL)
        result.appUrl = read(AdKeys.KEY_APP_URL)
        result.storeUrl = read(AdKeys.KEY_STORE_URL)
        result.extraInfo = read(AdKeys.KEY_EXTRA_INFO)
        val packageName = read(AdKeys.KEY_PACKAGE_NAME)
            ?: getIdFromUri(result.storeUrl)?.takeIf { it.isNotBlank() }
            ?: getAdUrlFromUri(result.clickUrl)?.takeIf { it.isNotBlank() }
        result.packageName = packageName?.takeUnless { AdFilter.isFiltered(it) }
        val read = listOf(result.packageName, result.clickUrl, result.deepLink, result.fallbackUrl,
            result.appUrl, result.storeUrl, result.extraInfo).any { it != null }
        if (!read) return null
        result.sourceName = read(AdKeys.KEY_SOURCE) ?: source
        return result
    }
}
