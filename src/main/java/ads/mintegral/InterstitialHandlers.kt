/*
 * Wraps a Mintegral new-interstitial handler of either the plain or the bidding kind. Each
 * constructor sets exactly one of the two fields and leaves the other null, so callers tell the
 * kind by which field is non-null.
 */
package ads.mintegral

import com.mbridge.msdk.newinterstitial.out.MBBidNewInterstitialHandler
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler

/**
 * 插屏广告 Handler 封装（新版插屏可有普通/竞价两种 handler）
 */
class InterstitialHandlers {
    @JvmField
    val interstitialHandler: MBNewInterstitialHandler?
    @JvmField
    val bidInterstitialHandler: MBBidNewInterstitialHandler?

    constructor(mbBidInterstitialHandler: MBBidNewInterstitialHandler) {
        this.interstitialHandler = null
        this.bidInterstitialHandler = mbBidInterstitialHandler
    }

    constructor(mbInterstitialHandler: MBNewInterstitialHandler) {
        this.interstitialHandler = mbInterstitialHandler
        this.bidInterstitialHandler = null
    }
}
