package ads.mintegral

import com.mbridge.msdk.out.MBBidNativeHandler
import com.mbridge.msdk.out.MBNativeHandler

/**
 * Holds one of either a [MBNativeHandler] (normal load) or a
 * [MBBidNativeHandler] (bidding load). Exactly one is non-null at a time.
 */
class MintegralNativeHolder {

    /**
     * Each constructor sets one handler and leaves the other null. Callers can tell the load mode
     * by which one is non-null.
     */
    @JvmField
    var nativeHandler: MBNativeHandler?
    @JvmField
    var bidNativeHandler: MBBidNativeHandler?

    constructor(bidNativeHandler: MBBidNativeHandler) {
        this.nativeHandler = null
        this.bidNativeHandler = bidNativeHandler
    }

    constructor(nativeHandler: MBNativeHandler) {
        this.nativeHandler = nativeHandler
        this.bidNativeHandler = null
    }
}
