/*
 * Bridges host calls for app-open ads onto OptAppOpen objects, one per placement id, fetched from
 * the cache or created there on first use. Every call looks up the object for its placement, so
 * load, readiness, show and destroy on the same id reach the same instance. Showing needs an
 * activity, which is pushed in through the ActivityHolder registry. Readiness results are
 * converted to AdInfoMessage, and the host load and show callbacks are wrapped into SDK listeners.
 */
package ads.adapter

import ixranix.SoftCache
import adapi.AdContract
import app.convert.toAdInfoMessage
import app.convert.toLoadListener
import app.convert.toShowListener
import com.jalvator.ads.optAdApi.ad.OptAppOpen
import com.jalvator.ads.optAdApi.bean.OptAdSceneType

class AppOpenAdapter(
    private val showListener: AdContract.AdShowCallbackApi,
    private val loadListener: AdContract.AdLoadCallbackApi
) : ActivityHolder(), AdContract.AppOpenHostApi {
    private val appOpenCache: SoftCache<OptAppOpen> = SoftCache()

    /**
     * A null or blank s selects the no-argument check; any other value is passed on, and a null
     * result stays null.
     */
    override fun isReady(param: AdContract.AdPlacement, s: String?): AdContract.AdInfoMessage? {
        return (if (s.isNullOrBlank()) {
            getAppOpen(param).isReady()
        } else {
            getAppOpen(param).isReady(s)
        })?.let {
            it.toAdInfoMessage()
        }
    }

    override fun shouldShow(param: AdContract.AdPlacement, positionId: String) {
        getAppOpen(param).shouldShow(positionId)
    }

    override fun loadAd(param: AdContract.AdPlacement, flag: Boolean, s: String?) {
        loadAppOpen(param, flag, s)
    }

    override fun stopAutoLoad(param: AdContract.AdPlacement) {
        getAppOpen(param).stopAutoLoad()
    }

    private fun getAppOpen(param: AdContract.AdPlacement) =
        appOpenCache.getOrCreate(param.placementId) { createAppOpen(param) }

    private fun createAppOpen(param: AdContract.AdPlacement): OptAppOpen {
        return OptAppOpen(param.placementId)
    }

    override fun isLoadComplete(param: AdContract.AdPlacement): Boolean {
        return getAppOpen(param).isLoadComplete()
    }

    override fun destroy(param: AdContract.AdPlacement) {
        getAppOpen(param).destroy()
    }

    override fun isHighOrMidPriceReady(param: AdContract.AdPlacement, s: String?): AdContract.AdInfoMessage? {
        return (if (s.isNullOrBlank()) {
            getAppOpen(param).isHighOrMidPriceReady()
        } else {
            getAppOpen(param).isHighOrMidPriceReady(s)
        })?.let {
            it.toAdInfoMessage()
        }
    }

    override fun show(param: AdContract.AdPlacement, positionId: String) {
        // With no activity attached yet, the call does nothing and no show callback fires.
        activity?.let { ctx ->
            getAppOpen(param)
                .show(ctx, positionId, OptAdSceneType.OPEN, showListener.toShowListener())
        }
    }

    private fun loadAppOpen(param: AdContract.AdPlacement, flag: Boolean, s: String?) {
        getAppOpen(param).loadAd(flag, loadListener.toLoadListener(s))
    }
}
