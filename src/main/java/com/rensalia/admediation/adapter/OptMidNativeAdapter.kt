/*
 * Declares an empty subclass, kept by @Keep, that inherits everything from NativeAdapter.
 */
package com.rensalia.admediation.adapter

import androidx.annotation.Keep
import com.jalvator.ads.adapter.toponCustom.NativeAdapter

@Keep
class OptMidNativeAdapter : NativeAdapter()
