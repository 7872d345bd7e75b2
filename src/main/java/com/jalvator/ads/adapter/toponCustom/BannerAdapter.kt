/*
 * Connects the TopOn (AnyThink) custom banner contract to an AdStrategy that is built lazily on
 * the first bidding request. Until startBiddingRequest runs, mStrategy is null, so the name and
 * placement id come back empty, the view and info map are null, and isAdReady is false. After that
 * call, one BannerBiddingAd answers every query.
 */
package com.jalvator.ads.adapter.toponCustom

import android.content.Context
import android.view.View
import androidx.annotation.Keep
import app.bidding.topon.BannerBiddingAd
import com.anythink.banner.unitgroup.api.CustomBannerAdapter
import com.anythink.core.api.ATBiddingListener
import strategy.AdStrategy

@Keep
open class BannerAdapter : CustomBannerAdapter() {

    private var mStrategy: AdStrategy? = null

    /**
     * The run block ignores the strategy itself, so this returns "custom" once a strategy exists
     * and "" before that.
     */
    override fun getNetworkName(): String = mStrategy?.run { "custom" }.orEmpty()

    override fun getNetworkPlacementId(): String = mStrategy?.networkPlacementId.orEmpty()

    override fun getNetworkSDKVersion(): String = ""

    override fun destory() = Unit

    override fun getNetworkInfoMap(): MutableMap<String, Any>? {
        return mStrategy?.networkInfoMap
    }

    override fun getBannerView(): View? {
        return mStrategy?.bannerView
    }

    override fun isAdReady(): Boolean {
        return mStrategy?.isAdReady() ?: false
    }

    override fun loadCustomNetworkAd(
        context: Context?,
        serverExtra: MutableMap<String, Any>?,
        localExtra: MutableMap<String, Any>?
    ) {
    }

    override fun startBiddingRequest(
        context: Context?,
        serverExtra: Map<String, Any>,
        localExtra: Map<String, Any>?,
        adListener: ATBiddingListener?
    ): Boolean {
        val sceneId = localExtra?.get("e2Hj9vR3kT")?.toString() ?: ""
        // Only the first call's scene id counts, because later calls reuse the existing strategy.
        val realStrategy = mStrategy ?: BannerBiddingAd(sceneId).let { mStrategy = it; it}

        realStrategy.startBiddingRequest(context, serverExtra, localExtra, adListener)
        return true
    }
}
