/*
 * Renders a Mintegral native ad into a host layout and manages the lifetime of its handlers. load
 * records the ids and starts loadNative on an IO coroutine. show reads handlers and campaigns,
 * binds the first campaign's text, media, icon and AdChoices views, and registers the layout with
 * whichever handler is present. It then swaps the layout back into its parent. destroy releases
 * the handlers. show returns false until handlers is set, so it has to follow a load that fills
 * it.
 */
package ads.mintegral

import android.text.TextUtils
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.mbridge.msdk.nativex.view.MBMediaView
import com.mbridge.msdk.out.Campaign
import com.mbridge.msdk.widget.MBAdChoice
import ads.mediation.AdEventForwarder2
import ads.wrapper.NativeWrapper
import ads.logging.LogHelper
import ad.load.AlgorithmLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ads.nativeview.NativeAdLayout2
import debug.DebugFlags

/**
 * Mintegral 原生广告实现
 * 渲染到容器
 */
class MintegralNativeAd(iAdsAction: AdEventForwarder2) : NativeWrapper(iAdsAction) {

    /**
     * Holds the plain and/or bidding native handler. show requires it, and destroy releases and
     * clears it.
     */
    @JvmField
    var handlers: MintegralNativeHolder? = null
    /**
     * Only the element at index 0 is rendered. A null or empty list leaves success false, so show
     * returns false.
     */
    @JvmField
    var campaigns: List<Campaign>? = null
    @JvmField
    var adId: String? = null
    @JvmField
    var unitId: String? = null

    override fun load(adId: String, exMap: HashMap<String, Any?>) {
        this.adId = adId
        // The unit id used in log tags falls back to adId when the extras map holds no String
        // under this key, for example when the entry is missing or holds an Integer.
        this.unitId = exMap["a7Gd1nM4qX"] as? String ?: adId
        if (DebugFlags.enabled) {
            AlgorithmLogger.appendAndLog(StringBuilder("["), unitId, "] [Mintegral] [原生] 开始加载，adId：", adId, "third")
        }
        // Loading runs off the calling thread, so load returns at once. The outcome does not come
        // back through a return value from load.
        CoroutineScope(Dispatchers.IO).launch { loadNative(exMap, adId, this@MintegralNativeAd) }
    }

    override fun show(nativeAdView: NativeAdLayout2): Boolean {
        val tag = unitId
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(StringBuilder("[").append(tag).append("] [Mintegral] [原生] 开始调用show，adId："), adId, "mediationSdk")
        }
        val context = nativeAdView.getContext()
        // With no context or no loaded handlers there is nothing to register, so the ad is
        // reported as not shown.
        if (context == null || handlers == null) return false

        // The layout is later re-added to this parent, so a layout that is not attached to a
        // ViewGroup cannot be shown.
        val containerParent = nativeAdView.getParent() as? ViewGroup ?: return false
        val finalTag = unitId
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(StringBuilder("[").append(finalTag).append("] [Mintegral] [原生] 开始show，adId："), adId, "mediationSdk")
        }

        val holder = handlers
        val list = campaigns
        // Handed to the Glide listener of the media image, together with that image view and the
        // campaign.
        val wrapper = NativeHandlerHolder(holder, this, list)
        var success = false

        if (holder != null && list != null) {
            try {
                val campaign = list.getOrNull(0)
                if (campaign != null) {
                    (nativeAdView.getTitleView() as? TextView)?.setText(campaign.getAppName())
                    (nativeAdView.getDescView() as? TextView)?.setText(campaign.getAppDesc())
                    (nativeAdView.getCallToActionView() as? TextView)?.setText(campaign.adCall)

                    // 素材媒体View
                    val mediaViewContainer = nativeAdView.getMediaView()
                    // A campaign with no image URL gets an MBMediaView, which is given the
                    // campaign to render. Otherwise a FIT_CENTER ImageView is filled by Glide.
                    if (mediaViewContainer != null) {
                        // -1 is MATCH_PARENT in both dimensions, so the media view fills its
                        // container.
                        val params = RelativeLayout.LayoutParams(-1, -1)
                        params.addRule(17)
                        if (TextUtils.isEmpty(campaign.getImageUrl())) {
                            val baseMbMediaView = MBMediaView(nativeAdView.getContext())
                            mediaViewContainer.addView(baseMbMediaView, params)
                            baseMbMediaView.setNativeAd(campaign)
                        } else {
                            val imageView = ImageView(nativeAdView.getContext())
                            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER)
                            mediaViewContainer.addView(imageView, params)
                            Glide.with(imageView)
                                .load(campaign.getImageUrl())
                                .listener(ImageLoadListener(wrapper, imageView, campaign))
                                .into(imageView)
                        }
                    }

                    // ICON View
                    val iconContainer = nativeAdView.getAdIconView()
                    // The icon is only set when the campaign has a URL. The container is emptied
                    // first, so repeated shows don't stack icon views.
                    if (iconContainer != null && !TextUtils.isEmpty(campaign.getIconUrl())) {
                        iconContainer.removeAllViews()
                        val imageView = ImageView(nativeAdView.getContext())
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER)
                        iconContainer.addView(imageView, RelativeLayout.LayoutParams(-1, -1))
                        Glide.with(imageView).load(campaign.getIconUrl()).into(imageView)
                    }

                    // AdChoices View
                    val adChoice = MBAdChoice(nativeAdView.getContext())
                    // Sized from the campaign's own AdChoices width and height, and pinned to the
                    // top of the ad layout (rule 10 is ALIGN_PARENT_TOP) with 15 px margins on
                    // each side.
                    val adParams = RelativeLayout.LayoutParams(
                        campaign.getAdchoiceSizeWidth(),
                        campaign.getAdchoiceSizeHeight()
                    )
                    adParams.addRule(10)
                    adParams.setMargins(15, 0, 15, 0)
                    nativeAdView.addView(adChoice, adParams)
                    adChoice.setCampaign(campaign)

                    // 注册 View
                    holder.nativeHandler?.registerView(nativeAdView, campaign)
                    // Both lines use safe calls, so only the handler that exists registers the
                    // view. The same code therefore serves plain and bidding loads.
                    holder.bidNativeHandler?.registerView(nativeAdView, campaign)

                    // nativeAdView is itself a child of containerParent. Clearing the parent
                    // detaches it before it is re-added at full width and wrapped height; adding a
                    // view that still has a parent would throw.
                    containerParent.removeAllViews()
                    val containerParams = RelativeLayout.LayoutParams(-1, -2)
                    containerParams.addRule(17)
                    containerParent.addView(nativeAdView, containerParams)
                    success = true
                }
            } catch (e: Throwable) {
                // Any failure while binding views leaves success false, so the caller sees a
                // failed show instead of a crash.
                e.printStackTrace()
            }
        }
        return success
    }

    /**
     * Releases each handler with the call that matches its kind (release for plain, bidRelease for
     * bidding) and nulls every reference, so a later show returns false.
     */
    override fun destroy() {
        val holder = handlers
        if (holder != null) {
            holder.nativeHandler?.release()
            holder.nativeHandler = null
            holder.bidNativeHandler?.bidRelease()
            holder.bidNativeHandler = null
        }
        handlers = null
    }
}
