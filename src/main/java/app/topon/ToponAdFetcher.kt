package app.topon

import ad.collect.AdCollector
import ads.hook.AdmobHookUtil
import ads.util.AdResult
import ads.util.AdType
import app.config.ConfigHelper
import app.reflect.VirtualReflect

/**
 * Reads a TopOn ad's landing info: the network that filled it (networkTypeNameRule) picks the
 * steps to the Meta or AdMob ad inside, which that network's reader then reads.
 */
object ToponAdFetcher {

    fun fetchRealAd(adObj: Any, adType: AdType): AdResult? {
        val config = ConfigHelper.collectConfig?.toponConfig ?: return null
        if (!config.isEnabled(adType)) return null
        val network = config.networkTypeNameRule?.let { VirtualReflect.runReflectDataList(adObj, it) }
            ?.toString()?.lowercase() ?: return null
        return when {
            "admob" in network || "google" in network ->
                config.admobRules?.let { VirtualReflect.runReflectDataList(adObj, it) }?.let { AdmobHookUtil.collectAdInfo(it, adType) }
            "facebook" in network || "meta" in network ->
                config.metaRules?.let { VirtualReflect.runReflectDataList(adObj, it) }?.let { AdCollector.findAdRule(it, adType) }
            else -> null
        }
    }
}
