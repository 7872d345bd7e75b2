/*
 * Parses platform rule configuration from a JSON payload into a concurrent map from rule key to
 * PlatformRule. The payload's PLATFORM_RULES field is itself a JSON string holding an object. Each
 * entry in that object carries a config string and an optional platforms array string. Bad entries
 * are logged and skipped, while an empty payload, missing rules or no usable entries make fromJson
 * return null.
 */
package app.config

import android.text.TextUtils
import android.util.Log
import app.collect.AdKeys
import debug.DebugFlags
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

class AdmobConfigData : BaseConfig() {

    @JvmField
    var platformRuleMap: ConcurrentHashMap<String, PlatformRule>? = null

    override fun toString(): String {
        // Outside debug mode this returns an empty string, keeping the rule map out of logs.
        return if (DebugFlags.enabled) {
            "TpAdmobConfigData{" +
                "platformRuleMap=" + platformRuleMap +
                '}'
        } else ""
    }

    companion object {

        @JvmStatic
        fun fromJson(json: String?): AdmobConfigData? {
            if (TextUtils.isEmpty(json)) return null

            return try {
                val payload = JSONObject(json!!)
                // optString returns an empty string when the key is absent, which leads to the
                // null return below.
                val configJson = payload.optString(AdKeys.PLATFORM_RULES)
                if (TextUtils.isEmpty(configJson)) return null

                val map = ConcurrentHashMap<String, PlatformRule>()
                val allRulesJson = JSONObject(configJson)
                val keys = allRulesJson.keys()
                while (keys.hasNext()) {
                    try {
                        val key = keys.next()
                        // Entries whose value is not a JSON object are skipped.
                        val ruleJson = allRulesJson.optJSONObject(key) ?: continue
                        val platformRule = PlatformRule()
                        platformRule.configJson = ruleJson.optString(AdKeys.RULE_CONFIG)
                        val platforms = ruleJson.optString(AdKeys.RULE_PLATFORMS)
                        if (!TextUtils.isEmpty(platforms)) {
                            // A malformed platforms array throws here, and the inner catch drops
                            // only this entry.
                            platformRule.platforms = JSONArray(platforms)
                        }
                        map[key] = platformRule
                    } catch (e: Exception) {
                        if (DebugFlags.enabled) {
                            Log.e("VirtualUtil", "TpAdmobConfigData createFromJson rule error: " + e.message)
                        }
                    }
                }
                // If every entry was skipped, the result is null rather than an empty config.
                if (map.isEmpty()) return null
                val config = AdmobConfigData()
                config.platformRuleMap = map
                config
            } catch (e: Exception) {
                if (DebugFlags.enabled) {
                    Log.e("VirtualUtil", "TpAdmobConfigData createFromJson error: " + e.message)
                }
                null
            }
        }
    }
}
