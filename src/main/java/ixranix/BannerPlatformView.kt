/*
 * Builds one embedded banner for a Flutter platform view. It inflates a container, reads the
 * creation arguments and shows an OptBanner into the container. The result is registered in
 * ViewRegistry under viewId, which dispose later uses to destroy it.
 */
package ixranix

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.rensalia.admediation.R
import com.jalvator.ads.optAdApi.ad.OptBanner
import com.jalvator.ads.optAdApi.bean.OptAdSceneType
import com.jalvator.ads.optAdApi.bean.OptBannerType
import adapi.AdContract
import app.convert.toRenderShowListener
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.platform.PlatformView

class BannerPlatformView(
    context: Context,
    messenger: BinaryMessenger,
    id: Int,
    args: HashMap<*, *>
): PlatformView {
    var containerView: View? = null
    /**
     * Flutter's platform view id makes the key unique per view, e.g. id 3 gives "OptBanner_3".
     */
    val viewId = "OptBanner_" + id

    init {
        containerView = LayoutInflater.from(context)
            .inflate(R.layout.contain_layout, null, true)
        val container = containerView?.findViewById<LinearLayout>(R.id.container)
        val positionId = args["positionId"] ?: ""
        val placementId = args["placementId"] ?: ""
        // Any value other than 0 selects the larger size below: a missing value becomes 0 and
        // gives 320x50, while 1 gives 300x250.
        val bannerType = args["bannerType"] ?: 0  // 0 表示普通banner
        val color = args["color"]
        // A tag that is present but is not a String throws ClassCastException here.
        val tag = args["tag"] as String?

        val optBannerType = if (bannerType == 0) {
            OptBannerType.TYPE_BANNER_320_50
        } else {
            OptBannerType.TYPE_BANNER_300_250
        }

        val wrapper = AdContract.ListenerWrapper(messenger)
        val listener = wrapper.toRenderShowListener(viewId, tag)

        // The color overload is used only when color arrives as an Int; any other or missing value
        // falls back to the call without color.
        val optBanner = if (color is Int) {
            OptBanner(placementId.toString(), optBannerType)
                .show(
                container,
                color,
                positionId.toString(),
                OptAdSceneType.BANNER,
                listener
            )
        } else {
            OptBanner(placementId.toString(), optBannerType)
                .show(
                container,
                positionId.toString(),
                OptAdSceneType.BANNER,
                listener
            )
        }
        ViewRegistry.register(viewId, optBanner)
    }
    override fun getView(): View? {
        return containerView
    }

    override fun dispose() {
        ViewRegistry.unregister(viewId)
    }

}
