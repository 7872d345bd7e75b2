/*
 * Declares an empty subclass, kept by @Keep, that inherits everything from SplashWfAdapter.
 */
package com.rensalia.admediation.adapter

import androidx.annotation.Keep
import com.jalvator.ads.adapter.tradplusCustom.SplashWfAdapter

@Keep
class OptTpSplashAdapter1 : SplashWfAdapter()
