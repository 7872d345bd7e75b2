/*
 * Receives Mintegral splash show callbacks and forwards them to the MintegralSplashAd adapter. A
 * show success or failure removes adId from the shared loadedAdIds set, so that id can be loaded
 * again. Failures are reported through notifyLoadError with code 0. Dismissal and the end of
 * zoom-out playback both hide the adapter's container.
 */
package ads.mintegral

import android.view.View
import com.mbridge.msdk.out.MBSplashShowListener
import com.mbridge.msdk.out.MBridgeIds
import ads.logging.LogHelper
import ad.load.AlgorithmLogger
import debug.DebugFlags
import com.jalvator.ads.optAdApi.bean.OptAdPlatform

/**
 * Mintegral 开屏广告监听器
 */
class MintegralSplashListener2(
    val adId: String?,
    val adapter: MintegralSplashAd
) : MBSplashShowListener {

    /**
     * Countdown ticks need no action here.
     */
    override fun onAdTick(mBridgeIds: MBridgeIds?, time: Long) {
    }

    /**
     * The start of zoom-out playback needs no action here.
     */
    override fun onZoomOutPlayStart(mBridgeIds: MBridgeIds?) {
    }

    override fun onAdClicked(mBridgeIds: MBridgeIds?) {
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(StringBuilder("[").append(adapter.tag).append("] [Mintegral] [开屏] 点击，adId："), adId, "third")
        }
        adapter.notifyAdClicked()
    }

    override fun onDismiss(mBridgeIds: MBridgeIds?, type: Int) {
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(StringBuilder("[").append(adapter.tag).append("] [Mintegral] [开屏] 关闭，adId："), adId, "third")
        }
        // The container is hidden before the close is reported, so handlers of the close event
        // find the splash already gone.
        adapter.container?.setVisibility(View.GONE)
        adapter.notifyAdClosed()
    }

    override fun onShowFailed(mBridgeIds: MBridgeIds?, message: String?) {
        adId?.let { id ->
            AdLookup.getCachedAd()?.loadedAdIds?.remove(id)
        }
        if (DebugFlags.enabled) {
            AlgorithmLogger.appendAndLog(StringBuilder("[").append(adapter.tag).append("] [Mintegral] [开屏] show失败，adId："), adId, "  message：", message, "third")
        }
        adapter.notifyLoadError(0, "msg : $message")
    }

    override fun onShowSuccessed(mBridgeIds: MBridgeIds?) {
        adId?.let { id ->
            AdLookup.getCachedAd()?.loadedAdIds?.remove(id)
        }
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(StringBuilder("[").append(adapter.tag).append("] [Mintegral] [开屏] show成功，adId："), adId, "third")
        }
        adapter.notifyShowResult(OptAdPlatform.MINTEGRAL, OptAdPlatform.MINTEGRAL)
    }

    override fun onZoomOutPlayFinish(mBridgeIds: MBridgeIds?) {
        // Uses !!, so container must be set by the time zoom-out playback finishes.
        adapter.container!!.setVisibility(View.GONE)
    }
}
