/*
 * Adapts the SDK's init callback to InitListenerAdapter. It logs when debug flags are on and
 * forwards success, or failure with its message; the failure code is only logged.
 */
package ads.pangle

import com.bytedance.sdk.openadsdk.api.init.PAGSdk
import com.jalvator.ads.admanager.log.AdLog
import debug.DebugFlags
import ads.wrapper.InitListenerAdapter

internal class PangleInitListener(private val initCallback: InitListenerAdapter) :
    PAGSdk.PAGInitCallback {
    override fun fail(code: Int, msg: String) {
        if (DebugFlags.enabled) {
            AdLog.d("third", "[Pangle] Init Fail code:$code msg:$msg")
        }
        initCallback.onInitFailed(msg)
    }

    override fun success() {
        if (DebugFlags.enabled) {
            AdLog.d("third", "[Pangle] Init Success")
        }
        initCallback.onInitSuccess()
    }
}
