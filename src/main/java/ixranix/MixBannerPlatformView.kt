/*
 * Builds one embedded mixed banner-native ad for a Flutter platform view. It inflates the
 * container, reads the creation arguments and shows an OptMixBannerNative into it under the banner
 * scene. The result stays in ViewRegistry under viewId until dispose destroys it.
 */
package ixranix

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import app.convert.toRenderShowListener
import com.rensalia.admediation.R
import com.jalvator.ads.optAdApi.ad.OptMixBannerNative
import com.jalvator.ads.optAdApi.bean.OptAdSceneType
import adapi.AdContract
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.platform.PlatformView

class MixBannerPlatformView(
    context: Context,
    messenger: BinaryMessenger,
    id: Int,
    args: HashMap<*, *>
) : PlatformView {
    var containerView: View? = null
    val viewId: String = "OptMixBannerNative_" + id

    init {
        containerView = LayoutInflater.from(context)
            .inflate(R.layout.contain_layout, null, true)
        val container = containerView?.findViewById<LinearLayout>(R.id.container)
        val positionId = args["positionId"] ?: ""
        val placementId = args["placementId"] ?: ""
        // A missing layoutId becomes 0; a value that is present but is not an Int throws
        // ClassCastException.
        val layoutId = (args["layoutId"] ?: 0) as Int
        val color = args["color"]
        val tag = args["tag"] as String?

        val wrapper = AdContract.ListenerWrapper(messenger)
        val listener =
            wrapper.toRenderShowListener(viewId, tag)

        // As with banners, the color overload applies only to an Int color, and in that call color
        // comes before layoutId.
        val optMixBanner = if (color is Int) {
            OptMixBannerNative(
            placementId.toString()
            ).show(
                container,
                positionId.toString(),
                OptAdSceneType.BANNER,
                color,
                layoutId,
                listener
            )
        } else {
            OptMixBannerNative(
                placementId.toString()
            ).show(
                container,
                positionId.toString(),
                OptAdSceneType.BANNER,
                layoutId,
                listener
            )
        }
        // register skips a null result, so if show returns null nothing is kept and dispose
        // removes nothing.
        ViewRegistry.register(viewId, optMixBanner)
    }

    override fun getView(): View? {
        return containerView
    }

    override fun dispose() {
        ViewRegistry.unregister(viewId)
    }
}
