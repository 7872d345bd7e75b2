/*
 * Handles the reply to a remote config request. On success it checks three sections of the
 * response (configInit, gaConfig, scConfig) against what ConfigManager holds, comparing by
 * version. It applies and saves to MmkvStore only sections that are new and valid, then records
 * the app version and the fetch time. On both success and failure it clears
 * configManager.loadingRemote and, when notifyOnLoad is set, tells listeners whether placement
 * configs are held.
 */
package ads.fetch

import android.content.Context
import util.AppInfoUtil
import com.jalvator.ads.admanager.log.AdLog
import ads.config.ConfigResponse2
import debug.DebugFlags
import http.HttpCallback
import http.HttpError
import json.GsonHolder
import ads.logging.LogHelper
import app.storage.MmkvStore
import ads.util.AdCollectUtil

/**
 * notifyOnLoad decides whether this fetch ends by calling the ConfigManager listeners.
 */
class RemoteConfigCallback(
    val configManager: ConfigManager,
    val context: Context?,
    val notifyOnLoad: Boolean
) : HttpCallback {

    override fun onSuccess(data: Any?) {
        val rsp = data as ConfigResponse2?
        try {
            // A null response or a null wrapper skips every update below and only logs.
            val serverConfig = rsp?.wrapper
            if (serverConfig != null) {
                val newConfigInit = serverConfig.configInit
                val oldConfigInit = configManager.configInit
                val placements = newConfigInit?.placements
                // A missing old config or version compares as "". So old null with new version "3"
                // is applied, while an equal version is skipped. An empty or null placements list
                // never replaces the held config.
                if (newConfigInit != null &&
                    (oldConfigInit?.version ?: "") != newConfigInit.version &&
                    placements != null &&
                    placements.isNotEmpty()
                ) {
                    configManager.applyCachedConfig(newConfigInit)
                    val newConfigJson = GsonHolder.get().toJson(newConfigInit)
                    // The section is stored as JSON, and a null JSON result is stored as an empty
                    // string.
                    MmkvStore.putString("key_omstyle_configInit_json", newConfigJson ?: "")
                    if (DebugFlags.enabled) {
                        AdLog.d("mediationSdk", "loadRemoteConfig configInit的数据更新成功")
                    }
                } else {
                    if (DebugFlags.enabled) {
                        AdLog.d("mediationSdk", "loadRemoteConfig config的数据无效或者不需要更新，不进行本地保存")
                    }
                }

                val newGaConfig = serverConfig.gaConfig
                val oldGaConfig = configManager.gaConfig
                val rules = newGaConfig?.rules
                // This uses the same version rule as configInit, with a non-empty rules list in
                // place of placements.
                if (newGaConfig != null &&
                    (oldGaConfig?.version ?: "") != newGaConfig.version &&
                    rules != null &&
                    rules.isNotEmpty()
                ) {
                    val newGaJson = GsonHolder.get().toJson(newGaConfig)
                    configManager.gaConfig = newGaConfig
                    // The new rules are also handed to AdCollectUtil's parser, whose lazy config
                    // is built on first use.
                    AdCollectUtil.configLazy.value.parseConfig(rules)
                    MmkvStore.putString("key_omstyle_ga_json", newGaJson ?: "")
                    if (DebugFlags.enabled) {
                        AdLog.d("mediationSdk", "loadRemoteConfig ga的数据更新成功")
                    }
                } else {
                    if (DebugFlags.enabled) {
                        AdLog.d("mediationSdk", "loadRemoteConfig ga的数据无效或者不需要更新，不进行本地保存")
                    }
                }

                val newScConfig = serverConfig.scConfig
                val oldScConfig = configManager.scConfig
                // Unlike the other two sections, there is no content check here. Any sc config
                // with a different version replaces the held one.
                if (newScConfig != null &&
                    (oldScConfig?.version ?: "") != newScConfig.version
                ) {
                    val newScJson = GsonHolder.get().toJson(newScConfig)
                    configManager.scConfig = newScConfig
                    MmkvStore.putString("key_omstyle_sc_json", newScJson ?: "")
                    if (DebugFlags.enabled) {
                        AdLog.d("mediationSdk", "loadRemoteConfig sc的数据更新成功")
                    }
                } else {
                    if (DebugFlags.enabled) {
                        AdLog.d("mediationSdk", "loadRemoteConfig sc的数据无效或者不需要更新，不进行本地保存")
                    }
                }

                // The app version is saved only when a Context was given and its version name
                // resolves.
                context?.let { ctx ->
                    val versionName = AppInfoUtil.getVersionName(ctx)
                    if (versionName != null) {
                        MmkvStore.putString("key_config_loaded_app_version", versionName)
                    }
                }

                // The fetch time is written for every non-null wrapper, even when no section
                // changed.
                MmkvStore.putLong(System.currentTimeMillis(), "key_omstyle_config_time")
                if (DebugFlags.enabled) {
                    AdLog.d("mediationSdk", "loadRemoteConfig onSuccess")
                }
            } else {
                if (DebugFlags.enabled) {
                    AdLog.d("mediationSdk", "loadRemoteConfig onSuccess,invalid or empty data")
                }
            }
        } catch (t: Throwable) {
            if (DebugFlags.enabled) {
                AdLog.d("mediationSdk", "loadRemoteConfig onSuccess exception:" + t.message)
            }
        }

        configManager.loadingRemote.set(false)
        if (notifyOnLoad) {
            // This reports true whenever placementConfigs is non-empty, which can come from an
            // earlier config when this fetch changed nothing.
            configManager.notifyListenersConfigReady(configManager.placementConfigs.isNotEmpty())
        }
    }

    override fun onFailure(error: HttpError?) {
        if (DebugFlags.enabled) {
            // The message is logged only in debug mode, and a null error logs empty text.
            LogHelper.appendAndLog(
                StringBuilder("loadRemoteConfig onFailure:"),
                if (error != null) error.message else "",
                "mediationSdk"
            )
        }
        // Listeners waiting for this fetch hear that no config could be had (unless one is held).
        configManager.loadingRemote.set(false)
        if (notifyOnLoad) {
            configManager.notifyListenersConfigReady(configManager.placementConfigs.isNotEmpty())
        }
    }
}
