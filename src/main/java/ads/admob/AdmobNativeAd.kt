/*
 * Loads and shows one AdMob native ad under the NativeWrapper contract. load reads the ad id, an
 * alternate id, a floor in cents and a placement from the extras map, and lets AdBlockGuard refuse
 * the load. If the load is allowed, it hands the request to NativeAdLoadTask on the main thread.
 * show takes the caller's NativeAdLayout2 out of its parent and puts it inside a new NativeAdView.
 * It copies the ad's headline, body, call-to-action, media and icon into the layout's slots and
 * registers them, then puts that view into the layout's former parent. destroy releases the view
 * and the ad and clears nativeAd, after which show returns false.
 */
package ads.admob

import kotlinx.coroutines.Dispatchers
import ads.mediation.AdEventForwarder2
import ads.util.AdType
import ads.wrapper.NativeWrapper
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.jalvator.ads.admanager.log.AdLog
import app.context.AppContextProvider
import debug.DebugFlags
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import ads.nativeview.NativeAdLayout2
import java.util.HashMap

/**
 * AdMob native ad shown inside a [NativeAdLayout2].
 */
class AdmobNativeAd(iAdsAction: AdEventForwarder2) : NativeWrapper(iAdsAction) {
    private var adId: String = ""
    var adSourceId: String = ""
    /**
     * -1.0 until load parses a floor; after that it holds the floor in dollars, which is the
     * caller's cents divided by 100.
     */
    var ecpm: Double = -1.0
    var floorEcpmCent: String = ""
    var lastEcpm: Double = -1.0

    /**
     * Falls back to adId when the extras lack the alternate id, so the guard always receives a
     * second id.
     */
    var extraAdId: String = ""
    var placement: String = ""

    var nativeAd: NativeAd? = null

    private var nativeAdView: NativeAdView? = null

    /**
     * Its adSourceId, ecpm and adId are the fields AdmobHelper.toEcpmResult reads when it turns a
     * paid event into an EcpmResult.
     */
    val ecpmReader = AdmobEcpmReader()

    /**
     * Built with 3, a label used only in debug and the native type; load asks it through
     * shouldLoad before doing anything else.
     */
    val adConfig = AdBlockGuard(3, if (DebugFlags.enabled) "原生" else "", AdType.TYPE_NATIVE)

    override fun load(adId: String, exMap: HashMap<String, Any?>) {
        // adId is stored before the guard check, so it is set even when the load is refused.
        this.adId = adId
        extraAdId = exMap["a7Gd1nM4qX"]?.toString() ?: adId
        val canLoad = adConfig.shouldLoad(adId, extraAdId, this)
        if (!canLoad) {
            return
        }
        // The floor price arrives in cents
        try {
            floorEcpmCent = exMap["v4Rt8hJ1sL"]?.toString() ?: ""
            if (floorEcpmCent.isNotEmpty()) {
                val floorEcpmCent2 = floorEcpmCent.toDouble()
                ecpm = floorEcpmCent2 / 100
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        // placement becomes empty when the extra is missing or is not a String.
        placement = exMap["e2Hj9vR3kT"] as? String ?: ""
        val context = AppContextProvider.getInstance().context
        // Without an app context, the failure is reported through notifyShowError with -2006 and
        // no load starts.
        if (context == null) {
            notifyShowError(-2006, "context null")
            return
        }
        // The load and its listener (clicks, closes, impressions, floor records) are NativeAdLoadTask's.
        GlobalScope.launch(Dispatchers.Main) {
            // load returns before this runs, because the task is posted to the main dispatcher.
            NativeAdLoadTask(adId, this@AdmobNativeAd, context).execute()
        }
    }

    /**
     * Wraps the given layout in a [NativeAdView] and binds the loaded ad to it.
     */
    override fun show(nativeAdView: NativeAdLayout2): Boolean {
        if (DebugFlags.enabled) {
            AdLog.d("third", "[Admob] [原生] 开始调用show，adId：${adId}")
        }
        val parent = nativeAdView.parent
        // The layout must already be in a ViewGroup; that parent becomes the container for the
        // finished NativeAdView. show returns false when there is no parent or no loaded ad.
        if (parent !is ViewGroup) {
            return false
        }
        val container: ViewGroup = parent
        val nativeAd = this.nativeAd ?: return false
        nativeAd.let { ad ->
            if (DebugFlags.enabled) {
                AdLog.d("third", "[Admob] [原生] 开始show，adId：${adId}")
            }

            try {
                // Detach the layout before re-parenting it into the ad view
                val parent1 = nativeAdView.parent
                if (parent1 is ViewGroup) {
                    parent1.removeView(nativeAdView)
                }
                container.visibility = View.VISIBLE
                nativeAdView.visibility = View.VISIBLE
                val context = AppContextProvider.getInstance().context ?: nativeAdView.context
                // A new NativeAdView is created on each call; this is the one that destroy later
                // releases.
                this.nativeAdView = NativeAdView(context)

                // For each slot the layout provides, text is filled only when the view is a
                // TextView, but the view is registered with the NativeAdView whatever its type.
                val titleView = nativeAdView.titleView
                if (titleView != null) {
                    if (titleView is TextView) {
                        titleView.text = ad.headline
                    }
                    this.nativeAdView?.headlineView = titleView
                }

                val descView = nativeAdView.descView
                if (descView != null) {
                    if (descView is TextView) {
                        descView.text = ad.body
                    }
                    this.nativeAdView?.bodyView = descView
                }

                val actionView = nativeAdView.callToActionView
                if (actionView != null) {
                    if (actionView is TextView) {
                        actionView.text = ad.callToAction
                    }
                    this.nativeAdView?.callToActionView = actionView
                }

                val mediaView = nativeAdView.mediaView
                if (mediaView != null) {
                    // The media slot is emptied and given a fresh centred MediaView, which is then
                    // registered as the ad view's mediaView.
                    mediaView.removeAllViews()
                    val view = MediaView(nativeAdView.context)
                    mediaView.addView(view)
                    val params = RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                    )
                    params.addRule(RelativeLayout.CENTER_IN_PARENT)
                    view.layoutParams = params
                    this.nativeAdView?.mediaView = view
                }

                val iconView = nativeAdView.adIconView
                if (iconView != null) {
                    iconView.removeAllViews()
                    val view = ImageView(nativeAdView.context)
                    iconView.addView(view)
                    // layoutParams is non-null here because addView assigned defaults; the
                    // drawable is set only when the ad has an icon that carries one.
                    val layoutParams = view.layoutParams
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                    val icon = ad.icon
                    if (icon != null) {
                        val drawable = icon.drawable
                        if (drawable != null) {
                            view.setImageDrawable(drawable)
                        }
                    }
                    this.nativeAdView?.iconView = view
                }

                // Use the layout's ad flag, or add a default "Ad" label
                val adFlagView = nativeAdView.adFlagView
                if (adFlagView != null) {
                    this.nativeAdView?.advertiserView = adFlagView
                } else {
                    // The fallback label is a 50 by 35 pixel box with 15-pixel side margins,
                    // aligned to the top and added into the layout itself.
                    val ad = TextView(nativeAdView.context)
                    val params = RelativeLayout.LayoutParams(50, 35)
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                    params.setMargins(15, 0, 15, 0)
                    ad.layoutParams = params
                    ad.setBackgroundColor(Color.argb(255, 234, 234, 234))
                    ad.gravity = Gravity.CENTER
                    ad.text = "Ad"
                    ad.textSize = 10f
                    ad.setTextColor(Color.argb(255, 45, 174, 201))
                    this.nativeAdView?.advertiserView = ad
                    ad.bringToFront()
                    nativeAdView.addView(ad)
                }

                // The ad is set after every asset view has been assigned, so those views are the
                // ones registered with it.
                this.nativeAdView?.nativeAd = ad

                this.nativeAdView?.adChoicesView?.bringToFront()

                val params = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                )
                params.addRule(RelativeLayout.END_OF)
                // The layout goes inside the NativeAdView, and that view then replaces everything
                // in the original container, so any earlier siblings of the layout are removed.
                this.nativeAdView?.addView(nativeAdView, params)
                val params2 = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                )
                params2.addRule(RelativeLayout.END_OF)
                container.removeAllViews()
                container.addView(this.nativeAdView, params2)

            } catch (t: Throwable) {
                // Any exception while binding returns false. Views that were already moved stay
                // where they were at that point.
                t.printStackTrace()
                return false
            }
        }
        return true
    }

    override fun destroy() {
        // The view is destroyed but its reference is kept; only nativeAd is cleared, and that is
        // what makes a later show return false.
        nativeAdView?.destroy()
        nativeAd?.destroy()
        nativeAd = null
    }
}
