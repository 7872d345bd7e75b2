/*
 * Loads and shows a Meta banner in one of two forms, picked by the type passed to load: a standard
 * AdView of AdSize.BANNER_HEIGHT_50, or a NativeBannerAd that show renders into a template view.
 * load stores the ad id and builds the matching SDK object. show puts whichever object exists into
 * the caller's container, so load must run first. Both forms are held in mutable fields that
 * destroy releases and clears.
 */
package app.ads.meta

import android.view.View
import android.view.ViewGroup
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.facebook.ads.NativeAdViewAttributes
import com.facebook.ads.NativeBannerAd
import com.facebook.ads.NativeBannerAdView
import ads.wrapper.BannerWrapper
import ads.mediation.AdEventForwarder
import ads.logging.LogHelper
import app.report.LogHelper as PrefixLogHelper
import app.context.AppContextProvider
import debug.DebugFlags

class BannerAdWrapper(iAdsAction: AdEventForwarder) : BannerWrapper(iAdsAction) {
    var adView: AdView? = null
    var nativeBannerAd: NativeBannerAd? = null
    var loaded = false
    var adId = ""
    override fun load(adId: String, type: Int, exMap: HashMap<String, Any?>) {
        this.adId = adId
        val context = AppContextProvider.getInstance().context
        // Type 0 selects the standard banner; every other value, negative ones included, takes the
        // native-banner path.
        if (type == 0) {
            if (DebugFlags.enabled) {
                PrefixLogHelper.log("[Meta] [Banner] 开始加载，adId：", adId, "third")
            }
            adView = AdView(context, adId, AdSize.BANNER_HEIGHT_50)
            try {
                val buildLoadAdConfig = adView!!.buildLoadAdConfig()
                // A missing bid entry still yields a string here, because toString on null gives
                // the text null. The listener holds this wrapper so that SDK callbacks reach its
                // notify methods.
                val loadAdConfig = buildLoadAdConfig
                    .withBid(exMap["x9Kp2mQ7wN"].toString())
                    .withAdListener(BannerListener(this))
                    .build()
                adView!!.loadAd(loadAdConfig)
            } catch (t: Throwable) {
                // Exceptions while building or starting the load are reported through the
                // show-error callback with the fixed code -2006 and are not rethrown.
                notifyShowError(-2006, "load exception")
            }
        } else {
            if (DebugFlags.enabled) {
                PrefixLogHelper.log("[Meta] [NativeBanner] 开始加载，adId：", adId, "third")
            }
            val bid = exMap["x9Kp2mQ7wN"].toString()
            // Without a context the native banner is never created, so load returns with no
            // callback and a later show returns false.
            context ?: return
            nativeBannerAd = NativeBannerAd(context, adId)
            nativeBannerAd!!.loadAd(
                nativeBannerAd!!.buildLoadAdConfig().withBid(bid).withAdListener(AdRequestLogger(adId, this)).build()
            )
        }
    }

    override fun show(container: ViewGroup): Boolean {
        val context = container.context
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(StringBuilder("[Meta] [Banner] 开始调用show，adId："), adId, "third")
        }
        // The standard banner wins whenever adView is set, even if its load has not finished. The
        // native banner is shown only once the SDK reports it loaded.
        if (adView != null) {
            if (DebugFlags.enabled) {
                LogHelper.appendAndLog(StringBuilder("[Meta] [Banner] 开始show，adId："), adId, "third")
            }
            val oldBanner = adView
            // An Android view can have only one parent, so the banner is detached from any earlier
            // container before it is added again; without this a repeated show would throw.
            if (oldBanner?.parent is ViewGroup) {
                val parent = oldBanner.parent as ViewGroup
                parent.removeView(oldBanner)
            }
            container.visibility = View.VISIBLE
            container.removeAllViews()
            container.addView(adView)
            return true
        } else if (nativeBannerAd != null && nativeBannerAd!!.isAdLoaded) {
            if (DebugFlags.enabled) {
                LogHelper.appendAndLog(StringBuilder("[Meta] [NativeBanner] 开始show，adId："), adId, "third")
            }
            val adAttributes = NativeAdViewAttributes(AppContextProvider.getInstance().context)
                .setBackgroundColor(-0x1)
                .setTitleTextColor(-0xb1a99b)
                .setDescriptionTextColor(-0x6f6b64)
                .setButtonBorderColor(-0xbf7f01)
                .setButtonTextColor(-0x1)
                .setButtonColor(-0xbf7f01)
            // A new template view is rendered on each call, so repeated shows do not need the
            // detach step used for AdView.
            val adView = NativeBannerAdView.render(context, nativeBannerAd, NativeBannerAdView.Type.HEIGHT_50, adAttributes)
            container.removeAllViews()
            container.addView(adView)
            return true
        }
        return false
    }

    override fun destroy() {
        adView?.destroy()
        adView = null
        // The native banner is unregistered from its views before it is destroyed. Both fields are
        // then nulled, so show returns false until load runs again.
        nativeBannerAd?.unregisterView()
        nativeBannerAd?.destroy()
        nativeBannerAd = null
    }
}
