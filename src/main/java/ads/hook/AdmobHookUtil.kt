/*
 * Finds the mediation adapter class that served an AdMob ad by calling getResponseInfo and then
 * getMediationAdapterClassName through reflection. It then reads the ad with the first AdMob
 * collect rule that applies to that adapter and yields a result.
 */
package ads.hook

import ad.collect.AdCollector
import ads.util.AdResult
import ads.util.AdType
import app.config.ConfigHelper
import app.config.MetaConfig
import app.config.PlatformRule
import app.config.ReflectData
import app.reflect.VirtualReflect

/** Reads an AdMob ad's landing info with the AdMob collect rules. */
object AdmobHookUtil {

    private val adapterClassSteps = listOf(
        ReflectData("METHOD", "getResponseInfo"),
        ReflectData("METHOD", "getMediationAdapterClassName"),
    )

    /** The first rule that applies to the ad's mediation adapter and reads anything gives the result. */
    fun collectAdInfo(adObj: Any, adType: AdType): AdResult? {
        val config = ConfigHelper.collectConfig?.admobConfig ?: return null
        if (!config.isEnabled(adType)) return null
        val adapter = VirtualReflect.runReflectDataList(adObj, adapterClassSteps)?.toString()
        // With no rule map the result is null. A rule whose JSON fails to parse, or that reads
        // nothing, is skipped for the next one. When no adapter name was found, "admob" is passed
        // in its place.
        for (rule in config.platformRuleMap?.values ?: return null) {
            if (!appliesTo(rule, adapter)) continue
            val spec = runCatching { ConfigHelper.gsonLazy.value.fromJson(rule.configJson, MetaConfig::class.java) }.getOrNull() ?: continue
            return AdCollector.readByRules(adObj, spec.rules, spec.regexRules, adapter ?: "admob") ?: continue
        }
        return null
    }

    private fun appliesTo(rule: PlatformRule, adapter: String?): Boolean {
        // A rule without a platform list applies to every adapter, even a null one. Otherwise the
        // adapter name must equal one of the entries exactly.
        val platforms = rule.platforms ?: return true
        for (i in 0 until platforms.length()) {
            if (platforms.optString(i) == adapter) return true
        }
        return false
    }
}
