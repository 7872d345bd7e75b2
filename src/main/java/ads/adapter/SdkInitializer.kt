/*
 * Exposes the host's SDK setup calls: loading remote config, initializing OptAdSdk, starting the
 * Max platform and reporting SDK state flags. Both initialize and initWithParams convert the host
 * config with the same SDK callback and id fetcher, so the SDK reports back through one channel.
 * The state queries read OptAdSdk directly and keep no local state.
 */
package ads.adapter

import ads.config.AdPlatformManager
import android.app.Application
import android.util.Log
import adapi.AdContract
import app.convert.toSdkConfig
import ads.init.InitError
import ads.init.InitListener
import com.jalvator.ads.optAdApi.OptAdSdk
import com.jalvator.ads.optAdApi.bean.OptAdPlatform
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class SdkInitializer(
    private val application: Application,
    private val sdkCallback: AdContract.SdkCallback,
    private val infoFetcher: AdContract.IdInfoFetcher
) : ActivityHolder(), AdContract.AdSDKHostApi {

    /**
     * isCheckInitialized and isSdkInitialized call different OptAdSdk methods, checkInitialize
     * versus isInitialize.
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
        // Only loads config; the host learns of completion through onLoadConfigFinished rather
        // than a return value.
        loadConfig(adAppId, adAppKey, adUrl, adEventUrl, language, flag, optAdSdkConfig)
    }

    /**
     * Passes the application and converted config straight to OptAdSdk.initialize; nothing here
     * checks whether config was loaded first.
     */
    override fun initialize(optAdSdkConfig: AdContract.SdkConfigParams) {
        // 初始化SDK
        OptAdSdk.initialize(
            application,
            optAdSdkConfig.toSdkConfig(sdkCallback, infoFetcher)
        )
    }

    override fun initMax() {
    Log.d("MAX init", "MAX start init")
    // InitCallback ignores completion, so nothing here reports when this initialization finishes.
    // Without a platform config holding Max (id 20) there is nothing to initialize.
    val maxPrivacyStrategy = AdPlatformManager.getInstance().getPlatform(OptAdPlatform.MAX)
    maxPrivacyStrategy?.loadAd(InitCallback())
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
        // Each completion launches a new MainScope coroutine to call onLoadConfigFinished, passing
        // an empty lambda as its argument.
        OptAdSdk.loadConfig(
            adAppId, adAppKey, adUrl, adEventUrl, language, flag,
            optAdSdkConfig.toSdkConfig(sdkCallback, infoFetcher)
        ) {
            // Report back on the main thread once the config has loaded
            MainScope().launch {
                sdkCallback.onLoadConfigFinished { }
            }
        }
    }

    class InitCallback: InitListener {
        override fun onInitSuccess(platformId: Int) {
        }

        override fun onInitFailure(platformId: Int, error: InitError) {
        }
    }
}
