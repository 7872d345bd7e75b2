/*
 * Adapts between the AdContract interfaces and the OptAd SDK types. Contract config params become
 * an OptAdSdkConfig, and contract callback objects are wrapped in SDK listener objects. Each
 * listener method converts OptAdInfo and OptAdError into AdContract message objects and forwards
 * them. Every forward goes through runInMain, so contract callbacks run later on the main
 * dispatcher, not inside the SDK callback. The completion lambdas passed to the contract are
 * empty, except for full-view close, which unregisters a view id from ViewRegistry.
 */
package app.convert

import ixranix.ViewRegistry
import adapi.AdContract
import com.jalvator.ads.optAdApi.bean.OptAdError
import com.jalvator.ads.optAdApi.bean.OptAdInfo
import com.jalvator.ads.optAdApi.bean.OptBannerType
import com.jalvator.ads.optAdApi.bean.OptStatus
import com.jalvator.ads.optAdApi.config.OptAdSdkConfig
import com.jalvator.ads.optAdApi.helper.OnIdGotCallback
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener
import com.jalvator.ads.optAdApi.listener.OptAdRenderShowListener
import com.jalvator.ads.optAdApi.listener.OptAdShowListener
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Has the same behavior as runInMain; the listener wrappers below use this name.
 */
fun postToMain(function: () -> Unit) = runInMain(function)

/**
 * The when covers both BannerSize constants, so each contract size maps to one SDK banner type.
 */
fun AdContract.BannerSize.toOptBannerType(): OptBannerType = when (this) {
    AdContract.BannerSize.TYPE_320_50 -> OptBannerType.TYPE_BANNER_320_50
    AdContract.BannerSize.TYPE_300_250 -> OptBannerType.TYPE_BANNER_300_250
}

/**
 * Each null param gets a fixed default: strings become "", the icon id becomes -1, debug and
 * enableLog become false, mute and disableAutoLoadInBackground become true, and the activity
 * filter becomes an empty list. adUrl and adEventUrl are passed through without a default. The
 * SDK's assist and id requests are routed back to the given contract objects.
 */
fun AdContract.SdkConfigParams.toSdkConfig(
    sdkCallback: AdContract.SdkCallback,
    infoFetcher: AdContract.IdInfoFetcher
):
        OptAdSdkConfig =
    OptAdSdkConfig.Builder()
        .setAppId(appId ?: "")
        .setAppKey(appKey ?: "")
        .setAppName(appName ?: "")
        .setAppIconId(appIconId?.toInt() ?: -1)
        .setDebug(debug ?: false)
        .setChannel(channel ?: "")
        .setMute(mute ?: true)
        .setEnableLog(enableLog ?: false)
        .setLanguage(language ?: "")
        .setLocalConfig(localConfig ?: "")
        .setUseIp(useIp ?: "")
        .setDisableAutoLoadInBackground(disableAutoLoadInBackground ?: true)
        .setMediaSource(mediaSource ?: "")
        .setCampaign(campaign ?: "")
        .setFilterForegroundActivity(filterForegroundActivity ?: emptyList())
        .setAssistCallback { sdkCallback.invokeAssistCallback() }
        .setIdCallback { callback -> infoFetcher.requestIdInfo(callback) }
        .setAdUrl(adUrl)
        .setAdEventUrl(adEventUrl)
        .setTradplusLocalStrategyDir("localTpStrategy")
        .setToponLocalStrategyDir("localToponStrategy")
        .build()

/**
 * iRenderViewId reaches the contract only through loadEnd, so the other load events carry no view
 * id.
 */
fun AdContract.AdLoadCallbackApi.toLoadListener(
    iRenderViewId: String?,
): OptAdLoadListener =
    object : OptAdLoadListener {
        override fun onAdLoadFirst(info: OptAdInfo?) {
            postToMain {
                loadFirst(info?.toAdInfoMessage()) {
                }
            }
        }

        override fun onAdLoadEnd(
            status: OptStatus?, info: OptAdInfo?, error: OptAdError?
        ) {
            postToMain {
                loadEnd(
                    status?.name,
                    info?.toAdInfoMessage(),
                    error?.toAdErrorMessage(),
                    iRenderViewId
                ) {
                }
            }
        }

        // Fired when the SDK refuses to start a load because the placement is already loading.
        override fun cannotConcurrencyLoadByPlacementIsLoading() {
            postToMain {
                loadingConflict() {
                }
            }
        }
    }

/**
 * Only renderViewId is forwarded, to delayReady and adRefresh, so the contract side can tell which
 * render view the event is about.
 */
fun AdContract.ListenerWrapper.toRenderShowListener(
    iRenderViewId: String,
    renderViewId: String?
): OptAdRenderShowListener =
    object : OptAdRenderShowListener {
        override fun onAdShowSuccess(info: OptAdInfo?) {
            postToMain {
                adShowSuccess(info?.toAdInfoMessage()) {
                }
            }
        }

        override fun onAdShowFailed(info: OptAdInfo?, error: OptAdError?) {
            postToMain {
                adShowFailed(info?.toAdInfoMessage(), error?.toAdErrorMessage()) {
                }
            }
        }

        // The SDK's Int reward amount is widened to Long for the contract.
        override fun onAdReward(info: OptAdInfo?, i: Int) {
            postToMain {
                adReward(info?.toAdInfoMessage(), i.toLong()) {
                }
            }
        }

        override fun onAdClicked(info: OptAdInfo?) {
            postToMain {
                adClicked(info?.toAdInfoMessage()) {
                }
            }
        }

        override fun onAdClose(info: OptAdInfo?) {
        }

        override fun onAdDelayReady() {
            postToMain {
                delayReady(renderViewId) {
                }
            }
        }

        override fun onAdRefresh(info: OptAdInfo?) {
            postToMain {
                adRefresh(info?.toAdInfoMessage(), renderViewId) {
                }
            }
        }

        override fun onAdmobPingBack(info: OptAdInfo?) {
            postToMain {
                admobPingBack(info?.toAdInfoMessage()) {
                }
            }
        }
    }

/**
 * iFullviewId defaults to null and is used only when the ad closes.
 */
fun AdContract.AdShowCallbackApi.toShowListener(
    iFullviewId: String? = null
): OptAdShowListener =
    object : OptAdShowListener {
        override fun onAdShowSuccess(info: OptAdInfo?) {
            postToMain {
                adShowSuccess(info?.toAdInfoMessage()) {}
            }
        }

        override fun onAdShowFailed(info: OptAdInfo?, error: OptAdError?) {
            postToMain {
                adShowFailed(info?.toAdInfoMessage(), error?.toAdErrorMessage()) {}
            }
        }

        override fun onAdReward(info: OptAdInfo?, i: Int) {
            postToMain {
                adReward(info?.toAdInfoMessage(), i.toLong()) {}
            }
        }

        override fun onAdClicked(info: OptAdInfo?) {
            postToMain {
                adClicked(info?.toAdInfoMessage()) {}
            }
        }

        override fun onAdClose(info: OptAdInfo?) {
            postToMain {
                adClose(info?.toAdInfoMessage()) {
                    // This runs inside adClose's completion lambda, so the view id is removed from
                    // ViewRegistry only once the contract side calls that completion.
                    ViewRegistry.unregister(iFullviewId)
                }
            }
        }

        override fun onAdmobPingBack(info: OptAdInfo?) {
            postToMain {
                admobPingBack(info?.toAdInfoMessage()) {}
            }
        }
    }

/**
 * The error codes are widened from Int to Long, and the message is passed unchanged.
 */
fun OptAdError.toAdErrorMessage(): AdContract.AdErrorMessage =
    AdContract.AdErrorMessage.Builder()
        .code(errorCode.toLong())
        .message(errorMsg)
        .thirdCode(thirdErrorCode.toLong())
        .build()

/**
 * The numeric ids and precision are widened to Long, while the string fields, ecpm and isAdmob
 * pass through as they are.
 */
fun OptAdInfo.toAdInfoMessage(): AdContract.AdInfoMessage =
    AdContract.AdInfoMessage.Builder()
        .placementId(placementId)
        .instanceId(instanceId)
        .adId(adId)
        .platformId(platformId.toLong())
        .adType(adType.toLong())
        .ecpm(ecpm)
        .precision(precision.toLong())
        .currency(currency)
        .positionId(positionId)
        .isAdmob(isAdmob)
        .build()

/**
 * When the SDK calls its assist callback, this issues a contract request on the main thread and
 * ignores the completion.
 */
fun AdContract.SdkCallback.invokeAssistCallback() {
    runInMain {
        request {
        }
    }
}

/**
 * fetchIdInfo answers asynchronously, and the result is moved onto the main thread before its id
 * and key are handed back to the SDK.
 */
fun AdContract.IdInfoFetcher.requestIdInfo(callback: OnIdGotCallback) {
    fetchIdInfo { idInfo ->
        runInMain {
            callback.onIdGot(idInfo.id, idInfo.key)
        }
    }
}

// Launches the block on a new main-thread coroutine scope.
fun runInMain(block: () -> Unit) {
    // Each call builds its own MainScope, and MainScope uses Dispatchers.Main rather than the
    // immediate variant. So the block is queued even when the caller is already on the main
    // thread, and it runs after the caller returns.
    MainScope().launch {
        block()
    }
}
