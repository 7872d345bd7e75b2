/*
 * Bundles a native ad's listener and ad id with a mutable consumed flag.
 */
package ads.pangle

import ads.wrapper.AdWrapperBase
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd

internal class PangleAdHolder(ad: PAGNativeAd?, @JvmField val listener: AdWrapperBase?, @JvmField val adId: String) {
    @JvmField
    var consumed = false
}
