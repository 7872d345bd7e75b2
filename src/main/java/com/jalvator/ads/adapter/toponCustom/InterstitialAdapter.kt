/*
 * Adapts the TopOn (AnyThink) custom interstitial contract to an AdStrategy that is created on the
 * first bidding request and kept for the adapter's life. Before that request, every getter falls
 * back to empty, null or false. After it, the placement id, info map and readiness are all read
 * from that one InterstitialBiddingAd.
 */
package com.jalvator.ads.adapter.toponCustom

import android.app.Activity
import android.content.Context
import androidx.annotation.Keep
import app.bidding.topon.InterstitialBiddingAd
import com.anythink.core.api.ATBiddingListener
import com.anythink.interstitial.unitgroup.api.CustomInterstitialAdapter
import strategy.AdStrategy

@Keep
open class InterstitialAdapter : CustomInterstitialAdapter() {

    private var mStrategy: AdStrategy? = null

    override fun getNetworkName(): String = mStrategy?.run { "custom" }.orEmpty()

    override fun getNetworkPlacementId(): String = mStrategy?.networkPlacementId.orEmpty()

    override fun getNetworkSDKVersion(): String = ""

    override fun destory() = Unit

    override fun getNetworkInfoMap(): MutableMap<String, Any>? {
        return mStrategy?.networkInfoMap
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

    override fun show(activity: Activity?) = Unit

    override fun startBiddingRequest(
        context: Context?,
        serverExtra: Map<String, Any>,
        localExtra: Map<String, Any>?,
        adListener: ATBiddingListener?
    ): Boolean {
        // A null localExtra or a missing key yields an empty scene id instead of failing.
        val sceneId = localExtra?.get("e2Hj9vR3kT")?.toString() ?: ""
        val realStrategy = mStrategy ?: InterstitialBiddingAd(sceneId).let { mStrategy = it; it}

        realStrategy.startBiddingRequest(context, serverExtra, localExtra, adListener)
        // True is returned whatever the strategy does, and the listener is handed on unchanged.
        return true
    }
}
