/*
 * Loads a Meta native ad and binds it into a caller-supplied NativeAdLayout2, which must already
 * sit inside a parent container. show detaches that layout and fills its title, body and
 * call-to-action text from the ad. It then puts SDK MediaViews into the media and icon slots and
 * adds an options view. Finally it wraps the whole layout in an SDK NativeAdLayout and registers
 * it for clicks and impressions. Events come back through NativeListener2, and destroy releases
 * the ad.
 */
package app.ads.meta

import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.facebook.ads.AdOptionsView
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdBase
import com.facebook.ads.NativeAdLayout
import ads.wrapper.NativeWrapper
import ads.mediation.AdEventForwarder2
import ads.logging.LogHelper
import app.report.LogHelper as PrefixLogHelper
import ads.nativeview.NativeAdLayout2
import app.context.AppContextProvider
import debug.DebugFlags

class NativeAdWrapper(iAdsAction: AdEventForwarder2) : NativeWrapper(iAdsAction) {
    var nativeAd: NativeAd? = null
    var adId = ""
    override fun load(adId: String, exMap: HashMap<String, Any?>) {
        this.adId = adId
        val context = AppContextProvider.getInstance().context
        if (DebugFlags.enabled) {
            PrefixLogHelper.log("[Meta] [原生] 开始加载，adId：", adId, "third")
        }
        nativeAd = NativeAd(context, adId)
        // Errors while building or starting the load are reported as a show error with code -2006.
        try {
            val buildLoadAdConfig = nativeAd!!.buildLoadAdConfig()
            val loadAdConfig = buildLoadAdConfig
                .withBid(exMap["x9Kp2mQ7wN"].toString())
                .withAdListener(NativeListener2(this))
                .build()
            nativeAd!!.loadAd(loadAdConfig)
        } catch (t: Throwable) {
            notifyShowError(-2006, "load exception")
        }
    }

    override fun show(nativeAdView: NativeAdLayout2): Boolean {

        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(StringBuilder("[Meta] [原生] 开始调用show，adId："), adId, "mediationSdk")
        }
        // The parent must be read before the layout is detached below, because it is the container
        // that receives the result. With no parent or no ad object, show returns false.
        val adContainer = nativeAdView.parent as? ViewGroup
        adContainer ?: return false
        val nativeAd1 = nativeAd
        nativeAd1 ?: return false
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(StringBuilder("[Meta] [原生] 开始show，adId："), adId, "mediationSdk")
        }
        try {
            (nativeAdView.parent as? ViewGroup)?.removeView(nativeAdView)
            adContainer.visibility = View.VISIBLE
            nativeAdView.visibility = View.VISIBLE
            // Any earlier registration is cleared first, so that showing the same ad again does
            // not leave it bound to old views.
            nativeAd1.unregisterView()
            val appContext = AppContextProvider.getInstance().context ?: nativeAdView.context
            val adRootView = NativeAdLayout(appContext)

            // Collects each slot that exists in the layout; missing slots are skipped, so the list
            // can be empty.
            val clickableViews = mutableListOf<View>()
            // 添加各个元素到根视图并注册到广告
            // 主图
            val nativeAdTiling = nativeAdView.mediaView
            nativeAdTiling?.let {
                // The media and icon slots are emptied here and refilled further down with fresh
                // MediaViews.
                it.removeAllViews()
                clickableViews.add(nativeAdTiling)
            }
            // 广告icon
            val nativeAdIcon = nativeAdView.adIconView

            nativeAdIcon?.let {
                it.removeAllViews()
                clickableViews.add(nativeAdIcon)
            }

            // 广告标题
            val nativeAdTitle = nativeAdView.titleView
            nativeAdTitle?.let {
                // Text is set only when the slot is a TextView, but any view type is still added
                // as clickable.
                if (it is TextView) {
                    it.text = nativeAd1.advertiserName
                }
                clickableViews.add(nativeAdTitle)
            }

            // 广告内容
            val nativeAdSocialContext = nativeAdView.descView
            nativeAdSocialContext?.let {
                if (it is TextView) {
                    it.text = nativeAd1.adBodyText
                }
                clickableViews.add(nativeAdSocialContext)
            }

            // 广告行动按钮
            val nativeAdCallToAction = nativeAdView.callToActionView
            nativeAdCallToAction?.let {
                if (it is TextView) {
                    it.text = nativeAd1.adCallToAction
                }
                clickableViews.add(nativeAdCallToAction)
            }


            // These two MediaViews are the ones passed to registerViewForInteraction, so the SDK
            // draws the main image and the icon into them.
            val mediaView = MediaView(nativeAdView.context)
            val adIconView = MediaView(nativeAdView.context)

            // 广告主图
            val mediaViewLayout = nativeAdView.mediaView
            mediaViewLayout?.let {
                val tilingLayoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                )
                tilingLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
                it.addView(mediaView, tilingLayoutParams)
            }

            // 广告图标
            val adIconLayout = nativeAdView.adIconView

            adIconLayout?.addView(adIconView)
            // 广告选项
            val adOptionsView = AdOptionsView(nativeAdView.context, nativeAd1, adRootView)
            val adLayoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            adLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            adLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            nativeAdView.addView(adOptionsView, adLayoutParams)
            adOptionsView.bringToFront()
            val layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            layoutParams.addRule(RelativeLayout.END_OF)
            adRootView.addView(nativeAdView, layoutParams)
            // Registration happens after the layout is inside adRootView, so the SDK sees the full
            // hierarchy that holds the clickable views.
            nativeAd1.registerViewForInteraction(
                adRootView,
                mediaView,
                adIconView,
                clickableViews
            )

            // Tagging marks each view with its native component role. Only slots that exist are
            // tagged, and the icon tag goes on the SDK MediaView rather than the layout's slot.
            NativeAdBase.NativeComponentTag.tagView(
                adIconView,
                NativeAdBase.NativeComponentTag.AD_ICON
            )

            nativeAdView.titleView?.let {
                NativeAdBase.NativeComponentTag.tagView(
                    it,
                    NativeAdBase.NativeComponentTag.AD_TITLE
                )
            }
            nativeAdView.descView?.let {
                NativeAdBase.NativeComponentTag.tagView(
                    it,
                    NativeAdBase.NativeComponentTag.AD_BODY
                )
            }
            nativeAdView.callToActionView?.let {
                NativeAdBase.NativeComponentTag.tagView(
                    it,
                    NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION
                )
            }
            // The container is cleared only at this point, so an exception earlier leaves any
            // other content in place and show returns false.
            adContainer.removeAllViews()
            val adContainerLayoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            adContainerLayoutParams.addRule(
                RelativeLayout.END_OF
            )
            adContainer.addView(adRootView, adContainerLayoutParams)
        } catch (t: Throwable) {
            t.printStackTrace()
            return false
        }
        return true
    }

    override fun destroy() {
        nativeAd?.destroy()
        nativeAd = null
    }
}
