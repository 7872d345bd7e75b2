package ads.pangle

import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd

/**
 * Keeps a native ad's listener and adId. consumed starts false for every holder.
 */
internal class PangleAdHolder(ad: PAGNativeAd?, val listener: AdEventListener?, val adId: String) {
    var consumed = false
}
