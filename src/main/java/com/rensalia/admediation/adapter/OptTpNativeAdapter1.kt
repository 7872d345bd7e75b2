/*
 * Declares an empty subclass, kept by @Keep, that inherits everything from NativeWfAdapter.
 */
package com.rensalia.admediation.adapter

import androidx.annotation.Keep
import com.jalvator.ads.adapter.tradplusCustom.NativeWfAdapter

@Keep
class OptTpNativeAdapter1 : NativeWfAdapter()
