/*
 * Places a TradPlus banner in a caller-supplied container. The SDK is asked to show it, and the
 * banner is added full width with a height converted from dp.
 */
package ads.tradplus

import android.content.res.Resources
import android.util.TypedValue
import android.view.ViewGroup
import com.jalvator.ads.admanager.log.AdLog
import debug.DebugFlags

class BannerShowAction(
    private val adapter: TradplusBannerAd,
    private val container: ViewGroup
) {
    fun show() {
        if (DebugFlags.enabled) {
            AdLog.d("third", "[${adapter.sourceTag}] [Tradplus] [Banner] 开始show，adId：${adapter.adId}")
        }

        val banner = adapter.bannerView ?: return
        with(container) {
            (banner.parent as? ViewGroup)?.removeView(banner)
            banner.showAd()
            // The height comes from system display metrics, so bannerHeight 50 on a density-3.0
            // screen gives 150 px.
            addView(
                banner,
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, adapter.bannerHeight, Resources.getSystem().displayMetrics).toInt()
                )
            )
        }
    }
}
