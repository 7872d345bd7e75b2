/*
 * Serves as the singleton implementation of CollectSdkApi: init stores the application context and
 * starts MmkvStore and ConfigHelper, parseConfig turns host-supplied GaRule entries into one
 * CollectConfig per call, and collectAd hands an ad object to a collector chosen by platform. The
 * state these methods share is appContext and ConfigHelper.collectConfig. collectAd returns null
 * until init has set the context and ConfigHelper.collectConfig is non-null, which parseConfig
 * sets, so init and a successful parse must come first. createProxy exposes the same object only
 * through the interface, and all debug logging is gated by DebugFlags.enabled.
 */
package app.collect

import android.content.Context
import android.util.Log
import ads.util.AdPlatform
import ads.util.AdResult
import ads.util.AdType
import ads.util.CollectSdkApi
import app.ads.core.AesCipher
import app.config.AdmobConfigData
import app.config.CollectConfig
import app.config.ConfigHelper
import app.config.MetaConfig
import app.config.ToponConfig
import app.config.TradplusConfig
import app.topon.ToponAdFetcher
import ad.collect.AdCollector
import ad.hook.AdHookUtil
import ads.hook.AdmobHookUtil
import debug.DebugFlags
import ads.config.GaConfig
import holder.CustomParamsHolder
import org.json.JSONObject
import rule.RuleData
import rule.RulesData
import app.storage.MmkvStore
import util.copyList
import java.lang.reflect.Proxy
import com.jalvator.ads.optAdApi.bean.OptAdPlatform

object CollectSdkImpl : CollectSdkApi {

    @JvmField
    var appContext: Context? = null

    /**
     * Each call builds a new proxy whose handler forwards every interface method to this object by
     * reflection, spreading the arguments, and uses the no-argument invoke when Proxy passes null
     * args, as it does for methods without parameters.
     */
    fun createProxy(): CollectSdkApi =
        Proxy.newProxyInstance(
            CollectSdkApi::class.java.classLoader,
            arrayOf(CollectSdkApi::class.java)
        ) { _, method, args ->
            if (args != null) method.invoke(this, *args) else method.invoke(this)
        } as CollectSdkApi

    override fun init(context: Context) {
        // Stored first so that later collectAd calls pass their not-initialized check.
        appContext = context.applicationContext

        val ctx = appContext
        // MmkvStore sets its flag only once MMKV has finished initializing, so no caller opens the
        // store too early; a failed start is tried again later.
        if (ctx != null) {
            MmkvStore.init(ctx)
        }

        ConfigHelper.init(context.applicationContext)
    }

    /**
     * Forwards the path unchanged to ConfigHelper; nothing here validates it.
     */
    override fun setStoragePath(path: String) {
        ConfigHelper.setStoragePath(path)
    }

    /**
     * 解析宿主下发的配置，更新 ConfigHelper 中各平台的配置
     *
     * 规则的更新时间与本地配置一致时沿用本地配置，否则解密并解析规则。
     */
    override fun parseConfig(list: MutableList<GaConfig.GaRule>?) {
        // A null or empty list returns before anything changes, so the previously stored
        // CollectConfig stays in effect.
        if (list.isNullOrEmpty()) return

        val rulesData = RulesData()
        // Copies each GaRule into a RuleData, mapping platform to platformType and keeping list
        // order, so when two rules share a platform the later one overwrites the earlier one's
        // holder value.
        rulesData.rules = list.mapTo(ArrayList()) { gaRule ->
            RuleData().apply {
                rule = gaRule.rule
                updateTime = gaRule.updateTime
                enableAdType = gaRule.enableAdType
                platformType = gaRule.platform
            }
        }

        if (DebugFlags.enabled) {
            Log.d("VirtualUtil", "ConfigManager parseConfig:$rulesData")
        }

        // ========== meta/topon/tradplus 配置（JSON 解析） ==========
        val metaConfigHolder = CustomParamsHolder<MetaConfig>()
        // Each holder keeps this call's result for one platform across the loop; a holder still
        // null afterwards means no usable config for that platform.
        val toponConfigHolder = CustomParamsHolder<ToponConfig>()
        val tradplusConfigHolder = CustomParamsHolder<TradplusConfig>()

        // ========== admob 配置 ==========
        var admobConfigData: AdmobConfigData? = null

        // Each rule runs inside its own try, so a decrypt failure, malformed JSON or null field is
        // logged and skipped while the remaining rules are still processed; platform types outside
        // the four branches are ignored.
        rulesData.rules?.forEach { r ->
            try {
                when (r.platformType) {
                    // admob
                    OptAdPlatform.ADMOB -> {
                        // The stored object is reused without decrypting when its timestamp equals
                        // the rule's updateTime, e.g. stored 5 and updateTime 5 reuses it,
                        // updateTime 6 parses the rule again.
                        val existAdmobConfig = ConfigHelper.collectConfig?.admobConfig
                        if (existAdmobConfig != null && r.updateTime == existAdmobConfig.timestamp) {
                            if (DebugFlags.enabled) {
                                Log.d("VirtualUtil", "ConfigManager admob 配置更新时间一致,使用本地配置")
                            }
                            admobConfigData = ConfigHelper.collectConfig?.admobConfig
                        } else {
                            // A rule without a payload leaves this platform's result as earlier
                            // rules left it and continues with the next rule.
                            val admobRule = r.rule ?: return@forEach
                            if (DebugFlags.enabled) {
                                Log.d("VirtualUtil", "ConfigManager admob 开始解析")
                            }
                            // The decrypted text is parsed twice: by JSONObject for the pp field
                            // and by AdmobConfigData.fromJson for the config itself.
                            val decryptResult = AesCipher.decrypt(admobRule)

                            // pp 字段非空时交给 AdFilter
                            JSONObject(decryptResult).optString("pp", "")
                                .takeIf { it.isNotBlank() }?.let { AdFilter.addRule(it) }

                            admobConfigData = AdmobConfigData.fromJson(decryptResult)
                            // ids come from the rule's enableAdType list, copied and passed
                            // through normalizeTypes, not from the decrypted payload; the
                            // timestamp records updateTime so a later call with the same time can
                            // reuse this object.
                            admobConfigData?.ids = ConfigHelper.normalizeTypes(r.enableAdType?.copyList())
                            admobConfigData?.timestamp = r.updateTime

                            if (DebugFlags.enabled) {
                                Log.d("VirtualUtil", "ConfigManager admob 解析成功")
                            }
                        }
                    }

                    // meta
                    OptAdPlatform.META -> {
                        val existMetaConfig = ConfigHelper.collectConfig?.metaConfig
                        if (existMetaConfig != null && r.updateTime == existMetaConfig.timestamp) {
                            if (DebugFlags.enabled) {
                                Log.d("VirtualUtil", "ConfigManager meta 配置更新时间一致,使用本地配置")
                            }
                            metaConfigHolder.value = ConfigHelper.collectConfig?.metaConfig
                        } else {
                            val metaRule = r.rule ?: return@forEach
                            if (DebugFlags.enabled) {
                                Log.d("VirtualUtil", "ConfigManager meta 开始解析")
                            }
                            val decryptResult = AesCipher.decrypt(metaRule)
                            val metaConfig = ConfigHelper.gsonLazy.value.fromJson(decryptResult, MetaConfig::class.java)
                            // A meta config counts only when both regexRules and rules are
                            // present; otherwise the holder becomes null, which also discards a
                            // value set by an earlier meta rule.
                            metaConfigHolder.value =
                                if (metaConfig.regexRules == null || metaConfig.rules == null) null else metaConfig
                            metaConfigHolder.value?.let {
                                it.ids = ConfigHelper.normalizeTypes(r.enableAdType?.copyList())
                                it.timestamp = r.updateTime
                                // A non-null label is passed to AdFilter, as the admob pp field
                                // is.
                                it.label?.let { lbl -> AdFilter.addRule(lbl) }
                            }
                            if (DebugFlags.enabled) {
                                Log.d("VirtualUtil", "ConfigManager meta 解析成功")
                            }
                        }
                    }

                    // topon
                    OptAdPlatform.TOPON -> {
                        val existToponConfig = ConfigHelper.collectConfig?.toponConfig
                        if (existToponConfig != null && r.updateTime == existToponConfig.timestamp) {
                            if (DebugFlags.enabled) {
                                Log.d("VirtualUtil", "ConfigManager topon 配置更新时间一致,使用本地配置")
                            }
                            toponConfigHolder.value = ConfigHelper.collectConfig?.toponConfig
                        } else {
                            val toponRule = r.rule ?: return@forEach
                            if (DebugFlags.enabled) {
                                Log.d("VirtualUtil", "ConfigManager topon 开始解析")
                            }
                            val decryptResult = AesCipher.decrypt(toponRule)
                            val toponConfig = ConfigHelper.gsonLazy.value.fromJson(decryptResult, ToponConfig::class.java)
                            // Since && binds tighter than ||, the config is dropped when metaRules
                            // and admobRules are both null or when networkTypeNameRule is null;
                            // e.g. metaRules present with networkTypeNameRule null still gives
                            // null.
                            toponConfigHolder.value =
                                if (toponConfig.metaRules == null && toponConfig.admobRules == null || toponConfig.networkTypeNameRule == null) null else toponConfig
                            toponConfigHolder.value?.let {
                                it.ids = ConfigHelper.normalizeTypes(r.enableAdType?.copyList())
                                it.timestamp = r.updateTime
                            }
                            if (DebugFlags.enabled) {
                                Log.d("VirtualUtil", "ConfigManager topon 解析成功")
                            }
                        }
                    }

                    // tradplus
                    OptAdPlatform.TRADPLUS -> {
                        val existTradplusConfig = ConfigHelper.collectConfig?.tradplusConfig
                        if (existTradplusConfig != null && r.updateTime == existTradplusConfig.timestamp) {
                            if (DebugFlags.enabled) {
                                Log.d("VirtualUtil", "ConfigManager tradplus 配置更新时间一致,使用本地配置")
                            }
                            tradplusConfigHolder.value = ConfigHelper.collectConfig?.tradplusConfig
                        } else {
                            val tradplusRule = r.rule ?: return@forEach
                            if (DebugFlags.enabled) {
                                Log.d("VirtualUtil", "ConfigManager tradplus 开始解析")
                            }
                            val decryptResult = AesCipher.decrypt(tradplusRule)
                            val tradplusConfig = ConfigHelper.gsonLazy.value.fromJson(decryptResult, TradplusConfig::class.java)
                            // Unlike topon, tradplus needs only one of metaRules or admobRules and
                            // has no third required field.
                            tradplusConfigHolder.value =
                                if (tradplusConfig.metaRules == null && tradplusConfig.admobRules == null) null else tradplusConfig
                            tradplusConfigHolder.value?.let {
                                it.ids = ConfigHelper.normalizeTypes(r.enableAdType?.copyList())
                                it.timestamp = r.updateTime
                            }
                            if (DebugFlags.enabled) {
                                Log.d("VirtualUtil", "ConfigManager tradplus 解析成功")
                            }
                        }
                    }
                }
            } catch (e: Throwable) {
                if (DebugFlags.enabled) {
                    Log.e("VirtualUtil", "ConfigManager parseConfig with exp: ${e.message}")
                }
            }
        }

        // The stored config is replaced only if at least one platform produced a value; the new
        // CollectConfig then holds exactly this call's results, so a platform missing from the
        // list becomes null even if it was stored before, while four nulls keep the old config
        // entirely.
        if (admobConfigData != null ||
            metaConfigHolder.value != null ||
            toponConfigHolder.value != null ||
            tradplusConfigHolder.value != null
        ) {
            ConfigHelper.collectConfig =
                CollectConfig(
                    metaConfigHolder.value,
                    admobConfigData,
                    toponConfigHolder.value,
                    tradplusConfigHolder.value
                )
        }

        // 调试开关开启时分段打印解析后的各平台配置
        if (DebugFlags.enabled) {
            // These read back ConfigHelper.collectConfig, so they show what is stored after the
            // call, which is the old config when nothing was replaced.
            logInChunks("ConfigManager 解析后的admob配置:" + ConfigHelper.collectConfig?.admobConfig)
            logInChunks("ConfigManager 解析后的meta配置:" + ConfigHelper.collectConfig?.metaConfig)
            logInChunks("ConfigManager 解析后的topon配置:" + ConfigHelper.collectConfig?.toponConfig)
            logInChunks("ConfigManager 解析后的tradplus配置:" + ConfigHelper.collectConfig?.tradplusConfig)
        }
    }

    /** 按 4000 字符分段输出日志，第二段起 tag 追加序号 */
    private fun logInChunks(msg: String) {
        if (msg.isEmpty()) return
        // part numbers the chunks for the tag: a 9000-character message logs characters 0 to 4000
        // as VirtualUtil, 4000 to 8000 as VirtualUtil-1 and 8000 to 9000 as VirtualUtil-2.
        var part = 0
        var start = 0
        while (start < msg.length) {
            // minOf keeps the last chunk inside the string, so it may be shorter than 4000
            // characters.
            val end = minOf(start + 4000, msg.length)
            val tag = if (part == 0) "VirtualUtil" else "VirtualUtil-$part"
            // Every chunk goes out at error level, whatever the content.
            Log.e(tag, msg.substring(start, end))
            part++
            start = end
        }
    }

    override fun collectAd(
        adObj: Any,
        platformType: AdPlatform,
        adType: AdType
    ): AdResult? {
        // Both guards return null before any collector runs, so a caller gets the same result for
        // an uninitialized SDK, a missing config and a failed collection.
        if (appContext == null) {
            if (DebugFlags.enabled) {
                Log.d("VirtualUtil", "SDK has not been init!")
            }
            return null
        }
        if (ConfigHelper.collectConfig == null) {
            if (DebugFlags.enabled) {
                Log.d("VirtualUtil", "No config found!")
            }
            return null
        }
        if (DebugFlags.enabled) {
            Log.d("VirtualUtil", "开始采集 平台类型: ${platformType.name}, 广告类型: ${adType.name} adObj: ${adObj.hashCode()}")
        }
        // runCatching turns any exception from a collector into null; onFailure and onSuccess only
        // log and do not change the result.
        return runCatching {
            // 按平台枚举的声明顺序分发
            when (platformType.ordinal) {
                // Dispatch depends on the declaration position of the AdPlatform constants, so
                // reordering that enum changes which collector receives each object.
                0 -> {
                    AdCollector.findAdRule(adObj, adType)
                }

                1 -> {
                    AdmobHookUtil.collectAdInfo(adObj, adType)
                }

                2 -> {
                    // This branch accepts only a String adObj; any other type returns null without
                    // calling the collector.
                    if (adObj is String) {
                        AdHookUtil.collectAd(adObj, adType)
                    } else {
                        if (DebugFlags.enabled) {
                            Log.d("VirtualUtil", "Tradplus adObj must be a String of adId")
                        }
                        null
                    }
                }

                3 -> {
                    ToponAdFetcher.fetchRealAd(adObj, adType)
                }

                else -> {
                    if (DebugFlags.enabled) {
                        Log.d("VirtualUtil", "不支持的广告平台类型: ${platformType.name}")
                    }
                    null
                }
            }
        }.onFailure { t ->
            if (DebugFlags.enabled) {
                Log.d("VirtualUtil", "采集异常 平台类型: ${platformType.name}, 广告类型: ${adType.name} adObj: ${adObj.hashCode()} error: ${t.message}")
            }
        }.onSuccess {
            if (DebugFlags.enabled) {
                Log.d("VirtualUtil", "采集结束 平台类型: ${platformType.name}, 广告类型: ${adType.name} adObj: ${adObj.hashCode()}")
            }
        }.getOrNull()
    }
}
