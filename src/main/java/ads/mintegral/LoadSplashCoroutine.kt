/*
 * Builds a Mintegral splash handler for the placement, wires load and show listeners, stores it on
 * the ad, then preloads it.
 */
package ads.mintegral

import android.text.TextUtils
import com.mbridge.msdk.out.MBSplashHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadSplash(ad: MintegralSplashAd, placementId: String?, bidToken: String?) {
    val handler = MBSplashHandler("", placementId)
    handler.setLoadTimeOut(30L)
    handler.setSplashLoadListener(MintegralSplashListener(placementId, ad))
    handler.setSplashShowListener(MintegralSplashListener2(placementId, ad))
    ad.splashHandler = handler
    withContext(Dispatchers.Main) {
        // An empty or null bid token selects a plain preload; otherwise the token-based preload
        // runs, both on the main dispatcher.
        if (TextUtils.isEmpty(bidToken)) {
            ad.splashHandler!!.preLoad()
        } else {
            ad.splashHandler!!.preLoadByToken(bidToken)
        }
    }
}
