package ads.admob

import android.view.ViewGroup
import com.google.android.gms.ads.AdView

/**
 * Detaches the banner view from its parent and destroys it.
 */
fun BannerDestroyContinuation(banner: AdmobBannerAdapter) {
    val adView: AdView? = banner.adView
    val parent = adView?.parent
    // Removes every child of the parent, not just the banner, before destroying and dropping the
    // view.
    if (parent is ViewGroup) {
        (banner.adView?.parent as ViewGroup).removeAllViews()
    }
    banner.adView?.destroy()
    banner.adView = null
}
