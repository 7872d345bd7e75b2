/*
 * Forwards the bidding and layer-load events of one TradPlus ad unit to the load listener of a
 * TradPlusInterstitialAd. Each override first lets LayerLoadListener handle the event, then stops
 * if info is null. Otherwise it reads the source id and network id from info and calls the
 * parent's listener with the parent's extraPayload. Nothing is sent while the parent has no
 * listener.
 */
package ads.tradplus

import com.tradplus.ads.base.bean.TPAdError
import com.tradplus.ads.base.bean.TPAdInfo

class BannerBidListener(
    adUnitId: String,
    val parentAd: TradPlusInterstitialAd,
    sdkVersion: String,
    platformVersion: String,
) : LayerLoadListener(sdkVersion, adUnitId, platformVersion) {

    override fun onBiddingStart(info: TPAdInfo?) {
        super.onBiddingStart(info)
        if (info == null) return
        val adSourceId = info.adSourceId
        // adNetworkId goes through toInt, so a network id that is not a decimal integer throws
        // here before the listener is reached.
        val networkId = info.adNetworkId.toInt()
        val extraPayload = parentAd.extraPayload
        val adLoadListener = parentAd.listener
        if (adLoadListener != null) {
            adLoadListener.onAdBidWon(adSourceId, networkId, extraPayload)
        }
    }

    override fun onBiddingEnd(info: TPAdInfo?, error: TPAdError?) {
        super.onBiddingEnd(info, error)
        // Only an error object whose code is 0 counts as a finished bid and reports the ecpm
        // through onAdPaid. A null error or any other code reports the source as only requested,
        // through onAdRequested.
        if (error != null && error.errorCode == 0) {
            if (info == null) return
            val ecpm = info.ecpm.toDouble()
            val adSourceId = info.adSourceId
            val networkId = info.adNetworkId.toInt()
            val extraPayload = parentAd.extraPayload
            val adLoadListener1 = parentAd.listener
            if (adLoadListener1 != null) {
                adLoadListener1.onAdPaid(
                    ecpm,
                    adSourceId,
                    networkId,
                    extraPayload
                )
            }
        } else {
            if (info == null) return
            val adSourceId = info.adSourceId
            val networkId = info.adNetworkId.toInt()
            val extraPayload = parentAd.extraPayload
            val adLoadListener2 = parentAd.listener
            if (adLoadListener2 != null) {
                adLoadListener2.onAdRequested(
                    adSourceId,
                    networkId,
                    extraPayload
                )
            }
        }
    }

    override fun oneLayerLoadStart(info: TPAdInfo?) {
        super.oneLayerLoadStart(info)
        if (info == null) return
        // isBiddingNetwork is passed on so that onAdFilled can tell a bidding source apart from a
        // non-bidding one.
        val isBidding = info.isBiddingNetwork
        val adSourceId = info.adSourceId
        val networkId = info.adNetworkId.toInt()
        val payloadExtra = parentAd.extraPayload
        val adLoadListener = parentAd.listener
        if (adLoadListener != null) {
            adLoadListener.onAdFilled(adSourceId, networkId, payloadExtra, isBidding)
        }
    }
}
