/*
 * Builds one embedded native ad for a Flutter platform view. It shows an OptNative with the native
 * scene type into an inflated container and keeps it in ViewRegistry under viewId until dispose
 * destroys it. Unlike the banner views, it takes no color argument.
 */
package ixranix

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import app.convert.toRenderShowListener
import com.rensalia.admediation.R
import com.jalvator.ads.optAdApi.ad.OptNative
import com.jalvator.ads.optAdApi.bean.OptAdSceneType
import adapi.AdContract
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.platform.PlatformView

class NativePlatformView(
    context: Context,
    messenger: BinaryMessenger,
    id: Int,
    args: HashMap<*, *>
): PlatformView {
    var containerView: View? = null
    /**
     * Keyed by Flutter's view id, e.g. id 5 gives "OptNative_5", so separate native views do not
     * collide in ViewRegistry.
     */
    val viewId = "OptNative_" + id

    init {
        containerView = LayoutInflater.from(context)
            .inflate(R.layout.contain_layout, null, true)
        val container = containerView?.findViewById<LinearLayout>(R.id.container)
        val positionId = args["positionId"] ?: ""
        val placementId = args["placementId"] ?: ""
        // A missing layoutId defaults to 0; a value that is present but is not an Int throws
        // ClassCastException.
        val layoutId = (args["layoutId"] ?: 0) as Int
        val tag = args["tag"] as String?

        val wrapper = AdContract.ListenerWrapper(messenger)
        val listener = wrapper.toRenderShowListener(viewId, tag)

        val optNative = OptNative(placementId.toString())
            .show(
                container,
                positionId.toString(),
                OptAdSceneType.NATIVE,
                layoutId,
                listener
            )
        ViewRegistry.register(viewId, optNative)
    }

    override fun getView(): View? {
        return containerView
    }

    override fun dispose() {
        ViewRegistry.unregister(viewId)
    }

}
