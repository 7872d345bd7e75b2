/*
 * Declares an empty subclass, kept by @Keep, that inherits everything from BaseTpSplashAdapter.
 */
package com.rensalia.admediation.adapter

import androidx.annotation.Keep
import tpadapter.BaseTpSplashAdapter

@Keep
class OptTpSplashAdapter : BaseTpSplashAdapter()
