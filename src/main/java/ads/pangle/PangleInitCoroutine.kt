/*
 * Starts the ad SDK with the app's icon and the platform's configured key, and reports failures
 * through the callback. The icon resource id is kept in config.biddingStatus and passed to the
 * builder. The SDK reports the outcome through PangleInitListener, which needs the callback to be
 * an InitListenerAdapter.
 */
package ads.pangle

import android.content.pm.PackageManager
import app.context.AppContextProvider
import callback.AdCallbackBase
import ads.fetch.ConfigManager
import ads.wrapper.InitListenerAdapter
import com.bytedance.sdk.openadsdk.api.init.PAGConfig
import com.bytedance.sdk.openadsdk.api.init.PAGSdk
import com.jalvator.ads.optAdApi.bean.OptAdPlatform

suspend fun initPangle(callback: AdCallbackBase, config: PangleBiddingAdapter) {
    try {
        val context = AppContextProvider.getInstance().context
        if (context != null) {
            try {
                // If the package lookup fails, the trace is printed and biddingStatus keeps its
                // previous value.
                config.biddingStatus = context.packageManager.getApplicationInfo(
                    context.packageName,
                    0
                ).icon
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            var platformConfig = ConfigManager.getInstance().getPlatformConfig(OptAdPlatform.PANGLE)
            PAGSdk.init(
                context,
                PAGConfig.Builder()
                    .appId(
                        if (platformConfig == null) {
                            ""
                        } else {
                            platformConfig.sdkKey ?: ""
                        }
                    )
                    .appIcon(config.biddingStatus)
                    .useTextureView(true)
                    .supportMultiProcess(false)
                    .build(),
                PangleInitListener(callback as InitListenerAdapter)
            )
        } else {
            callback.onInitFailed("init error by context is null")
        }
    } catch (e: Throwable) {
        // Any throwable ends here and reports its message, including a failed cast of callback to
        // InitListenerAdapter.
        callback.onInitFailed(e.message)
    }
}
