package ad.hook

import ads.util.AdResult
import ads.util.AdType

/**
 * TradPlus's reader, called with the ad id: the TradPlus SDK keeps the network ad of an id inside
 * itself and nothing in the app hands it over, so there is nothing to read (null).
 */
object AdHookUtil {

    fun collectAd(adId: String, adType: AdType): AdResult? = null
}
