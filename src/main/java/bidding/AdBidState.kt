package bidding

import android.content.Context
import com.tradplus.ads.base.adapter.TPBaseAdapter

/**
 * C2S bid state of a TradPlus custom-network layer (ads/bidding2): the app placement the bid is
 * for (tag) and whether the app's cache won it (bidSuccess), which makes the layer ready.
 */
open class AdBidState(@Suppress("UNUSED_PARAMETER") adapter: TPBaseAdapter) {
    @JvmField
    var tag: String = ""

    @JvmField
    var bidSuccess: Boolean = false

    var placementId: String
        get() = tag
        set(value) { tag = value }

    var adReady: Boolean
        get() = bidSuccess
        set(value) { bidSuccess = value }

    /** Whether the app's cache won the bid, so that the layer is ready. */
    open fun isAdReady(): Boolean = adReady

    /** Takes the placement id from the load params the app gave the TradPlus request. */
    open fun getC2SBidding(
        context: Context?,
        userParams: Map<*, *>?,
        tpParams: Map<*, *>?,
        callback: TPBaseAdapter.OnC2STokenListener?
    ) {
        placementId = userParams?.get("a7Gd1nM4qX") as? String ?: ""
    }

    companion object {
        /** A load that carries a floor price (customBidPrice, set by ads/tradplus) takes no custom bid. */
        @JvmStatic
        fun isFloorPriceAdapter(params: Map<*, *>?): Boolean = params?.containsKey("customBidPrice") == true
    }
}
