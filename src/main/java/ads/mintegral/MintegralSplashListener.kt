/*
 * Handles Mintegral splash load callbacks for a MintegralSplashAd, keyed by the id passed in as
 * adId, which loadSplash fills with the placement id. Success adds that id to the cached ad's
 * loadedAdIds and signals load finished; failure removes it and reports a show error.
 */
package ads.mintegral

import ad.load.AlgorithmLogger
import ads.logging.LogHelper
import debug.DebugFlags
import com.mbridge.msdk.out.MBSplashLoadListener
import com.mbridge.msdk.out.MBridgeIds

class MintegralSplashListener(val adId: String?, val splashAdapter: MintegralSplashAd) : MBSplashLoadListener {

    /**
     * Zoom-out support is ignored.
     */
    override fun isSupportZoomOut(ids: MBridgeIds?, isSupport: Boolean) {
    }

    override fun onLoadSuccessed(ids: MBridgeIds?, requestType: Int) {
        val adId = this.adId
        if (adId != null) {
            val cached = AdLookup.getCachedAd()
            cached?.loadedAdIds?.add(adId)
        }
        if (DebugFlags.enabled) LogHelper.appendAndLog(StringBuilder().append("[").append(splashAdapter.tag).append("] [Mintegral] [\u5f00\u5c4f] \u52a0\u8f7d\u6210\u529f\uff0cadId\uff1a"), this.adId, "third")
        splashAdapter.notifyAdFinished()
    }

    override fun onLoadFailed(ids: MBridgeIds?, message: String?, requestType: Int) {
        val adId = this.adId
        if (adId != null) {
            val cached = AdLookup.getCachedAd()
            cached?.loadedAdIds?.remove(adId)
        }
        if (DebugFlags.enabled) AlgorithmLogger.appendAndLog(StringBuilder().append("[").append(splashAdapter.tag).append("] [Mintegral] [\u5f00\u5c4f] \u52a0\u8f7d\u5931\u8d25\uff0cadId\uff1a"), this.adId, " message\uff1a", message, "third")
        // The error text combines the SDK message and request type, for example "msg : null |
        // reqType : 1" when the message is null.
        splashAdapter.notifyShowError(-1, "msg : $message | reqType : $requestType")
    }
}
