/*
 * Connects Mintegral to the shared init and bidding framework: it returns the SDK buyer id as the
 * bidding token, fills auction macros in notice templates, and initialises the SDK from platform
 * config. Init reads an "appId#appKey" string and reports failure at once when the context or
 * either half is missing. Otherwise it builds the SDK configuration and sets consent on an IO
 * coroutine, then calls init on the main thread. The init listener reports the outcome through the
 * callback's manager.
 */
package ads.mintegral

import ads.bidding.BidResult
import ads.fetch.ConfigManager
import ads.wrapper.InitListenerAdapter
import ads.wrapper.InitManager
import android.content.Context
import app.context.AppContextProvider
import com.mbridge.msdk.mbbid.out.BidManager
import com.mbridge.msdk.out.MBridgeSDKFactory
import com.mbridge.msdk.out.SDKInitStatusListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Collections
import java.util.HashSet
import com.jalvator.ads.optAdApi.bean.OptAdPlatform

class MintegralBidding : InitManager() {

    /**
     * Wrapping in synchronizedSet makes single add and remove calls safe from several threads, but
     * iterating still needs a lock on the set.
     */
    val loadedAdIds: MutableSet<String> = Collections.synchronizedSet(HashSet())

    override fun getBiddingToken(): String? {
        // Returns null when no app context exists, since the buyer id lookup needs one.
        val ctx: Context = AppContextProvider.getInstance().context ?: return null
        return BidManager.getBuyerUid(ctx)
    }

    override fun buildBidToken(template: String?, clearingPrice: Double): String {
        // A null template gives an empty string rather than null. Example:
        // "p={{AUCTION_PRICE}}&c={{AUCTION_LOSS_CODE}}" with price 1.5 becomes "p=1.5&c=1".
        if (template == null) return ""
        return template
            .replace("{{AUCTION_PRICE}}", clearingPrice.toString())
            .replace("{{AUCTION_MIN_BID_TO_WIN}}", clearingPrice.toString())
            .replace("{{AUCTION_LOSS_CODE}}", "1")
    }

    override fun buildBidTokenWithContext(template: String?, clearingPrice: Double, result: BidResult?): String {
        if (template == null) return ""
        // EXPIRED maps to loss code 2, INVALID_RESPONSE or INVALID_PRICE map to 3, and any other
        // result, null included, maps to 4.
        val lossCode = when (result) {
            BidResult.EXPIRED -> 2
            BidResult.INVALID_RESPONSE, BidResult.INVALID_PRICE -> 3
            else -> 4
        }
        return template
            .replace("{{AUCTION_PRICE}}", clearingPrice.toString())
            .replace("{{AUCTION_MIN_BID_TO_WIN}}", clearingPrice.toString())
            .replace("{{AUCTION_LOSS_CODE}}", lossCode.toString())
    }

    /**
     * Gives the same output as buildBidToken for the same inputs, with loss code fixed at 1.
     */
    override fun buildBidTokenForPrice(template: String?, clearingPrice: Double): String {
        if (template == null) return ""
        return template
            .replace("{{AUCTION_PRICE}}", clearingPrice.toString())
            .replace("{{AUCTION_MIN_BID_TO_WIN}}", clearingPrice.toString())
            .replace("{{AUCTION_LOSS_CODE}}", "1")
    }

    override fun startInit(callback: InitListenerAdapter) {
        val context = AppContextProvider.getInstance().context
        val configValue = ConfigManager.getInstance().getPlatformConfig(OptAdPlatform.MINTEGRAL)?.sdkKey ?: ""
        // config value holds "appId#appKey"
        val parts = configValue.split("#")
        // A value with no '#' yields one part, so appKey becomes empty and init fails; blank parts
        // count as empty. Example: "abc#def" gives appId "abc" and appKey "def".
        val appId = parts.getOrNull(0)?.takeUnless { it.isBlank() } ?: ""
        val appKey = parts.getOrNull(1)?.takeUnless { it.isBlank() } ?: ""
        if (context == null || appId.isEmpty() || appKey.isEmpty()) {
            callback.manager.notifyInitFinished("init fail: context or mintegral config (getConfigAdn) is null/empty", false)
            return
        }
        // The configuration map and consent calls run on IO; the job is launched in GlobalScope
        // and is tied to no lifecycle.
        GlobalScope.launch(Dispatchers.IO) {
            val sdk = MBridgeSDKFactory.getMBridgeSDK()
            val sdkMap = sdk.getMBConfigurationMap(appId, appKey)
            sdk.setConsentStatus(context, 1)
            sdk.setUserPrivateInfoType(context, "authority_all_info", 1)
            // sdk.init is invoked on the main thread, and its listener calls notifyInitFinished
            // with an empty message on success.
            withContext(Dispatchers.Main) {
                sdk.init(sdkMap, context, object : SDKInitStatusListener {
                    override fun onInitSuccess() {
                        callback.manager.notifyInitFinished("", true)
                    }

                    override fun onInitFail(errorMsg: String?) {
                        // A null SDK error message is passed on as an empty string.
                        callback.manager.notifyInitFinished(errorMsg.orEmpty(), false)
                    }
                })
            }
        }
    }
}
