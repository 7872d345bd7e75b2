/*
 * Wraps a TopOn ATNative to load native ads and render them into a NativeAdLayout2. load
 * initializes the platform, applies the block-limit check, creates the ATNative once with
 * NativeLoadListener and NativeSourceListener, and requests an ad; those listeners write ecpm and
 * notify through this adapter. show takes the loaded NativeAd, reports collected data and attaches
 * event and dislike listeners. For non-express ads with material, it then wraps the layout in an
 * ATNativeAdView, fills the text, icon, media and label slots, and hands the click views to the
 * SDK. destroy releases the ad and listeners so that a later load starts fresh.
 */
package ads.topon

import ad.load.SimpleLogger
import app.context.AppContextProvider
import ads.platform.AdCacheRegistry
import debug.DebugFlags
import ads.logging.AdBlockManager
import ads.logging.LogHelper
import ads.mediation.AdEventForwarder2
import ads.util.AdCollectUtil
import ads.util.AdResult
import ads.util.AdType
import ads.nativeview.NativeAdLayout2
import ads.wrapper.NativeWrapper
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.anythink.nativead.api.ATNative
import com.anythink.nativead.api.ATNativeAdView
import com.anythink.nativead.api.ATNativeImageView
import com.anythink.nativead.api.ATNativePrepareInfo
import com.anythink.nativead.api.NativeAd
import com.jalvator.ads.admanager.log.AdLog
import com.jalvator.ads.optAdApi.bean.OptAdPlatform

class TopOnNativeAdAdapter(iAdsAction: AdEventForwarder2) : NativeWrapper(iAdsAction) {
    /**
     * Created on the first load, reused by later loads, and cleared by destroy.
     */
    var atNative: ATNative? = null
    /**
     * Taken from atNative in show; null until an ad has been shown.
     */
    var nativeAd: NativeAd? = null
    /**
     * Estimated AdMob revenue written by NativeLoadListener; it stays 0.0 until then and is not
     * re-estimated once it is positive.
     */
    var ecpm = 0.0
    var adId = ""
    var exData: String = ""
    val reporter = EcpmReporter()
    /**
     * Block-limit checker consulted at the start of load; a false result ends the load before any
     * request.
     */
    val config = AdBlockHandler(
        3,
        if (DebugFlags.enabled) "原生" else "",
        AdType.TYPE_NATIVE
    )

    override fun load(adId: String, exMap: HashMap<String, Any>) {
        ToponInitializer.initPlatform(adId, false)
        this.adId = adId
        @Suppress("UNCHECKED_CAST")
        exData = (exMap as HashMap<String, Any?>)["e2Hj9vR3kT"]?.toString() ?: ""
        // Falls back to adId when the key is missing or its value is not a String.
        val extKey = exMap["a7Gd1nM4qX"] as? String ?: adId
        if (!config.checkBlockLimit(adId, extKey, this)) return
        if (DebugFlags.enabled) AdLog.d("third", "[Topon] [原生] 开始加载，adId：$adId")
        AppContextProvider.getInstance().context?.let { context ->
            if (atNative == null) {
                atNative = ATNative(context, adId, NativeLoadListener(this, adId)).also {
                    it.setAdSourceStatusListener(NativeSourceListener(this, adId))
                }
            }
            // If the SDK reports no ready ad, the ID is dropped from loadingAdIds so that the
            // coming load callback is not rejected as a duplicate.
            atNative?.checkAdStatus()?.let {
                if (!it.isReady) (AdCacheRegistry.get(OptAdPlatform.TOPON) as? ToponInitializer2)?.loadingAdIds?.remove(
                    this.adId
                )
            }
            // Defaults ad_choices_placement to 0; putAll runs afterwards, so any entry in exMap,
            // including that key, overrides the default.
            atNative?.setLocalExtra(linkedMapOf<String, Any>("ad_choices_placement" to 0).apply { putAll(exMap) })
            atNative?.makeAdRequest()
        } ?: notifyShowError(-2006, "context null")
    }

    override fun show(nativeAdView: NativeAdLayout2): Boolean {
        // Returns false at once when the layout has no ViewGroup parent; the parent is captured
        // here because the layout is detached from it further down.
        val parent = nativeAdView.parent as? ViewGroup ?: return false
        notifyLoadFailed("")
        (AdCacheRegistry.get(OptAdPlatform.TOPON) as? ToponInitializer2)?.loadingAdIds?.remove(adId)
        if (DebugFlags.enabled) LogHelper.appendAndLog(
            StringBuilder("[Topon] [原生] 开始调用show，adId："),
            adId,
            "third"
        )
        atNative?.let { native ->
            nativeAd = native.nativeAd
            val custom = atNative?.checkAdStatus()?.atTopAdInfo?.extInfoMap?.get("custom").toString()
            if (custom == "admob") atNative?.nativeAd
        }
        // When there is no nativeAd, the run block only logs and the method returns false.
        nativeAd?.let {
            val info = it.adInfo
            val isTac = info.isHeaderBiddingAdsource == 1
            val normalizedId = EcpmUtils.mapNetworkFirmId(info.networkFirmId)
            // AdMob-mapped ads report the adapter's ecpm, the same value the load listener used;
            // other networks report the SDK's ecpm.
            val revenue = if (normalizedId == OptAdPlatform.ADMOB) ecpm else info.ecpm
            // The collected result is passed to onShowIntercept through the callback.
            ToponClReporter.collectAndReport(
                it,
                normalizedId,
                AdType.TYPE_NATIVE,
                exData,
                revenue,
                isTac
            ) { result -> onShowIntercept(result) }
            if (DebugFlags.enabled) LogHelper.appendAndLog(
                StringBuilder("[Topon] [原生] 开始show，adId："),
                adId,
                "third"
            )
            (nativeAdView.parent as? ViewGroup)?.removeView(nativeAdView)
            parent.visibility = View.VISIBLE
            nativeAdView.visibility = View.VISIBLE
            it.setNativeEventListener(NativeEventListener(this))
            it.setDislikeCallbackListener(NativeDislikeListener(this))
            // Express ads, and ads without material, skip rendering and fall through to the logged
            // false return after this block.
            if (!it.isNativeExpress && it.adMaterial != null) {
                try {
                    val context = AppContextProvider.getInstance().context ?: nativeAdView.context
                    val atNativeAdView = ATNativeAdView(context)
                    // Clears everything from the former parent, so the SDK container becomes its
                    // only child.
                    parent.removeAllViews()
                    parent.addView(
                        atNativeAdView,
                        RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        ).apply { addRule(RelativeLayout.END_OF) }
                    )
                    val prepareInfo = ATNativePrepareInfo()
                    val material = it.adMaterial
                    // Collects every view added below; the whole list is registered with the SDK
                    // as clickable.
                    val clickViews = mutableListOf<View>()
                    val title = material.title
                    // Each text slot is filled, registered and shown only when its text is
                    // non-empty; otherwise it is hidden with GONE.
                    nativeAdView.titleView?.let { tv ->
                        if (!title.isNullOrEmpty()) {
                            (tv as? TextView)?.text = title
                            prepareInfo.setTitleView(tv)
                            clickViews.add(tv)
                            tv.visibility = View.VISIBLE
                        } else tv.visibility = View.GONE
                    }
                    val description = material.descriptionText
                    nativeAdView.descView?.let { tv ->
                        if (!description.isNullOrEmpty()) {
                            (tv as? TextView)?.text = description
                            prepareInfo.setDescView(tv)
                            clickViews.add(tv)
                            tv.visibility = View.VISIBLE
                        } else tv.visibility = View.GONE
                    }
                    val cta = material.callToActionText
                    nativeAdView.callToActionView?.let { tv ->
                        if (!cta.isNullOrEmpty()) {
                            (tv as? TextView)?.text = cta
                            prepareInfo.setCtaView(tv)
                            clickViews.add(tv)
                            tv.visibility = View.VISIBLE
                        } else tv.visibility = View.GONE
                    }
                    val iconView = material.adIconView
                    val iconUrl = material.iconImageUrl
                    // Prefers the SDK-supplied icon view, then an image loaded from the icon URL;
                    // with neither, INVISIBLE keeps the slot's space in the layout.
                    nativeAdView.adIconView?.let { container ->
                        container.removeAllViews()
                        val imageView = ATNativeImageView(nativeAdView.context)
                        when {
                            iconView != null -> {
                                container.addView(iconView)
                                prepareInfo.setIconView(iconView)
                                clickViews.add(iconView)
                                container.visibility = View.VISIBLE
                            }

                            !iconUrl.isNullOrEmpty() -> {
                                container.addView(imageView)
                                imageView.setImage(iconUrl)
                                prepareInfo.setIconView(imageView)
                                clickViews.add(imageView)
                                container.visibility = View.VISIBLE
                            }

                            else -> container.visibility = View.INVISIBLE
                        }
                    }
                    // The frame is handed to the SDK, which may use it to build the media view
                    val frame = FrameLayout(nativeAdView.context)
                    val mediaView = material.getAdMediaView(frame)
                    val layoutParams = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    frame.removeAllViews()
                    when {
                        mediaView != null -> {
                            // Detaches the media view from any existing parent first, because
                            // Android's addView throws for a view that already has a parent.
                            mediaView.parent?.let { (it as ViewGroup).removeView(mediaView) }
                            layoutParams.gravity = Gravity.CENTER
                            mediaView.layoutParams = layoutParams
                            frame.addView(mediaView, layoutParams)
                            clickViews.add(mediaView)
                            frame.visibility = View.VISIBLE
                        }

                        // Without a media view, the main image URL is used, and the image is also
                        // registered as the main image view.
                        !material.mainImageUrl.isNullOrEmpty() -> {
                            val imageView = ATNativeImageView(nativeAdView.context)
                            imageView.setImage(material.mainImageUrl)
                            imageView.layoutParams = layoutParams
                            frame.addView(imageView, layoutParams)
                            prepareInfo.setMainImageView(imageView)
                            clickViews.add(imageView)
                            frame.visibility = View.VISIBLE
                        }

                        else -> {
                            frame.removeAllViews()
                            frame.visibility = View.GONE
                        }
                    }
                    // The frame is attached only when the layout has a media container.
                    nativeAdView.mediaView?.apply {
                        val params = RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        params.addRule(RelativeLayout.END_OF)
                        addView(frame, params)
                    }
                    val adFrom = material.adFrom
                    val domain = material.domain
                    val warning = material.warning
                    // The right-aligned label column is added when the concatenated text is
                    // non-empty, and each label view is created only for its own non-empty value.
                    if (!TextUtils.isEmpty("$adFrom$domain$warning")) {
                        val linearLayout = LinearLayout(nativeAdView.context)
                        linearLayout.orientation = LinearLayout.VERTICAL
                        linearLayout.gravity = Gravity.END
                        val rlParams = RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        rlParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                        // Margins are given in pixels: 15 on the left and right sides.
                        rlParams.setMargins(15, 0, 15, 0)
                        nativeAdView.addView(linearLayout, rlParams)
                        if (!adFrom.isNullOrEmpty()) {
                            TextView(linearLayout.context).apply {
                                this.layoutParams = ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                )
                                bringToFront()
                                linearLayout.addView(this)
                                prepareInfo.setAdFromView(this)
                                clickViews.add(this)
                            }
                        }
                        if (!warning.isNullOrEmpty()) {
                            TextView(linearLayout.context).apply {
                                this.layoutParams = ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                )
                                bringToFront()
                                linearLayout.addView(this)
                                prepareInfo.setWarningView(this)
                                clickViews.add(this)
                            }
                        }
                        if (!domain.isNullOrEmpty()) {
                            TextView(linearLayout.context).apply {
                                this.layoutParams = ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                )
                                bringToFront()
                                linearLayout.addView(this)
                                prepareInfo.setDomainView(this)
                                clickViews.add(this)
                            }
                        }
                    }
                    // The list now holds every slot that was filled above.
                    prepareInfo.setClickViewList(clickViews)
                    // The layout becomes the child of the SDK view, which in turn is the parent's
                    // only child.
                    atNativeAdView.addView(nativeAdView)
                    // renderAdContainer runs before prepare, and prepare receives the prepareInfo
                    // and click views built above.
                    it.renderAdContainer(atNativeAdView, nativeAdView)
                    it.prepare(atNativeAdView, prepareInfo)
                    return true
                } catch (t: Throwable) {
                    if (DebugFlags.enabled) AdLog.d(
                        "third",
                        "[Topon] [原生] 展示失败1，adId：$adId，t:${t.message}"
                    )
                    t.printStackTrace()
                    return false
                }
            }
            if (DebugFlags.enabled) LogHelper.appendAndLog(
                StringBuilder("[Topon] [原生] 展示失败0，adId："),
                adId,
                "third"
            )
            return false
        } ?: run {
            if (DebugFlags.enabled) SimpleLogger.appendAndLog(
                StringBuilder("[Topon] [原生] 展示失败2，adId："),
                adId,
                "，nativeAd 为空",
                "third"
            )
        }
        return false
    }

    /**
     * shouldBlock is evaluated whenever the info is valid, but its result only drives a debug log;
     * the show itself goes on either way.
     */
    private fun onShowIntercept(info: AdResult?) {
        if (info != null && AdCollectUtil.hasValidInfo(info)) {
            if (AdBlockManager.instance.shouldBlock(info.packageName, adId) && DebugFlags.enabled) {
                LogHelper.appendAndLog(
                    StringBuilder("[Topon] [原生] 广告拦截(show阶段)，adId：").append(adId).append(", pkgName:"),
                    info.packageName,
                    "third"
                )
            }
        }
    }

    override fun destroy() {
        // Releases the ad first, then detaches listeners from atNative and drops both references,
        // so the next load creates a fresh ATNative with new listeners.
        nativeAd?.destory()
        nativeAd = null
        atNative?.setAdListener(null)
        atNative?.setAdSourceStatusListener(null)
        atNative?.setAdSourceStatusListener(null)
        atNative = null
    }
}
