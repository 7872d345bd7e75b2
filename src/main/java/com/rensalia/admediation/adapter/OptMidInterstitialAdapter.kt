/*
 * Declares an empty subclass, kept by @Keep, that inherits everything from InterstitialAdapter.
 */
package com.rensalia.admediation.adapter

import androidx.annotation.Keep
import com.jalvator.ads.adapter.toponCustom.InterstitialAdapter

@Keep
class OptMidInterstitialAdapter : InterstitialAdapter()
