/*
 * Holds the mediation ad configuration and turns it into per-placement ad unit lists, per-platform
 * SDK keys and the body of a remote refresh request. loadConfig is the entry point. Under a lock
 * on the listener queue, it fills state from cached JSON in MmkvStore or from a bundled asset,
 * then either asks the server or notifies the queued listeners. Parsed data goes through
 * buildPlacementConfigs, which also decrypts platform keys into platformKeys and platformKeyParts.
 * It then goes through updateConfig, which rewrites placementConfigs and placementEnabledCounts
 * and hands a unit-to-placements index to the cache layer. loadingRemote lets only one caller
 * start a remote load until the flag is cleared, and getInstance provides the single shared
 * instance.
 */
package ads.fetch

import android.content.Context
import android.util.Base64
import android.util.SparseArray
import ad.cache.AdCacheConfigurator
import util.AppInfoUtil
import ads.base.CacheBinder
import ads.config.AdSdk
import debug.DebugFlags
import ads.floor.AdDynamicFloorManager
import ads.foreground.ActivityTracker
import http.HttpClient
import json.GsonHolder
import ads.config.AdConfigEntry
import ads.config.ConfigResponse2
import ads.config.ConfigResponse2.ConfigInitData as ConfigData
import ads.config.GaConfig
import ads.config.GaConfig.GaRule
import ads.config.RemoteRequest
import ads.config.RemoteRequest.RequestApp
import ads.config.RemoteRequest.RequestPlacement
import ads.config.RemoteRequest.RequestPlatform
import ads.config.ScConfig
import ads.config.AdUnitItem
import ads.config.Placement
import ads.request.RequestFactory
import ads.util.AdPlatform
import ads.util.AdCollectUtil
import app.ads.core.AesCipher
import app.ads.core.BackgroundTimer
import app.storage.MmkvStore
import com.jalvator.ads.admanager.log.AdLog
import com.jalvator.ads.optAdApi.bean.OptAdPlatform
import com.jalvator.ads.optUtils.AdmobEcpmUtil
import com.tradplus.ads.open.TradPlusSdk
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets
import java.util.Random
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean
import java.util.regex.Pattern
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class ConfigManager {
    /**
     * Parsed init section of the current configuration, set by applyConfigResponse and
     * applyCachedConfig just before updateConfig runs. getPlatformConfig and buildRemoteRequest
     * read it. A null value makes loadConfig load the local and remote config.
     */
    @JvmField
    var configInit: ConfigData? = null

    /**
     * Filled only by loadLocalGa2, from cached JSON with at least one rule. Its rules drive
     * getRuleUpdateTime, and its version goes into the remote request.
     */
    var gaConfig: GaConfig? = null

    /**
     * Filled by loadLocalSc2. Only its version is read here, as the placement version of the
     * remote request.
     */
    var scConfig: ScConfig? = null
    var sparseArray: SparseArray<Any>? = null
    /**
     * Placements keyed by placementId and rebuilt by updateConfig. loadConfig treats an empty map
     * the same as having no config.
     */
    @JvmField
    val placementConfigs = hashMapOf<String?, Placement?>()
    /**
     * For each placementId, the number of its units with priority 1, recomputed in updateConfig
     * alongside placementConfigs.
     */
    val placementEnabledCounts = hashMapOf<String?, Int?>()
    /**
     * Asset file name read by loadDefaultConfig. An empty value skips the asset, and null makes
     * loadDefaultConfig throw on its !! check.
     */
    @JvmField
    var defaultConfigPath: String? = ""

    // The platforms the app set up itself (AdSdk.initWithPlatforms); null when the config names them
    @JvmField
    var platformIds: SparseArray<Int>? = null

    /**
     * Callbacks waiting for a config. loadConfig adds to it under its own lock and
     * notifyListenersConfigReady drains it, so each registered callback is called once.
     */
    val configListeners: ConcurrentLinkedQueue<ConfigCallback?> = ConcurrentLinkedQueue<ConfigCallback?>()
    /**
     * Set by the compareAndSet in loadRemoteConfig, so a second call while it is true skips the
     * request. It is cleared here only when building or sending the request throws.
     */
    val loadingRemote = AtomicBoolean(false)

    /**
     * Decrypted SDK key string per platform code, filled by buildPlacementConfigs. Entries are
     * only overwritten there and are removed only by the clears in applyConfigResponse and
     * applyCachedConfig.
     */
    val platformKeys = hashMapOf<Int?, String?>()

    /**
     * The same keys split on '#', so "a#b#c" is stored as ["a","b","c"]. getPlatformConfig checks
     * this map before platformKeys.
     */
    val platformKeyParts = hashMapOf<Int?, Array<String?>?>()

    // 获取配置中的最新Ga rule updateTime
    fun getRuleUpdateTime(platform: AdPlatform): Long {
        // Returns the updateTime of the first GA rule whose platform code matches. It returns 0
        // when there is no GA config, no rules or no match. The result goes into each
        // RequestPlatform of the remote request.
        if (gaConfig?.rules.isNullOrEmpty()) {
            if (debug) {
                AdLog.d(TAG, "getRuleUpdateTime lastGaResp is null or invalid")
            }
            return 0L
        }
        return gaConfig?.rules!!.stream().filter { rule ->
            isSamePlatform(platform, rule)
        }.findFirst().map { rule ->
            rule.updateTime
        }.orElse(0L)
    }

    /**
     * Turns a parsed init section into a PlacementConfigMap, with side effects on other state: it
     * decrypts the thirdParty keys into platformKeys and platformKeyParts and copies global
     * timeouts into GlobalConfig2. A null input returns an empty map and touches nothing.
     * Placements without a placementId are built but dropped, and units keep their config order.
     */
    fun buildPlacementConfigs(configData: ConfigData?): PlacementConfigMap {
        val configMap = PlacementConfigMap()
        if (configData == null) {
            if (debug) {
                AdLog.e(TAG, "====== configData.configInit is null, 没有配置 ======")
            }
            return configMap
        }
        val placements = configData.placements
        if (placements != null) {
            for (rule in placements) {
                val units = mutableListOf<AdUnitItem?>()
                val adType = rule.adType
                if (rule.units != null) {
                    for (unitBean in rule.units!!) {
                        val global = configData.globalSettings
                        val item = AdUnitItem()
                        item.unitId = unitBean.unitId ?: ""
                        item.instanceId = unitBean.instanceId
                        item.name = unitBean.name
                        item.platform = unitBean.platform
                        item.adType = adType
                        item.priority = unitBean.priority
                        item.serverBidding = unitBean.serverBidding
                        item.dynamicFloor = unitBean.dynamicFloor
                        item.preCache = unitBean.preCache
                        // Example: rawPrice 123456.78 is not below 100000, so price = (12345678 %
                        // 100000) / 100.0 = 456.78. priceFlag below is (1.2345678).toInt() % 10 ==
                        // 1, which is true. A rawPrice of 2.5 stays 2.5 with priceFlag false.
                        val rawPrice = unitBean.rawPrice
                        // From 100000 up the value carries a flag digit; the price sits in the lower digits
                        item.price = if (rawPrice < 100000.0) {
                            rawPrice
                        } else {
                            (rawPrice * 100.0).toInt() % 100000 / 100.0
                        }
                        // Every unit gets the global priceRatio, or 1.0 when the config has no
                        // global settings.
                        item.priceRatio = global?.priceRatio ?: 1.0
                        item.replacement = unitBean.replacement
                        item.persistent = unitBean.persistent
                        item.priceFlag = (rawPrice / 100000.0).toInt() % 10 == 1
                        units.add(item)
                    }
                }

                val placement = Placement()
                placement.placementId = rule.placementId
                // A cacheNum of 0 or less becomes 1, and any strategy other than 1 becomes 0.
                placement.cacheNum = if (rule.cacheNum > 0) rule.cacheNum else 1
                placement.adType = rule.adType
                placement.units = units
                placement.strategy = if (rule.strategy.toInt() == 1) 1 else 0

                if (rule.placementId != null) {
                    configMap.placements.put(rule.placementId, placement)
                }
            }

            // Debug-only dump of each placement and its units, iterating over a copy of the
            // placement map.
            if (debug) {
                for ((_, bean) in HashMap(configMap.placements)) {
                    AdLog.d(
                        TAG,
                        "-===== "
                                + (if (bean.adType == 1) "BANNER"
                        else if (bean.adType == 2) "INTERSTITIAL"
                        else if (bean.adType == 3) "NATIVE"
                        else if (bean.adType == 5) "APP_OPEN_AD"
                        else if (bean.adType == 4) "REWARDED"
                        else if (bean.adType == 6) "REWARDED_INTERSTITIAL"
                        else "UNKNOWN")
                                + " [" + bean.placementId + "] cacheNum = " + bean.cacheNum + " 策略 = " + bean.strategy
                    )
                    if (bean.units != null) {
                        for (unit in bean.units!!) {
                            val priorityStr = if (unit.priority == 1) "high"
                            else (if (unit.priority == 2) "mid" else "low")
                            AdLog.d(
                                TAG, String.format(
                                    "-===== [%s] [%s] %s, 替补 = %s, 动态底价 = %s, 预缓存 = %s, 服务器竞价 = %s, 价值 = %s, 持久化 = %s",
                                    OptAdPlatform.getPlatFormName(unit.platform), unit.name,
                                    unit.unitId, unit.replacement, unit.dynamicFloor, unit.preCache,
                                    unit.serverBidding == 1, priorityStr, unit.persistent
                                )
                            )
                        }
                    }
                    AdLog.d(TAG, "-=====")
                }
            }
        }

        val thirdPartyCode = configData.thirdParty
        if (thirdPartyCode != null) {
            if (debug) {
                AdLog.d(TAG, "======= 第三方配置")
            }

            for (third in thirdPartyCode) {
                var sdkKey: String? = null
                // Each key is first tried as Base64 text decrypted with AES/CBC/PKCS5Padding under
                // the fixed key and IV. Any failure there, including bad Base64 or bad padding, is
                // printed and leaves sdkKey null for the fallbacks below.
                try {
                    val bytes = Base64.decode(third.sdkKey, Base64.DEFAULT)
                    val key = SecretKeySpec("YOUR_AES_KEY_16B".toByteArray(), "AES")
                    val ivParameterSpec = IvParameterSpec("YOUR_AES_IV_16B_".toByteArray())
                    val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
                    cipher.init(Cipher.DECRYPT_MODE, key, ivParameterSpec)
                    val result = cipher.doFinal(bytes)
                    sdkKey = String(result)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Fallback order is AES/CBC first, then AesCipher.decrypt, then the stored
                // string as is. sdkKey stays null only when the entry has no key at all.
                if (sdkKey == null) {
                    sdkKey = if (third.sdkKey != null) {
                        try {
                            AesCipher.decrypt(third.sdkKey)
                        } catch (e: Throwable) {
                            third.sdkKey
                        }
                    } else {
                        third.sdkKey
                    }
                }
                if (sdkKey != null) {
                    platformKeys.put(third.platform, sdkKey)
                    // The quoted pattern matches '#' literally. Java's split drops trailing empty
                    // parts, so "a#" yields ["a"] while "#b" yields ["", "b"].
                    val keys: Array<String?> = if (sdkKey.contains("#")) {
                        Pattern.compile(Pattern.quote("#")).split(sdkKey)
                    } else {
                        arrayOf(sdkKey)
                    }
                    platformKeyParts.put(third.platform, keys)
                    if (debug) {
                        val sb = StringBuilder()
                        for (k in keys) {
                            // key values are masked so they never reach the log
                            sb.append(if (k.isNullOrEmpty()) "" else "***").append(",")
                        }
                        AdLog.d(
                            TAG,
                            "platform:" + OptAdPlatform.getPlatFormName(third.platform).toString() + "_sdkKey:" + sb
                        )
                    }
                }
            }
        } else {
            if (debug) {
                AdLog.e(TAG, "====== 没有第三方配置 ======")
            }
        }

        // Global settings are copied field by field into the GlobalConfig2 singleton. When they
        // are absent, the values already there are left as they are.
        val global = configData.globalSettings
        if (global != null) {
            val config = GlobalConfig2.getInstance()
            config.loadTimeout = global.loadTimeout
            config.retryCount = global.retryCount
            config.bidTimeout = global.bidTimeout
            config.cacheExpire = global.cacheExpire
        } else {
            if (debug) {
                AdLog.e(TAG, "====== 没有全局配置 ======")
            }
        }

        return configMap
    }

    /**
     * Builds a fresh AdConfigEntry for the first thirdParty entry with this platform code, or
     * returns null when there is no such entry. The key comes from platformKeyParts when present,
     * else from platformKeys, else from the entry's raw sdkKey, and a null key becomes an empty
     * string.
     */
    fun getPlatformConfig(platform: Int): AdConfigEntry? {
        if (configInit?.thirdParty.isNullOrEmpty()) return null
        for (entry in configInit?.thirdParty!!) {
            if (entry.platform != platform) continue

            var finalKey: String? = null
            if (platformKeyParts.containsKey(platform)) {
                val parts = platformKeyParts.get(platform)
                if (parts.isNullOrEmpty()) {
                    finalKey = ""
                } else {
                    // some platforms need several key parts joined with '#'
                    when (platform) {
                        // Example: parts ["a","b","c"] give "a#b" here. A single part, or a null
                        // first or second part, gives just the first part.
                        OptAdPlatform.MINTEGRAL, OptAdPlatform.TOPON -> finalKey = if (parts.size >= 2 && parts[0] != null && parts[1] != null) {
                            parts[0] + "#" + parts[1]
                        } else {
                            parts[0] ?: ""
                        }

                        // Platform code 23 joins the first five parts with '#', with null parts as
                        // empty strings. With fewer than five parts only the first is used, so
                        // ["a","b"] gives "a".
                        23 -> finalKey = if (parts.size >= 5) {
                            ((if (parts[0] != null) parts[0] else "") + "#"
                                    + (if (parts[1] != null) parts[1] else "") + "#"
                                    + (if (parts[2] != null) parts[2] else "") + "#"
                                    + (if (parts[3] != null) parts[3] else "") + "#"
                                    + (if (parts[4] != null) parts[4] else ""))
                        } else {
                            parts[0] ?: ""
                        }

                        else -> finalKey = parts[0] ?: ""
                    }
                }
            } else {
                // buildPlacementConfigs fills platformKeys and platformKeyParts together, and both
                // are cleared together, so this branch in practice uses the entry's stored sdkKey
                // as is.
                finalKey = if (platformKeys.containsKey(platform)) platformKeys.get(platform) else entry.sdkKey
            }

            // A new entry is returned, so callers never receive the configInit entry that holds
            // the stored key.
            val entryCopy = AdConfigEntry()
            entryCopy.platform = entry.platform
            entryCopy.sdkKey = finalKey ?: ""
            return entryCopy
        }
        return null
    }

    /**
     * Builds the body of the remote config request from the versions currently held. An empty
     * string is sent for each of scConfig, gaConfig and configInit that is null.
     */
    fun buildRemoteRequest(): RemoteRequest {
        val placement = RequestPlacement()
        placement.version = if (scConfig == null) "" else scConfig?.version

        val app = RequestApp()
        app.version = if (gaConfig == null) "" else gaConfig?.version
        val platforms = mutableListOf<RequestPlatform?>()
        // Adds one RequestPlatform per AdPlatform value, with cacheNum from platformCacheNums (1
        // when missing) and the matching GA rule updateTime.
        for (platform in AdPlatform.values()) {
            val entry = RequestPlatform()
            val cacheNum = platformCacheNums.getOrDefault(platform, 1)
            entry.cacheNum = cacheNum
            entry.platform = platform.code
            entry.ruleUpdateTime = getRuleUpdateTime(platform)
            platforms.add(entry)
        }

        app.platforms = platforms

        val configVersion = if (configInit == null) "" else configInit?.version
        val req = RemoteRequest()
        req.configVersion = configVersion
        req.app = app
        req.placement = placement
        return req
    }

    /**
     * Blocks the calling thread for a random delay, then starts a remote load without callback;
     * loadConfig runs it on a new thread. With chance 0.5 the delay is 120000 to 599999 ms (2 to
     * 10 minutes). With chance 0.3 it is 600000 to 1799999 ms. Otherwise it is 1800000 to 3599999
     * ms (30 to 60 minutes).
     */
    fun scheduleRandomDelayLoad(context: Context?) {
        val random = Random()
        val prob = random.nextDouble()
        var delayTime: Long
        if (prob < 0.5) {
            delayTime = 120000L + random.nextInt(120000 * 4).toLong()
        } else if (prob < 0.8) {
            delayTime = 600000L + random.nextInt(120000 * 10).toLong()
        } else {
            delayTime = 1800000L + random.nextInt(120000 * 15).toLong()
        }

        if (debug) {
            AdLog.d(TAG, "随机延迟时间：$delayTime")
        }
        if (debug) {
            AdLog.d(TAG, "后台整点加载控制(拉配置)，开始，delayTime: $delayTime")
        }

        try {
            Thread.sleep(delayTime)
        } catch (e: InterruptedException) {
            Thread.currentThread().interrupt()
        }

        if (debug) {
            AdLog.d(TAG, "后台整点加载控制(拉配置)，结束，delayTime: $delayTime")
        }
        loadRemoteConfig(context, false)
    }

    /**
     * Registers the callback and makes sure a config exists. Everything runs under the listener
     * queue's lock, so concurrent callers go through one at a time. Local config, GA and SC caches
     * are read only when missing. With no usable config, it starts a remote load with
     * isNeedCallBack true and does not notify listeners itself. With a config, it may start a
     * refresh and then notifies all queued listeners with true at once.
     */
    fun loadConfig(context: Context?, placementId: String?, callback: ConfigCallback?) {
        synchronized(configListeners) {
            if (debug) {
                AdLog.d(
                    TAG,
                    "loadConfig entry,placementId:" + placementId + ",hasCache:" + !placementConfigs.isEmpty()
                )
            }
            if (callback != null) {
                configListeners.add(callback)
            }
            // The state is checked again below because the local load can fill configInit and
            // placementConfigs, and that second check decides whether listeners wait for the
            // network.
            if (configInit == null || placementConfigs.isEmpty()) {
                loadLocalConfig(context)
            }

            if (gaConfig == null) {
                this.loadLocalGa2()
            }

            if (scConfig == null) {
                this.loadLocalSc2()
            }

            if (configInit == null || placementConfigs.isEmpty()) {
                loadRemoteConfig(context, true)
            } else {
                val key = AppInfoUtil.getVersionName(context) ?: ""
                val lastConfigLoadAppVersion = MmkvStore.getString("key_config_loaded_app_version")
                val lastTime = MmkvStore.getLong("key_omstyle_config_time")
                // A refresh runs when the app version name differs from the stored one, or when
                // the last config time is more than 3 * 60 * 60 * 1000 = 10800000 ms (3 hours)
                // old.
                if ((key != lastConfigLoadAppVersion || System.currentTimeMillis() - lastTime > 3 * 60 * 60 * 1000L)) {
                    if (debug) {
                        AdLog.d(
                            TAG,
                            "loadConfig OMAdSdkMgr.loadHourlyControl:" + AdSdk.getInstance().config.isLoadHourlyControl
                                    + ", isBackground:" + ActivityTracker.getInstance().isInBackground
                                    + ", isOnTheHour():" + BackgroundTimer.isTopOfHour()
                        )
                    }
                    // When hourly control is on, the app is in the background and BackgroundTimer
                    // reports the top of the hour, the fetch is spread out by a random delay on a
                    // new thread instead of running at once.
                    if (AdSdk.getInstance().config.isLoadHourlyControl
                        && ActivityTracker.getInstance().isInBackground
                        && BackgroundTimer.isTopOfHour()
                    ) {
                        Thread {
                            this.scheduleRandomDelayLoad(
                                context
                            )
                        }.start()
                    } else {
                        loadRemoteConfig(context, false)
                    }
                }
                // Listeners get the config already in memory and do not wait for any refresh
                // started above.
                notifyListenersConfigReady(true)
            }
        }
    }

    /**
     * Builds the request with buildRemoteRequest and sends it through HttpClient with a
     * RemoteConfigCallback that carries isNeedCallBack. When the flag is already set, the call
     * does nothing. If building or sending throws, the flag is cleared so a later call can try
     * again, and no listener is notified here.
     */
    fun loadRemoteConfig(context: Context?, isNeedCallBack: Boolean) {
        if (loadingRemote.compareAndSet(false, true)) {
            if (debug) {
                AdLog.d(TAG, "loadRemoteConfig start,needCallBack:" + isNeedCallBack)
            }
            try {
                val httpRequest = RequestFactory.getInstance().client.build(buildRemoteRequest(), ConfigResponse2::class.java)
                HttpClient.send(httpRequest, RemoteConfigCallback(this, context, isNeedCallBack))
            } catch (e: Throwable) {
                if (debug) {
                    AdLog.d(TAG, "loadRemoteConfig request exception:" + e.message)
                }
                loadingRemote.set(false)
            }
        } else {
            if (debug) {
                AdLog.d(TAG, "loadRemoteConfig skip,loading")
            }
        }
    }

    /**
     * Replaces the placement state with a new map and rebinds the caches. It indexes which
     * placements use each unitId, sets each unit's adType from its placement, refreshes AdMob eCPM
     * and dynamic floor, and collects TradPlus unit ids. Example: P1 with units u1 and u2 plus P2
     * with u1 give {u1: [P1, P2], u2: [P1]}. config.placements must not be null.
     */
    fun updateConfig(config: PlacementConfigMap) {
        val configMap = HashMap<String?, Placement?>(config.placements!!)
        val count = configMap.size
        if (debug) {
            AdLog.d(TAG, "updateConfig entry,placementCount:$count")
        }

        if (!configMap.isEmpty()) {
            val autoLoadCloseList = mutableListOf<String?>()
            val placementCacheMap = hashMapOf<String?, MutableList<String?>?>()
            // The old entries are dropped only after the copy above is taken, so placements
            // missing from the new config vanish from both maps.
            placementConfigs.clear()
            placementEnabledCounts.clear()
            for (placement in configMap.values) {
                val units = placement!!.units
                if (units != null && !units.isEmpty()) {
                    for (item in units) {
                        val unitId = item.unitId
                        var placementList = placementCacheMap[unitId]
                        if (placementList == null) {
                            placementList = mutableListOf<String?>()
                            placementCacheMap.put(unitId, placementList)
                        }

                        if (!placementList.contains(placement.placementId)) {
                            placementList.add(placement.placementId)
                        }

                        item.adType = placement.adType
                        if (item.platform == OptAdPlatform.ADMOB && unitId != null) {
                            // A stored eCPM replaces the unit's value only when it is positive. A
                            // floor update failure is printed and does not stop the loop.
                            val ecpm = AdmobEcpmUtil.getInstance().getEcpm(unitId)
                            if (ecpm > 0) {
                                item.ecpm = ecpm
                            }
                            try {
                                AdDynamicFloorManager.getInstance().updateFloor(unitId)
                            } catch (e: Throwable) {
                                e.printStackTrace()
                            }
                        }

                        // TradPlus units get their auto-load switched off
                        if (item.platform == OptAdPlatform.TRADPLUS && unitId != null && !autoLoadCloseList.contains(
                                unitId
                            )
                        ) {
                            autoLoadCloseList.add(unitId)
                        }
                    }
                }

                placementConfigs.put(placement.placementId, placement)
                // Counts units with priority 1, so priorities [1, 2, 1] give 2. A placement
                // without units gives 0.
                val maxCount = placement.units?.count { it.priority == 1 } ?: 0
                placementEnabledCounts.put(placement.placementId, maxCount)
            }

            if (debug) {
                if (!autoLoadCloseList.isEmpty()) {
                    AdLog.d(TAG, "Tradplus 关闭自动加载列表: " + autoLoadCloseList.joinToString(", "))
                } else {
                    AdLog.d(TAG, "Tradplus 关闭自动加载列表为空")
                }
            }

            // The deduplicated TradPlus unit ids go to TradPlusSdk under the key autoload_close,
            // and a failure there is only logged.
            if (!autoLoadCloseList.isEmpty()) {
                val settingDataParam = hashMapOf<String?, Any?>()
                settingDataParam.put("autoload_close", autoLoadCloseList)
                try {
                    TradPlusSdk.setSettingDataParam(settingDataParam)
                } catch (e: Throwable) {
                    if (debug) {
                        AdLog.e(TAG, "TradPlusSdk.setSettingDataParam failed:" + e.message)
                    }
                }
            }

            // The unit-to-placements index goes to both CacheBinder and AdCacheConfigurator. For
            // an empty config, the branch below passes only an empty index, and only to
            // AdCacheConfigurator.
            CacheBinder.bindCaches(placementCacheMap)
            AdCacheConfigurator.distributeConfig(placementCacheMap)
            if (debug) {
                AdLog.d(TAG, "updateConfig done,placements:$count")
            }
        } else {
            placementConfigs.clear()
            placementEnabledCounts.clear()
            AdCacheConfigurator.distributeConfig(hashMapOf<String?, MutableList<String?>?>())
            if (debug) {
                AdLog.d(TAG, "updateConfig done,clear")
            }
        }
    }

    /**
     * Applies a parsed server or asset response, which must not be null. A missing wrapper clears
     * the placement and key maps but keeps configInit, and a wrapper without configInit changes
     * nothing. Otherwise buildPlacementConfigs runs first and refreshes keys and global settings,
     * then configInit is replaced and updateConfig installs the placements.
     */
    fun applyConfigResponse(response: ConfigResponse2?) {
        val wrapper = response!!.wrapper
        if (wrapper == null) {
            placementConfigs.clear()
            placementEnabledCounts.clear()
            platformKeys.clear()
            platformKeyParts.clear()
            if (debug) {
                AdLog.e(TAG, "====== 没有配置 ======")
            }
        } else {
            val configInit = wrapper.configInit
            if (configInit != null) {
                val configMap = buildPlacementConfigs(configInit)
                this.configInit = wrapper.configInit
                updateConfig(configMap)
            }
        }
    }

    /**
     * Drains the queue, so each listener is called once, with onConfigReady and the flag. Listeners added during the drain are also served.
     */
    fun notifyListenersConfigReady(isFirstLoad: Boolean) {
        var listenerCount = 0
        while (true) {
            // poll removes each callback before calling it, so a callback that throws ends the
            // loop and leaves the later callbacks in the queue.
            val callback = configListeners.poll() ?: break
            listenerCount++
            callback.onConfigReady(isFirstLoad)
        }
        if (debug) {
            AdLog.d(TAG, "notifyListenersConfigReady,success:$isFirstLoad,listenerCount:$listenerCount")
        }
    }

    /**
     * Reads the bundled asset named by defaultConfigPath as UTF-8 JSON and applies it through
     * applyConfigResponse. An open or parse error is only logged, before any state changes. The
     * reader is closed in finally whatever happens.
     */
    fun loadDefaultConfig(context: Context?) {
        if (defaultConfigPath!!.isEmpty() || context == null) {
            if (debug) {
                AdLog.d(TAG, "loadDefaultConfig skip,path empty or context null")
            }
        } else {
            if (debug) {
                AdLog.d(TAG, "loadDefaultConfig entry,fileName:$defaultConfigPath")
            }
            var input: InputStreamReader? = null
            try {
                input = InputStreamReader(
                    context.getAssets().open(defaultConfigPath!!), StandardCharsets.UTF_8
                )
                val resp =
                    GsonHolder.get().fromJson<ConfigResponse2>(input, ConfigResponse2::class.java)
                if (resp != null) {
                    applyConfigResponse(resp)
                    if (debug) {
                        val wrapper = resp.wrapper
                        val placements = if (wrapper != null) wrapper.configInit!!.placements else null
                        AdLog.d(
                            TAG,
                            "loadDefaultConfig success,placements:" + (placements?.size ?: 0)
                        )
                    }
                } else if (debug) {
                    AdLog.d(TAG, "loadDefaultConfig parsed null")
                }
            } catch (e: Exception) {
                if (debug) {
                    AdLog.d(TAG, "loadDefaultConfig fail:" + e.message + ",try fallback")
                }
            } finally {
                try {
                    input?.close()
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * Installs a config read from the local cache. A null config or one with no placements clears
     * the placement and key maps and leaves configInit unchanged. Otherwise it builds, stores and
     * applies the config in the same order as applyConfigResponse.
     */
    fun applyCachedConfig(configInit: ConfigData?) {
        if (configInit == null || configInit.placements == null || configInit.placements!!
                .isEmpty()
        ) {
            placementConfigs.clear()
            placementEnabledCounts.clear()
            platformKeys.clear()
            platformKeyParts.clear()
            if (debug) {
                AdLog.e(TAG, "====== 没有配置 ======")
            }
        } else {
            val configMap = buildPlacementConfigs(configInit)
            this.configInit = configInit
            updateConfig(configMap)
        }
    }

    /**
     * Cached GA JSON without rules is ignored, and gaConfig keeps its current value.
     */
    fun loadLocalGa2() {
        val savedGaJson = MmkvStore.getString("key_omstyle_ga_json")
        if (savedGaJson != null && !savedGaJson.isEmpty()) {
            try {
                val cachedGa =
                    GsonHolder.get().fromJson<GaConfig?>(savedGaJson, GaConfig::class.java)
                if (cachedGa != null && !cachedGa.rules
                        .isNullOrEmpty()
                ) {
                    gaConfig = cachedGa
                    // The rules are also handed to AdCollectUtil's lazily created parser, which is
                    // reached only when the cached GA config is accepted.
                    AdCollectUtil.configLazy.value.parseConfig(cachedGa.rules)
                    if (debug) {
                        AdLog.d(TAG, "loadLocalGa() success")
                    }
                }
            } catch (e: Throwable) {
                if (debug) {
                    AdLog.d(TAG, "loadLocalGa() error:" + e.message)
                }
            }
        }
    }

    /**
     * Picks the local source for the config. A changed app version name goes straight to the
     * bundled asset and ignores the cache. Otherwise the cached init JSON is parsed, and an empty,
     * missing or unparsable cache also falls back to the asset.
     */
    fun loadLocalConfig(context: Context?) {
        val key = AppInfoUtil.getVersionName(context) ?: ""
        val lastConfigLoadAppVersion = MmkvStore.getString("key_config_loaded_app_version")
        val isNewVersion = key != lastConfigLoadAppVersion
        if (isNewVersion) {
            if (debug) {
                AdLog.d(TAG, "loadLocalConfig,isNewVersion:true->loadDefaultConfig")
            }
            loadDefaultConfig(context)
            return
        }

        if (debug) {
            AdLog.d(TAG, "loadLocalConfig,read cache")
        }
        val savedInitJson = MmkvStore.getString("key_omstyle_configInit_json")
        var cachedInit: ConfigData? = null
        if (savedInitJson != null && !savedInitJson.isEmpty()) {
            try {
                cachedInit =
                    GsonHolder.get().fromJson<ConfigData?>(savedInitJson, ConfigData::class.java)
                if (cachedInit != null && debug) {
                    AdLog.d(TAG, "loadLocalConfig initConfig success")
                }
            } catch (e: Throwable) {
                if (debug) {
                    AdLog.d(TAG, "loadLocalConfig error:" + e.message)
                }
            }
        }

        if (cachedInit == null) {
            if (debug) {
                AdLog.d(TAG, "loadLocalConfig,cache empty->loadDefaultConfig")
            }
            loadDefaultConfig(context)
        } else {
            if (debug) {
                AdLog.d(
                    TAG,
                    "loadLocalConfig,cache hit,placements:" + (if (cachedInit.placements == null) 0 else cachedInit.placements!!.size)
                )
            }
            applyCachedConfig(cachedInit)
        }
    }

    /**
     * Loads the cached SC JSON into scConfig. Unlike GA, any non-null parse result is accepted,
     * and a failure keeps the current value.
     */
    fun loadLocalSc2() {
        val savedScJson = MmkvStore.getString("key_omstyle_sc_json")
        if (savedScJson != null && !savedScJson.isEmpty()) {
            try {
                val cachedSc = GsonHolder.get().fromJson(savedScJson, ScConfig::class.java)
                if (cachedSc != null) {
                    scConfig = cachedSc
                    if (debug) {
                        AdLog.d(TAG, "loadLocalSc() success")
                    }
                }
            } catch (e: Throwable) {
                if (debug) {
                    AdLog.d(TAG, "loadLocalSc() error:" + e.message)
                }
            }
        }
    }

    companion object {
        private const val TAG = "mediationSdk"

        /**
         * Read on every access, so a change to DebugFlags.enabled takes effect at once.
         */
        private val debug: Boolean
            get() = DebugFlags.enabled

        /**
         * The cacheNum sent per platform in the remote request. Platforms not listed here fall
         * back to 1 in buildRemoteRequest.
         */
        val platformCacheNums = hashMapOf<AdPlatform, Int>(
            AdPlatform.PLATFORM_ADMOB to 1,
            AdPlatform.PLATFORM_META to 1,
            AdPlatform.PLATFORM_TRADPLUS to 1,
            AdPlatform.PLATFORM_TOPON to 1
        )

        @Volatile
        @JvmField
        var instance: ConfigManager? = null

        /**
         * Double-checked locking: the volatile field lets the unlocked read see a fully built
         * instance, and the lock makes sure only one instance is created.
         */
        @JvmStatic
        fun getInstance(): ConfigManager {
            if (instance == null) {
                synchronized(ConfigManager::class.java) {
                    if (instance == null) {
                        instance = ConfigManager()
                    }
                }
            }

            return instance!!
        }

        /**
         * Matches a GA rule to a platform by comparing rule.platform with the enum's code.
         */
        fun isSamePlatform(platform: AdPlatform, rule: GaRule): Boolean {
            return rule.platform == platform.code
        }
    }
}
