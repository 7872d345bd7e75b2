/*
 * Declares an empty subclass, kept by @Keep, that inherits everything from InterstitialWfAdapter.
 */
package com.rensalia.admediation.adapter

import androidx.annotation.Keep
import com.jalvator.ads.adapter.tradplusCustom.InterstitialWfAdapter

@Keep
class OptTpInterstitialAdapter1 : InterstitialWfAdapter()
