/*
 * Declares an empty subclass, kept by @Keep, that inherits everything from
 * BaseTpInterstitialAdapter.
 */
package com.rensalia.admediation.adapter

import androidx.annotation.Keep
import tpadapter.BaseTpInterstitialAdapter

@Keep
class OptTpInterstitialAdapter : BaseTpInterstitialAdapter()
