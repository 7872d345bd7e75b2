/*
 * Creates a BannerPlatformView for each "ad_flutter/banner" request; null or non-map arguments, or
 * a null context, throw instead of producing a view.
 */
package ixranix

import android.content.Context
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class BannerViewFactory(private val messenger: BinaryMessenger): PlatformViewFactory(StandardMessageCodec.INSTANCE) {
    override fun create(context: Context?, id: Int, args: Any?): PlatformView {
        val params = args as HashMap<*, *>
        return BannerPlatformView(context!!, messenger, id, params)
    }
}
