package ads.mintegral

import com.mbridge.msdk.out.MBBidNativeHandler
import com.mbridge.msdk.out.MBNativeHandler
import app.context.AppContextProvider
import km.b1_2
import kotlinx.coroutines.withContext
import java.util.HashMap

/**
 * Creates the native handler (bidding or normal, depending on the bid token)
 * for [MintegralNativeAd] and then runs the native load task.
 */
suspend fun loadNative(extras: HashMap<String, Any?>, adId: String, owner: MintegralNativeAd) {
    val context = AppContextProvider.getInstance().context

    val bidTokenStr = extras["x9Kp2mQ7wN"]?.toString() ?: ""
    // A blank token, whether empty or only whitespace, selects the normal handler.
    val canBid = !bidTokenStr.isBlank()
    if (canBid) {
        val nativeProperties = MBBidNativeHandler.getNativeProperties("", adId)
        val nativeHandler = MBBidNativeHandler(nativeProperties, context)
        // The holder is set before the listener is attached, so callbacks can already read
        // owner.handlers.
        owner.handlers = MintegralNativeHolder(nativeHandler)
        nativeHandler.setAdListener(MintegralNativeListener(owner))
    } else {
        val nativeProperties = MBNativeHandler.getNativeProperties("", adId)
        val nativeHandler = MBNativeHandler(nativeProperties, context)
        owner.handlers = MintegralNativeHolder(nativeHandler)
        nativeHandler.setAdListener(MintegralNativeListener(owner))
    }
    // The load task runs in the b1_2.c() context, after the handler and listener are in place.
    withContext(b1_2.c()) { owner.nativeLoadTask(canBid, owner, bidTokenStr) }
}
