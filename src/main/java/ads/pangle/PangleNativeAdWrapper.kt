/*
 * Loads a native ad through the SDK and binds it into a NativeAdLayout2. load picks one of two
 * listeners, depending on whether the extras carry a non-empty request string. show fills title,
 * description, button, media and icon, registers clicks through a fresh PangleAdHolder, and moves
 * the layout back into its parent. destroy clears the holder's consumed flag and both references,
 * and show needs nativeAd set beforehand.
 */
package ads.pangle

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import debug.DebugFlags
import app.report.LogHelper as ReportLogHelper
import ads.logging.LogHelper
import ads.mediation.AdEventForwarder2
import ads.nativeview.NativeAdLayout2
import ads.wrapper.NativeWrapper
import com.bumptech.glide.Glide
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeRequest
import com.jalvator.ads.ad.data.OptAdInfoInner
import java.util.ArrayList
import java.util.HashMap

internal class PangleNativeAdWrapper(iAdsAction: AdEventForwarder2) : NativeWrapper(iAdsAction) {
    /**
     * A new holder is made on each show call; its consumed flag is set while the ad is bound and
     * cleared by destroy.
     */
    var renderer: PangleAdHolder? = null
    @JvmField
    var nativeAd: PAGNativeAd? = null
    var adId: String = ""
    override fun load(adId: String, exMap: HashMap<String?, Any?>) {
        this.adId = adId
        // With a non-empty string under this key, the request carries it as adString and
        // NativeAdLoadListener handles the result. Otherwise the plain request path below is used.
        exMap["x9Kp2mQ7wN"]?.let {
            if (it.toString().isNotEmpty()) {
                val pagNativeRequest = PAGNativeRequest().apply {
                    adString = exMap["x9Kp2mQ7wN"]?.toString() ?: ""
                }
                if (DebugFlags.enabled) {
                    ReportLogHelper.log("[Pangle] [原生] 开始加载，adId：", adId, "third")
                }
                PAGNativeAd.loadAd(adId, pagNativeRequest, NativeAdLoadListener(adId, this@PangleNativeAdWrapper))
                return
            }
        }
        // A missing or differently typed ad_info becomes null for the listener.
        val innerInfo = exMap["ad_info"] as? OptAdInfoInner
        if (DebugFlags.enabled) {
            ReportLogHelper.log("[Pangle] [原生] 开始加载，adId：", adId, "third")
        }
        PAGNativeAd.loadAd(adId, PAGNativeRequest(), PangleNativeLoadListener(adId, this, innerInfo))
    }

    override fun show(nativeAdView: NativeAdLayout2): Boolean {
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(StringBuilder("[Pangle] [原生] 开始调用show，adId："), adId, "third")
        }
        if (nativeAd == null) return false
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(StringBuilder("[Pangle] [原生] 开始show，adId："), adId, "third")
        }
        // The layout must already sit in a ViewGroup, because it is removed and re-added there at
        // the end.
        val parent = nativeAdView.parent as? ViewGroup ?: return false
        val ad = nativeAd!!
        renderer = PangleAdHolder(ad, this, adId)
        var success = false
        try {
            // Any throwable thrown while binding is printed, and show then returns false.
            renderer!!.consumed = true
            val adData = ad.nativeAdData
            (nativeAdView.titleView as? TextView)?.text = adData.title
            (nativeAdView.descView as? TextView)?.text = adData.description
            (nativeAdView.callToActionView as? TextView)?.text = adData.buttonText

            nativeAdView.mediaView?.let { mediaContainer ->
                mediaContainer.removeAllViews()
                val mediaView = adData.mediaView
                // The media view's own params are set to wrap content before it is added,
                // centered, under full-width params.
                mediaView.layoutParams.apply {
                    width = ViewGroup.LayoutParams.WRAP_CONTENT
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
                val params = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                ).apply { addRule(RelativeLayout.CENTER_IN_PARENT) }
                mediaContainer.addView(mediaView, params)
            }

            adData.icon?.let { iconImage ->
                nativeAdView.adIconView?.let { iconContainer ->
                    iconContainer.removeAllViews()
                    val imgView = ImageView(nativeAdView.context).apply {
                        layoutParams = RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT
                        )
                    }
                    iconContainer.addView(imgView)
                    // Glide loads the icon URL asynchronously into the new ImageView.
                    Glide.with(imgView).load(iconImage.imageUrl).into(imgView)
                }
            }

            // Only views present in the layout are registered for clicks. The creative list holds
            // the whole layout plus the call-to-action view.
            val clickableViews = ArrayList<View>().apply {
                nativeAdView.callToActionView?.let { add(it) }
                nativeAdView.adIconView?.let { add(it) }
                nativeAdView.mediaView?.let { add(it) }
                nativeAdView.titleView?.let { add(it) }
                nativeAdView.descView?.let { add(it) }
            }

            val creativeViews = ArrayList<View>().apply {
                add(nativeAdView)
                nativeAdView.callToActionView?.let { add(it) }
            }

            ad.registerViewForInteraction(
                nativeAdView,
                clickableViews,
                creativeViews,
                null,
                NativeAdInteractionListener(renderer!!)
            )

            val params = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            ).apply { addRule(RelativeLayout.END_OF) }
            // removeAllViews also detaches nativeAdView from this parent, so re-adding it with new
            // params does not fail for already having a parent. Any sibling views are dropped.
            parent.apply {
                removeAllViews()
                addView(nativeAdView, params)
            }
            success = true
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
        return success
    }

    /**
     * Resets the holder's consumed flag, then drops both the holder and the ad.
     */
    override fun destroy() {
        renderer?.let { pangleAdRenderer ->
            pangleAdRenderer.consumed = false
        }
        renderer = null
        nativeAd = null
    }
}
