package ads.adapter

import ads.config.AdPlatformManager
import ads.foreground.EventListener
import android.app.Application
import android.os.Bundle
import android.util.Log
import api.AdContract
import app.convert.toSdkConfig
import callback.InitListener
import com.jalvator.ads.optAdApi.OptAdSdk
import event.SdkInstanceHolder
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Extends ActivityHolder, so construction registers it for activity broadcasts, though nothing
 * here reads activity.
 */
class SdkInitializer(
    private val application: Application,
    private val sdkCallback: AdContract.AssistCallback,
    private val infoFetcher: AdContract.InfoFetcher
) : ActivityHolder(), AdContract.SdkContract {

    /**
     * Delegates to checkInitialize, which is a different SDK call from isInitialize used by
     * isSdkInitialized.
     */
    override fun isCheckInitialized(): Boolean {
        return checkInitialized()
    }

    override fun isSdkInitialized(): Boolean {
        return isInitialized()
    }

    override fun isDebugEnabled(): Boolean {
        return isDebug()
    }

    override fun isMuted(): Boolean {
        return isMute()
    }

    override fun initWithParams(
        adAppId: String,
        adAppKey: String,
        adUrl: String,
        adEventUrl: String,
        language: String,
        flag: Boolean,
        optAdSdkConfig: AdContract.SdkConfigParams
    ) {
        loadConfig(adAppId, adAppKey, adUrl, adEventUrl, language, flag, optAdSdkConfig)
    }

    /**
     * The listener is added before initialize so events raised during initialization can reach it.
     */
    override fun initialize(optAdSdkConfig: AdContract.SdkConfigParams) {
        // 设置SDK配置回调监听器
        SdkInstanceHolder.getInstance().addEventListener(ConfigCallback(optAdSdkConfig))
        // 初始化SDK
        OptAdSdk.initialize(
            application,
            toSdkConfig(optAdSdkConfig, sdkCallback, infoFetcher)
        )
    }

    override fun initMax() {
    Log.d("MAX init", "MAX start init")
    // InitCallback ignores completion, so nothing here reports when this initialization finishes.
    val maxPrivacyStrategy = AdPlatformManager.getInstance().getPlatform(20)
    maxPrivacyStrategy.initialize(InitCallback())
    }

    // 检查是否初始化成功
    private fun checkInitialized(): Boolean {
        return OptAdSdk.checkInitialize()
    }

    // 获取调试模式
    private fun isDebug(): Boolean {
        return OptAdSdk.isDebug()
    }

    // 是否已经初始化
    private fun isInitialized(): Boolean {
        return OptAdSdk.isInitialize()
    }

    // 获取静音值
    private fun isMute(): Boolean {
        return OptAdSdk.isMute()
    }

    // 加载配置
    private fun loadConfig(
        adAppId: String,
        adAppKey: String,
        adUrl: String,
        adEventUrl: String,
        language: String,
        flag: Boolean,
        optAdSdkConfig: AdContract.SdkConfigParams
    ) {
        // The config is converted the same way as in initialize, so both paths carry the same
        // callback and info fetcher.
        OptAdSdk.loadConfig(
            adAppId, adAppKey, adUrl, adEventUrl, language, flag,
            toSdkConfig(optAdSdkConfig, sdkCallback, infoFetcher)
        ) {
            // Report back on the main thread once the config has loaded
            MainScope().launch {
                sdkCallback.onLoadConfigFinished { }
            }
        }
    }

    class InitCallback: InitListener {
        override fun onFinish() {
        }
    }

    class ConfigCallback(
        private val optAdSdkConfig: AdContract.SdkConfigParams
    ) : EventListener {
        override fun onEvent(event: String, bundle: Bundle) {
        }
    }
}
