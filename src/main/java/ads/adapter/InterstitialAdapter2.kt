/*
 * Bridges host interstitial calls onto OptInterstitial objects, one per placement id, created in a
 * cache on first use and reused by later loads, checks and shows. Show calls need an activity from
 * the ActivityHolder registry. Each show made with an activity gets a fresh id, which tags the
 * show callbacks and registers the returned view in ViewRegistry, so the host can later destroy
 * that view by id. Readiness results are converted to AdInfoMessage.
 */
package ads.adapter

import ixranix.SoftCache
import ixranix.ViewRegistry
import adapi.AdContract
import app.convert.toAdInfoMessage
import app.convert.toLoadListener
import app.convert.toShowListener
import com.jalvator.ads.optAdApi.ad.OptInterstitial
import com.jalvator.ads.optAdApi.bean.OptAdSceneType
import java.util.UUID

class InterstitialAdapter2(
    private val showListener: AdContract.AdShowCallbackApi,
    private val loadListener: AdContract.AdLoadCallbackApi
) : ActivityHolder(), AdContract.InterstitialHostApi2 {
    private val interstitialCache: SoftCache<OptInterstitial> = SoftCache()

    /**
     * A null or blank s takes the no-argument check; otherwise s is passed through, and a null
     * result is returned as null.
     */
    override fun isReady(param: AdContract.AdPlacement, s: String?): AdContract.AdInfoMessage? {
        return (if (s.isNullOrBlank()) {
            getInterstitial(param).isReady()
        } else {
            getInterstitial(param).isReady(s)
        })?.let {
            it.toAdInfoMessage()
        }
    }

    override fun shouldShow(param: AdContract.AdPlacement, positionId: String) {
        getInterstitial(param).shouldShow(positionId)
    }

    override fun loadAd(param: AdContract.AdPlacement, flag: Boolean, s: String?) {
        loadInterstitial(param, flag, s)
    }

    override fun stopAutoLoad(param: AdContract.AdPlacement) {
        getInterstitial(param).stopAutoLoad()
    }

    override fun isLoadComplete(param: AdContract.AdPlacement): Boolean {
        return getInterstitial(param).isLoadComplete()
    }

    override fun destroy(param: AdContract.AdPlacement) {
        getInterstitial(param).destroy()
    }

    override fun isHighOrMidPriceReady(param: AdContract.AdPlacement, s: String?): AdContract.AdInfoMessage? {
        return (if (s.isNullOrBlank()) {
            getInterstitial(param).isHighOrMidPriceReady()
        } else {
            getInterstitial(param).isHighOrMidPriceReady(s)
        })?.let {
            it.toAdInfoMessage()
        }
    }

    /**
     * The scene code is narrowed to Int and matched against OptAdSceneType codes before showing.
     */
    override fun showInterstitialWithScene(param: AdContract.AdPlacement, positionId: String, sceneCode: Long): String {
        return showWithSceneCode(param, positionId, sceneCode)
    }

    /**
     * Always uses the interstitial scene and passes flag to the SDK show call unchanged.
     */
    override fun showInterstitialBoxed(
        param: AdContract.AdPlacement,
        positionId: String,
        flag: Boolean
    ): String {
        return showInterstitial(param, positionId, flag)
    }

    private fun getInterstitial(param: AdContract.AdPlacement) =
        interstitialCache.getOrCreate(param.placementId) { createInterstitial(param) }

    private fun createInterstitial(param: AdContract.AdPlacement): OptInterstitial {
        return OptInterstitial(param.placementId)
    }

    private fun loadInterstitial(param: AdContract.AdPlacement, flag: Boolean, s: String?) {
        getInterstitial(param).loadAd(flag, loadListener.toLoadListener(s))
    }

    private fun showWithSceneCode(
        param: AdContract.AdPlacement,
        positionId: String,
        sceneCode: Long
    ): String {
        // Without an activity, nothing is shown or registered and an empty string is returned,
        // which the caller can tell apart from a real id.
        return activity?.let { act ->
            "OptInterstitialImpl_${UUID.randomUUID()}".also { resId ->
                // Fall back to the interstitial scene when the code matches no known scene
                val view = getInterstitial(param).show(
                    act,
                    positionId,
                    OptAdSceneType.entries.find { it.code == sceneCode.toInt() } ?: OptAdSceneType.INTER,
                    showListener.toShowListener(resId)
                )
                // Registering under the same id given to the show listener lets callback events
                // and later destroy requests refer to one view.
                ViewRegistry.register(resId, view)
            }
        } ?: ""
    }

    private fun showInterstitial(param: AdContract.AdPlacement, positionId: String, flag: Boolean): String {
        // Follows the same flow as showWithSceneCode: a new id made of OptInterstitialImpl_
        // followed by a random UUID, or an empty string when no activity is attached.
        return activity?.let { act ->
            "OptInterstitialImpl_${UUID.randomUUID()}".also { resId ->
                val view = getInterstitial(param).show(
                    act,
                    positionId,
                    OptAdSceneType.INTER,
                    flag,
                    showListener.toShowListener(resId)
                )
                ViewRegistry.register(resId, view)
            }
        } ?: ""
    }

    companion object Defaults
}
