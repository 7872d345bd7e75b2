/*
 * Fills a NativeAdLayout2 from the TPNativeAdView passed to renderAdView, then places the layout
 * as the only child of the container it was given. The layout's first child, which must be a
 * ViewGroup, is the view returned from renderAdView and the one that gets a fallback "Ad" label.
 * Media, icon, title, description and call-to-action go into the layout's own slots and are
 * registered with the base renderer.
 */
package ads.tradplus

import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.jalvator.ads.optAdApi.nativeview.AdIconView
import com.jalvator.ads.optAdApi.nativeview.MediaView
import com.tradplus.ads.base.adapter.nativead.TPNativeAdView
import com.tradplus.ads.base.common.TPImageLoader
import com.tradplus.ads.open.nativead.TPNativeAdRender

import ads.nativeview.NativeAdLayout2

/**
 * 原生广告渲染器
 *
 * 把 TPNativeAdView 中的素材（大图/视频、图标、标题、描述、按钮文字）填入广告布局，
 * 在没有广告标识时补一个 "Ad" 标签，最后把布局放进容器。
 *
 * @param mNativeAdLayout 广告布局视图
 * @param mContainerLayout 广告容器视图
 */
class NativeAdRenderer(private val mNativeAdLayout: NativeAdLayout2, private val mContainerLayout: ViewGroup) : TPNativeAdRender() {
    /**
     * Returns the layout given to the constructor, not a new view.
     */
    override fun createAdLayoutView(): ViewGroup {
        return mNativeAdLayout
    }

    override fun renderAdView(nativeAdView: TPNativeAdView): ViewGroup? {
        var nativeAdContainer: ViewGroup? = null
        if (mNativeAdLayout.childCount > 0 && mNativeAdLayout.getChildAt(0) is ViewGroup) {
            nativeAdContainer = mNativeAdLayout.getChildAt(0) as ViewGroup
        }

        // Without a ViewGroup as first child, nothing is rendered and null is returned before any
        // view is changed.
        if (nativeAdContainer == null) {
            return null
        }
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val lp = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // This one params object is shared by bannerView and mediaView below.
        val snsContainerLayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        snsContainerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)

        /*********mediaView********/
        val bannerView = ImageView(mNativeAdLayout.context)
        val mediaView = MediaView(mNativeAdLayout.context)
        bannerView.layoutParams = snsContainerLayoutParams
        mediaView.layoutParams = snsContainerLayoutParams
        // Sources are tried in order: the SDK's own media view, then a main image drawable, then a
        // main image URL loaded by TPImageLoader; with none of them, mediaView stays empty but is
        // still attached and made clickable.
        if (nativeAdView.mediaView != null) {
            mediaView.addView(nativeAdView.mediaView)
        } else if (nativeAdView.mainImage != null) {
            bannerView.setImageDrawable(nativeAdView.mainImage)
            mediaView.addView(bannerView)
        } else if (nativeAdView.mainImageUrl != null) {
            TPImageLoader.getInstance().loadImage(bannerView, nativeAdView.mainImageUrl)
            mediaView.addView(bannerView)
        }

        // If the layout has no media slot, mediaView is built and registered but not shown.
        mNativeAdLayout.getMediaView()?.addView(mediaView)

        /*******adIconView*********/
        val iv = ImageView(mNativeAdLayout.context)
        // A drawable icon wins over an icon URL; with neither, the ImageView stays empty.
        if (nativeAdView.iconImage != null) {
            iv.setImageDrawable(nativeAdView.iconImage)
        } else if (nativeAdView.iconImageUrl != null) {
            TPImageLoader.getInstance().loadImage(iv, nativeAdView.iconImageUrl)
        }

        val container = AdIconView(mNativeAdLayout.context)
        container.addView(iv)
        container.layoutParams = lp
        mNativeAdLayout.adIconView?.addView(container)

        /*********titleView********/
        if (mNativeAdLayout.titleView != null && mNativeAdLayout.titleView is TextView) {
            (mNativeAdLayout.titleView as TextView).text = nativeAdView.title
        }

        /*******desc**********/
        if (mNativeAdLayout.descView != null && mNativeAdLayout.descView is TextView) {
            (mNativeAdLayout.descView as TextView).text = nativeAdView.subTitle
        }

        /*******cta*******/
        if (mNativeAdLayout.callToActionView != null && mNativeAdLayout.callToActionView is TextView) {
            (mNativeAdLayout.callToActionView as TextView).text = nativeAdView.callToAction
        }


        /*******adflag*******/
        if (mNativeAdLayout.adFlagView == null) {
            // The label is added only when the layout has no ad flag view of its own; its size and
            // margins are raw pixel values, so its physical size changes with screen density.
            val adFlagTextView = TextView(mNativeAdLayout.context)
            val adFlagTextParams = RelativeLayout.LayoutParams(50, 35)
            adFlagTextParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE)
            adFlagTextParams.setMargins(15, 0, 15, 0)
            adFlagTextView.layoutParams = adFlagTextParams
            adFlagTextView.setBackgroundColor(Color.argb(0xff, 234, 234, 234))
            adFlagTextView.gravity = Gravity.CENTER
            adFlagTextView.text = "Ad"
            adFlagTextView.textSize = 10f
            adFlagTextView.setTextColor(Color.argb(0xff, 45, 174, 201))
            adFlagTextView.bringToFront()
            nativeAdContainer.addView(adFlagTextView)
        }


        // Only mediaView is added to clickViews here.
        clickViews.add(mediaView)

        //set view
        setImageView(bannerView, true)
        // setImageView always receives bannerView, even when the SDK media view was used instead.
        setIconView(iv, true)
        (mNativeAdLayout.titleView as? TextView)?.let { setTitleView(it, true) }
        (mNativeAdLayout.descView as? TextView)?.let { setSubTitleView(it, true) }
        (mNativeAdLayout.callToActionView as? TextView)?.let { setCallToActionView(it, true) }

        val containerLayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        containerLayoutParams.addRule(RelativeLayout.END_OF)
        // removeAllViews clears whatever the container held, so after rendering it holds only this
        // layout.
        mContainerLayout.removeAllViews()
        mContainerLayout.addView(mNativeAdLayout, containerLayoutParams)

        return nativeAdContainer
    }
}
