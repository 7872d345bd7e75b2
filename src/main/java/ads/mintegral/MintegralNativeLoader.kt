package ads.mintegral

import kotlinx.coroutines.Dispatchers
import com.mbridge.msdk.out.MBBidNativeHandler
import com.mbridge.msdk.out.MBNativeHandler
import app.context.AppContextProvider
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
        nativeHandler.setAdListener(NativeListener2(owner))
    } else {
        val nativeProperties = MBNativeHandler.getNativeProperties("", adId)
        val nativeHandler = MBNativeHandler(nativeProperties, context)
        owner.handlers = MintegralNativeHolder(nativeHandler)
        nativeHandler.setAdListener(NativeListener2(owner))
    }
    // The load task runs on the main thread, after the handler and listener are in place.
    withContext(Dispatchers.Main) { NativeLoadTask(canBid, owner, bidTokenStr).run() }
}
