/*
 * Declares an empty subclass, kept by @Keep, that inherits everything from BaseTpNativeAdapter.
 */
package com.rensalia.admediation.adapter

import androidx.annotation.Keep
import tpadapter.BaseTpNativeAdapter

@Keep
class OptTpNativeAdapter : BaseTpNativeAdapter()
